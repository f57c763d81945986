package com.milavan.yide.ui.fragment

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.event.MsgEvent
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.activity.AboutActivity
import com.milavan.yide.ui.activity.AwardActivity
import com.milavan.yide.ui.activity.MainActivity
import com.milavan.yide.ui.activity.MessageActivity
import com.milavan.yide.ui.activity.MyActivitActivity
import com.milavan.yide.ui.activity.MyCourseActivity
import com.milavan.yide.ui.activity.MyDistributionActivity
import com.milavan.yide.ui.activity.MyFollowActivity
import com.milavan.yide.ui.activity.MyPaintingActivity
import com.milavan.yide.ui.activity.MyPointActivity
import com.milavan.yide.ui.activity.MyPurseActivity
import com.milavan.yide.ui.activity.MySponsorActivity
import com.milavan.yide.ui.activity.MyTestActivity
import com.milavan.yide.ui.activity.PainterAuthActivity
import com.milavan.yide.ui.activity.ProfileActivity
import com.milavan.yide.ui.activity.SettingActivity
import com.milavan.yide.ui.activity.VerifiedActivity
import com.milavan.yide.ui.activity.WebActivity
import com.milavan.yide.ui.mvpview.MineMvpView
import com.milavan.yide.ui.presenter.MinePresenter
import com.milavan.yide.ui.widget.ShareDialog

import kotlinx.android.synthetic.main.frag_mine.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.ui.base.BaseFragment
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

/**
 * Screen for the user's own account. It registers with the event bus to show a new-message dot and
 * refreshes the user's details each time it resumes.
 */
class MineFragment : BaseFragment<MineMvpView,MinePresenter>(), MineMvpView, View.OnClickListener {
    override fun obtainMvpView(): MineMvpView {
        return  this
    }


    lateinit var dialog: ShareDialog

    override fun getContentViewId(): Int {
        return R.layout.frag_mine
    }

    override fun initViews() {
        // Paired with the unregister in onDestroy. getMsg only receives MsgEvent while this is
        // registered.
        AppService.bus.register(this)
        ll_message.setOnClickListener(this)
        ll_distribution.setOnClickListener(this)
        ll_support.setOnClickListener(this)
        ll_purse.setOnClickListener(this)
        rl_painting.setOnClickListener(this)
        rl_course.setOnClickListener(this)
        rl_activit.setOnClickListener(this)
        rl_follow.setOnClickListener(this)
        rl_points.setOnClickListener(this)
        rl_about.setOnClickListener(this)
        rl_award.setOnClickListener(this)
        img_setting.setOnClickListener(this)
        img_avatar.setOnClickListener(this)
        rl_real_name.setOnClickListener(this)
        txt_auth.setOnClickListener(this)
        instruct_user.setOnClickListener(this)
        instruct_painter.setOnClickListener(this)
        rl_share.setOnClickListener(this)
        rl_test.setOnClickListener(this)
        initUserInfo()

        // The lateinit dialog is built here, in the same initViews call that wires rl_share, so a
        // share click always finds it set. Each callback only shows a short tip.
        dialog = ShareDialog(context, ShareDialog.onWbClickListener {
            showTipMsg("wb")
        }, ShareDialog.onWxClickListener {
            showTipMsg("wx")
        }, ShareDialog.onFrClickListener {
            showTipMsg("friends")
        })
        // The flag is consumed once: the dot is shown and the flag is cleared. Later messages
        // arrive through getMsg instead.
        if( App.hasNewMsg){
            setDot( true)
            App.hasNewMsg=false
        }

    }


    override fun onResume() {
        super.onResume()
        // The user is fetched again on every resume, so changes made while another screen was on
        // top appear on return.
        initUserInfo()
    }

    fun setDot(situation: Boolean) {
        if (situation) {
            dot.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the dot's space, so the layout does not shift when it hides.
            dot.visibility = View.INVISIBLE
        }
    }

