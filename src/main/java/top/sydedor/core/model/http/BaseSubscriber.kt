package top.sydedor.core.model.http

import rx.Subscriber

import top.sydedor.core.model.constant.GlobalVal
import top.sydedor.core.ui.base.MvpView

class BaseSubscriber<T>(private var mvpView: MvpView?): Subscriber<T>() {

    override fun onNext(t: T) {

    }

    override fun onCompleted() {

    }

    /**
    * token过期时会有异常，应该弹窗提示用户登录为妥，我写在这里还是ui层呢？
    * */
    override fun onError(e: Throwable?) {
        // Any error, not only an expired token, clears the saved token before the view is told.
        GlobalVal.DEFAULT_TOKEN = ""
        mvpView?.autoProgress(false)
    }

}
