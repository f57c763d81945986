package top.sydedor.core.model.constant

/**
 * 全局变量
 */
object GlobalVal {
    /** 动画时长（毫秒） */
    const val ANIMATION_DURATION = 300L

    /** Cleared to "" by BaseSubscriber when the account signed in elsewhere (code 401). */
    var DEFAULT_TOKEN = ""
}
