/*
 * Base for MVP fragments, driven by the fragment lifecycle. onCreate obtains the presenter from
 * the subclass and attaches it to the view from obtainMvpView(). onCreateView inflates the layout
 * from getContentViewId() into rootView, onViewCreated then calls initViews(), and onDestroy
 * detaches the presenter. The MvpView callbacks show toasts and a progress dialog through utility
 * objects.
 */
package top.sydedor.core.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import top.sydedor.core.util.GenUIUtil
import top.sydedor.core.util.ToastUtil

/**
 * Fragment基类，集成MVP模式
 *
 * @param V view层接口
 * @param P 对应[V]的Presenter类型 ，需要实现Mvp框架的[Presenter]接口
 */
abstract class BaseFragment<V : MvpView, out P : Presenter<V>> : Fragment(), MvpView {

    /**
     * Typed as Presenter<V> because the out-projected P cannot be the type of a var; null until
     * onCreate runs.
     */
    protected var mPresenter: Presenter<V>? = null

    @Suppress("PropertyName")
    protected lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the returned presenter is kept, whether or not the subclass also assigned mPresenter
        mPresenter = obtainPresenter()
        // Attaches the presenter to the view that obtainMvpView() supplies.
        if (null != mPresenter) {
            mPresenter!!.attachView(obtainMvpView())
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            // Inflated with attachToRoot false, because the fragment framework adds the returned
            // view to the container itself.
            rootView = inflater!!.inflate(getContentViewId(), container, false)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            // Any other inflation failure is rethrown as the activity base's InitViewException,
            // carrying the original message.
            throw BaseActivity.InitViewException(e.message!!)
        }
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs only after rootView has been inflated, so subclasses can look up their
        // child views in it.
        initViews()
    }

    override fun onDestroy() {
        // mPresenter was set in onCreate.
        mPresenter?.detachView()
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

    override fun showTipMsg(tip: String) {
        ToastUtil.showShort(tip)
    }

    override fun autoProgress(show: Boolean, msg: String) {
        if (show) GenUIUtil.showProgressDialog(context, msg)
        else GenUIUtil.dismissProgressDialog()
    }

}
