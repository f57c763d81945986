/*
 * Shows a two-tab pager of downloaded and downloading fragments and keeps both tabs current while
 * downloads run. initViews registers on AppService.bus, gives DownloadingManager.impl a weak
 * reference to this screen and builds the pager. Bus events refresh the first tab, and
 * postNotifyDataChanged refreshes the second tab's list. onDestroy undoes this: it unregisters,
 * detaches the manager and pauses every FileDownloader task.
 */
package com.milavan.yide.ui.activity

import android.support.v4.app.Fragment
import android.view.View

import com.liulishuo.filedownloader.FileDownloader
import com.milavan.yide.R
import com.milavan.yide.model.download.DownloadingManager
import com.milavan.yide.ui.fragment.DownloadedFragment
import com.milavan.yide.ui.fragment.DownloadingFragment
import com.milavan.yide.ui.mvpview.DownloadListMvpView
import com.milavan.yide.ui.presenter.DownloadListPresenter

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_download_list.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter

class DownloadListActivity : BaseActivity<DownloadListMvpView, DownloadListPresenter>(), DownloadListMvpView {

    /**
     * The order matches the fragments list: the first title labels aFrag and the second labels
     * bFrag.
     */
    val titleList = mutableListOf("已缓存", "缓存中")

    lateinit var viewpagerAdapter: TabViewPagerAdapter

    var fragments = mutableListOf<Fragment>()

    /**
     * These are set only in initViews, so the event and refresh methods below must not run before
     * it.
     */
    private lateinit var aFrag: DownloadedFragment
    private lateinit var bFrag: DownloadingFragment


    override fun onClick(v: View?) {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_download_list
    }

    override fun initViews() {
        AppService.bus.register(this)
        // A WeakReference on its own does not keep this activity alive once it is destroyed.
        DownloadingManager.impl.onCreate(WeakReference(this))

        toolbar.setNavigationIcon(R.mipmap.ic_back)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        txt_title.text = "缓存记录"

        aFrag = DownloadedFragment()
        bFrag = DownloadingFragment()
        fragments.add(aFrag)
        fragments.add(bFrag)
        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)
        viewpager.adapter = viewpagerAdapter
        // With two pages the limit is 2 - 1 = 1, so the tab that is not shown stays alive and
        // keeps its state.
        viewpager.offscreenPageLimit = fragments.size - 1

        tab.setViewPager(viewpager)





    }


    /**
     * Any String posted on the bus gets here, whatever its content. The poster's thread is
     * unknown, so the UI work is moved onto the main thread.
     */
    @Subscribe
    fun onDownloadedRefresh(event: String) {
        //tab的话 第一个  如果已下载 刷新第一个
        if (aFrag != null) {
            runOnUiThread {
               aFrag?.onRefresh()
            }
        }
    }

    /**
     * 更新适配器
     */
    fun postNotifyDataChanged() {
        // The notify call runs on the UI thread because the caller may be a download callback
        // thread.
        if (bFrag.adapter != null) {
            runOnUiThread {
                bFrag.adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Unregistering first stops bus events from reaching fragments that are being torn down.
     */
    override fun onDestroy() {
        AppService.bus.unregister(this)
        DownloadingManager.impl.onDestroy()
        FileDownloader.getImpl().pauseAll()
        super.onDestroy()

    }

    override fun obtainMvpView(): DownloadListMvpView {
        return this
    }

    /**
     * The presenter is kept in mPresenter so that other calls can cast it back.
     */
    override fun obtainPresenter(): DownloadListPresenter {
        mPresenter = DownloadListPresenter()
        return mPresenter as DownloadListPresenter
    }
}
