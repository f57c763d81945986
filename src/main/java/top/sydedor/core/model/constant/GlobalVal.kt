package top.sydedor.core.model.constant

/**
 * 全局变量
 */
object GlobalVal {
    /** 动画时长（毫秒） */
    const val ANIMATION_DURATION = 300L

    /** Cleared to "" by BaseSubscriber on any request error. */
    var DEFAULT_TOKEN = ""
}
