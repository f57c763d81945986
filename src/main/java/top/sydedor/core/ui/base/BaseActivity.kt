/*
 * Gives each screen a fixed startup and teardown order. onCreate registers the activity in
 * GenApp's stack, sets the layout, asks the subclass for its presenter, attaches the view when
 * mPresenter is set, and then runs initViews; onDestroy detaches the view and unregisters the
 * activity. Tips and progress from the MvpView interface are shown through ToastUtil and
 * GenUIUtil.
 */
package top.sydedor.core.ui.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import top.sydedor.core.GenApp
import top.sydedor.core.util.GenUIUtil
import top.sydedor.core.util.ToastUtil

/**
 * Activity基类，集成MVP模式
 *
 * @param V view层接口
 * @param P 对应[V]的Presenter类型 ，需要实现Mvp框架的[Presenter]接口
 */
abstract class BaseActivity<V : MvpView, P : Presenter<V>> : AppCompatActivity(), MvpView, View.OnClickListener {

    protected var mPresenter: Presenter<V>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GenApp.pushActivity(this)
        setContentView(getContentViewId())
        // the result is not stored here; subclasses assign mPresenter themselves
        obtainPresenter()
        // The attach happens before initViews, so code in initViews can already call the
        // presenter.
        if (null != mPresenter) {
            mPresenter!!.attachView(obtainMvpView())
        }
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after the first onCreate, so resumeViews sees the freshly built
        // views as well.
        resumeViews()
    }

    override fun onDestroy() {
        // Activities without a presenter (e.g. GalleryActivity) have nothing to detach.
        mPresenter?.detachView()
        GenApp.popActivity(this)
        super.onDestroy()
    }

    /** 提供内容的view的id */
    protected abstract fun getContentViewId(): Int

    /**
     * 提供mvp模式中的[P]对象
     */
    protected abstract fun obtainPresenter(): P

    /**
     * 提供mvp模式中的[V]对象
     */
    protected abstract fun obtainMvpView(): V

    /**
     * 自己实现init view的步骤
     */
    protected abstract fun initViews()

    /**
     * 每次回到前台时刷新view，默认什么都不做
     */
    open fun resumeViews() {}

    /**
     * Does nothing until a subclass overrides it; the activity itself is the View.OnClickListener.
     */
    override fun onClick(v: View?) {}

    override fun showTipMsg(tip: String) {
        ToastUtil.showShort(tip)
    }

    override fun autoProgress(show: Boolean, msg: String) {
        // msg is used only when showing; hiding ignores it.
        if (show) GenUIUtil.showProgressDialog(this, msg)
        else GenUIUtil.dismissProgressDialog()
    }

    class InitViewException(msg: String?) : Exception(msg)
}
