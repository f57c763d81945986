package top.sydedor.core.model.http

import rx.functions.Action1
import top.sydedor.core.ui.base.MvpView

/**
 * 描述：请求出错时隐藏进度框，并提示服务器返回的 msg，没有时提示网络错误
 */
class ThrowableAction(private val mvpView: MvpView?) : Action1<Throwable> {

    override fun call(t: Throwable) {
        t.printStackTrace()
        tell(HttpErrorHelper.parseMessage(t))
    }

    /** For callers that parsed the error themselves: its body can be read only once. */
    fun tell(error: ResponseData?) {
        mvpView?.autoProgress(false)
        val msg = error?.msg
        mvpView?.showTipMsg(if (msg.isNullOrEmpty()) "网络错误，请稍后重试" else msg)
    }
}
