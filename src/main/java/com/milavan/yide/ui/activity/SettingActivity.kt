/*
 * A settings screen that opens the password-reset and payment-password screens, shows and clears
 * the Glide disk cache size, and logs out. The logout button goes through onClick to
 * SettingPresenter.logOut. When the presenter reports back through success, the user id is reset
 * to 0 in memory and in preferences. The user is then sent to LauncherActivity and this screen
 * finishes.
 */
package com.milavan.yide.ui.activity

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.SettingMvpView
import com.milavan.yide.ui.presenter.SettingPresenter
import com.milavan.yide.utils.GlideCacheUtil

import top.sydedor.core.AppService
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil

class SettingActivity : BaseActivity<SettingMvpView, SettingPresenter>(), SettingMvpView {
    override fun success() {
        // Zero is kept both in App.sUid and in preferences under AppConstant.USER_ID, so both
        // places agree after logout.
        App.sUid = 0
        AppService.preferencesHelper.saveConfig(AppConstant.USER_ID, App.sUid)
        CommonUtil.startActivity(this, findViewById<Button>(R.id.button), LauncherActivity::class.java)
        finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.txt_title).setText("系统设置")
        // The activity itself is the listener, and onClick below treats every click as a logout.
        findViewById<Button>(R.id.button).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_pwd).setOnClickListener {
            CommonUtil.startActivity(this, findViewById<Button>(R.id.button), ResetPwdActivity::class.java)
        }
        // The size is read only once, when the screen opens; afterwards only the clear handler
        // changes this label.
        findViewById<TextView>(R.id.txt_cache).setText(GlideCacheUtil.getInstance().getCacheSize())
        findViewById<RelativeLayout>(R.id.rl_cache).setOnClickListener {
            // On success the label is set to a fixed zero text rather than measured again.
            if (GlideCacheUtil.getInstance().clearCacheDiskSelf()) {
                showTipMsg("清除成功")
                findViewById<TextView>(R.id.txt_cache).setText("0.0Byte")
            } else showTipMsg("清除失败")
        }
        findViewById<RelativeLayout>(R.id.rl_paypwd).setOnClickListener {
            CommonUtil.startActivity(this, findViewById<Button>(R.id.button), PayPwdActivity::class.java)
        }
    }

    override fun obtainMvpView(): SettingMvpView = this

    override fun obtainPresenter(): SettingPresenter {
        mPresenter = SettingPresenter()
        return mPresenter as SettingPresenter
    }

    /**
     * Ignores v, because in this class only the logout button is given this listener.
     */
    override fun onClick(v: View?) {
        (mPresenter as SettingPresenter).logOut()
    }
}