    /**
     * Any MsgEvent shows the dot; its contents are ignored. The default thread mode runs this on
     * the poster's thread, and it changes a view.
     */
    @Subscribe fun getMsg(event: MsgEvent){
        setDot(true)

    }
    private fun initUserInfo() {
        val user = ModelHelper.fetchUser()


        Glide.with(context).load(user.getAvatar()).apply(RequestOptions().error(R.mipmap.ic_logo)).into(
                img_avatar)

        // Only 1 selects the female icon; any other value gets the male icon.
        if (user.getGender() == 1) {
            img_gender.setImageResource(R.mipmap.ic_female)
        } else {
            img_gender.setImageResource(R.mipmap.ic_male)
        }
        txt_name.text = user.nickname
        if (user.status == 1) {
            txt_vip_type.text = "认证会员"
        } else {
            txt_vip_type.text = "普通会员"
        }
        if (user.role == 1) {
            txt_auth.text = "认证艺术家"
        } else {
            txt_auth.text = "认证为艺术家"
        }

            // Shown only when status and role are both 1. GONE also frees its space.
            if (user.status == 1 && user.role == 1) {
                ll_hide.visibility = View.VISIBLE
            } else {
                ll_hide.visibility = View.GONE
            }
    }




    override fun obtainPresenter(): MinePresenter {
        // Stored in mPresenter so the base class holds the same instance that is returned.
        mPresenter= MinePresenter()
        return mPresenter as MinePresenter
    }

    override fun onDestroy() {
        super.onDestroy()
        AppService.bus.unregister(this)
    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.img_setting -> CommonUtil.startActivity(activity, v, SettingActivity::class.java)
            R.id.img_avatar -> CommonUtil.startActivity(activity, v, ProfileActivity::class.java)
            R.id.ll_message -> {
                CommonUtil.startActivity(activity, v, MessageActivity::class.java)
                // Clears both this dot and the host's. The cast requires the host to be
                // MainActivity.
                setDot(false)
                (activity as MainActivity).setDot(false)
            }
            R.id.rl_real_name -> CommonUtil.startActivity(activity,v , VerifiedActivity::class.java)
            R.id.txt_auth ->{
                // Read fresh at click time, not from the last initUserInfo. Status 0 shows a tip;
                // any other value opens painter certification.
                val status: Int = ModelHelper.fetchUser().status
               if (status==0){
                   ToastUtil.showShort(getString(R.string.verified_tip))
               }else{
                   CommonUtil.startActivity(activity,v , PainterAuthActivity::class.java)
               }

            }
            R.id.rl_share -> dialog.show()
            R.id.rl_painting -> CommonUtil.startActivity(activity, v, MyPaintingActivity::class.java)
            R.id.rl_course -> CommonUtil.startActivity(activity, v, MyCourseActivity::class.java)
            R.id.rl_activit -> CommonUtil.startActivity(activity, v, MyActivitActivity::class.java)
            R.id.ll_purse -> CommonUtil.startActivity(activity, v, MyPurseActivity::class.java)
            R.id.ll_support -> CommonUtil.startActivity(activity, v, MySponsorActivity::class.java)
            R.id.ll_distribution -> CommonUtil.startActivity(activity, v, MyDistributionActivity::class.java)
            R.id.rl_follow -> CommonUtil.startActivity(activity, v, MyFollowActivity::class.java)
            R.id.rl_points -> CommonUtil.startActivity(activity, v, MyPointActivity::class.java)
            R.id.rl_about-> CommonUtil.startActivity(activity, v, AboutActivity::class.java)
            R.id.rl_award -> CommonUtil.startActivity(activity, v, AwardActivity::class.java)
            R.id.instruct_user ->{
                val bundle = Bundle()
                bundle.putString(AppConstant.TITLE, "用户指南")
                bundle.putString(AppConstant.URL, AppService.preferencesHelper.getStringConfig(AppConstant.USERGUIDE))
                CommonUtil.startActivity(activity, v, WebActivity::class.java,bundle)
            }
            R.id.instruct_painter ->{
                val bundle = Bundle()
                bundle.putString(AppConstant.TITLE, "艺术家指南")
                bundle.putString(AppConstant.URL, AppService.preferencesHelper.getStringConfig(AppConstant.PAINTERGUIDE))
                CommonUtil.startActivity(activity, v, WebActivity::class.java,bundle)
            }
            R.id.rl_test ->{
                CommonUtil.startActivity(activity,v,MyTestActivity::class.java)

            }
        }
    }
}
