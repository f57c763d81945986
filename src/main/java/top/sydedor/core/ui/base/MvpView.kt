package top.sydedor.core.ui.base

/**
 * Interface representing the View layer in a MVP (Model View Presenter) pattern.
 */
interface MvpView {
    /**
     * msg defaults to empty, so hiding needs only autoProgress(false).
     */
    fun autoProgress(show: Boolean, msg: String = "")

    fun showTipMsg(tip: String)
}
