package top.sydedor.core.ui.base

/**
 * Interface representing a [Presenter] in a model view presenter (MVP) pattern.
 * 实现 MVP 模式必须要有Presenter
 */
interface Presenter<in G : MvpView> {

    /**
     * Method that control the lifecycle of the view.
     */
    fun attachView(mvpView: G)

    /**
     * Method that control the lifecycle of the view.
     */
    fun detachView()
}
