/*
 * Plays one video full-screen in landscape. It uses the local path when a download record exists
 * for the item id, and the remote resource otherwise. All player setup happens in initViews, and
 * only when the intent carries an item id other than -100; without one, no source is prepared.
 * Playback resumes and pauses in onStart and onStop on SDK above 23, and in onResume and onPause
 * at 23 or below. The player is released in onDestroy before the base class runs.
 */
package com.milavan.yide.ui.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import com.google.android.exoplayer2.util.Util
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.PlayVideoMvpView
import com.milavan.yide.ui.presenter.PlayVideoPresenter

import kotlinx.android.synthetic.main.activity_play_video.*

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.exoplayer.ui.SimpleMediaSource

class PlayVideoActivity : BaseActivity<PlayVideoMvpView, PlayVideoPresenter>(), PlayVideoMvpView {

    private var resource: String? = null

    private var path: String? = null

    private var name: String? = null

    /**
     * -100 means no item id was supplied and skips all player setup.
     */
    private var itemId = -100

    // 屏幕尺寸
    private var sWidth: Int = 0
    /**
     * Both are taken from the display metrics at setup; only the width is used for sizing.
     */
    private var sHeight: Int = 0

    override fun onClick(v: View?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_play_video
    }

    override fun initViews() {
        val bundle = intent.extras
        itemId = bundle.getInt(AppConstant.ITEM_ID, -100)
        name = bundle.getString(AppConstant.NAME)
        resource = bundle.getString(AppConstant.RESOURCE)
        path = bundle.getString(AppConstant.PATH)
        if (itemId != -100) {
            //设置横屏显示
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            //设置全屏显示
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            //获取窗口管理器
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            //获取屏幕的宽和高
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            sHeight = dm.heightPixels
            sWidth = dm.widthPixels
            //设置播放器窗口的宽高
            val lp = player_view.layoutParams
            lp.width = sWidth
            // Height is a 16:9 frame of the width minus the navigation bar, e.g. width 1920 with a
            // 96-pixel bar gives 1080 - 96 = 984.
            lp.height = sWidth * 9 / 16 - CommonUtil.getNavigationBarHeight(this)

            val downloaded = ModelHelper.fetchDownloadedByItemId(itemId)

            // A non-null, non-empty download record selects the local path; otherwise the resource
            // from the intent is played.
            if (downloaded != null && !downloaded.isEmpty()) {
                preparePlayer(path, name)
            } else {
                preparePlayer(resource, name)
            }

            // Returns to portrait and drops full-screen before leaving.
            ic_back.setOnClickListener {
                //进入竖屏播放
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                onBackPressed()
                finish()
            }

            // The callback always returns false, and it finishes the activity only when the player
            // reports a non-portrait state.
            player_view.setBackListener {
                _, isPortrait -> if (!isPortrait) {
                finish()
            }
                false
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // With the matching checks in the other three lifecycle methods, each start and stop cycle
        // gets exactly one resume and one pause on either side of SDK 23.
        if (Util.SDK_INT > 23) {
            player_view.resume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23) {
            player_view.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            player_view.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            player_view.pause()
        }
    }

    override fun onDestroy() {
        // Released before the base class's teardown, while the view is still in place.
        player_view.releaseSelfPlayer()
        super.onDestroy()
    }

    /**
     * Wraps the path in a media source, labels it with the name, and starts playback in the player
     * view.
     */
    private fun preparePlayer(videoPath: String?, videoName: String?) {
        val mediaSource = SimpleMediaSource(videoPath)
        mediaSource.setDisplayName(videoName)
        player_view.play(mediaSource)
    }

    override fun obtainMvpView(): PlayVideoMvpView {
        return this
    }

    override fun obtainPresenter(): PlayVideoPresenter {
        mPresenter = PlayVideoPresenter()
        return mPresenter as PlayVideoPresenter
    }
}
