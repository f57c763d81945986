/*
 * Plays one video whose URL comes from the launching intent, and switches the page between a
 * portrait layout with a toolbar and a fullscreen landscape layout. initViews reads the URL,
 * measures the screen, wires the back buttons and player listeners, switches to landscape at once
 * and starts playback 100 ms later. changeToPortrait and changeToLandscape size the card and
 * player from the screen size measured in initViews and record the current mode in orientation,
 * which the back arrow checks. Playback is resumed and paused in onStart/onStop above API 23, in
 * onResume/onPause otherwise, and the player is released in onDestroy.
 */
package com.milavan.yide.ui.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.exoplayer2.util.Util
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.VideoPlayMvpView
import com.milavan.yide.ui.presenter.VideoPlayPresenter

import kotlinx.android.synthetic.main.activity_video_play.*

import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.exoplayer.ui.ExoVideoPlaybackControlView
import top.sydedor.exoplayer.ui.SimpleMediaSource

/**
 * 视频播放页面
 */
class VideoPlayActivity : BaseActivity<VideoPlayMvpView, VideoPlayPresenter>(), VideoPlayMvpView, View.OnClickListener {

    /**
     * Values stored in orientation; the player's orientation listener reports the same 0 for
     * portrait and 1 for landscape.
     */
    private val PORTRAIT_STATUS = 0
    private val LANDSCAPE_STATUS = 1
    var url = ""
    private var orientation: Int = 0

    /**
     * Measured once in initViews from the display at that moment; both layout modes derive their
     * sizes from these, and landscape uses the height as the width.
     */
    private var sWidth: Int = 0
    private var sHeight: Int = 0

    override fun getContentViewId(): Int = R.layout.activity_video_play

    override fun initViews() {
        if (intent.extras != null) {
            // url stays empty when there are no extras, and then preparePlayerAddNum plays
            // nothing.
            url = intent.extras!!.getString(AppConstant.URL)
        }
        img_back.setOnClickListener {
            // In portrait the top back arrow closes the page; in landscape it only rotates back to
            // portrait.
            if (orientation == PORTRAIT_STATUS) {
                finish()
            } else {
                player_view.setPortrait(true)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                changeToPortrait()
            }
        }
        ic_back_landscape.setOnClickListener {
            player_view.setPortrait(true)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            changeToPortrait()
        }

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        sHeight = dm.heightPixels
        sWidth = dm.widthPixels

        val params = player_view.layoutParams as FrameLayout.LayoutParams
        params.width = sWidth
        // 16:9 box from the screen width, e.g. width 1080 gives 1080 * 9 / 16 = 607, since integer
        // division drops the .5.
        params.height = sWidth * 9 / 16

        initPlayer()
        // Runs on the main thread after the delay, so changeToLandscape below has already resized
        // the views when playback starts.
        Handler().postDelayed({
            preparePlayerAddNum(url)
        }, 100)
        // The page opens in landscape fullscreen, replacing the portrait sizes just set above.
        changeToLandscape()
    }

    override fun onClick(v: View?) {
    }

    /**
     * 准备播放视频
     * url 视频地址
     */
    private fun preparePlayerAddNum(url: String) {
        // With an empty url nothing is handed to the player.
        if (url.isNotEmpty()) {
            val mediaSource = SimpleMediaSource(url)
            mediaSource.displayName = ""
            player_view.play(mediaSource)
        }
    }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        player_view.setBackListener(object : ExoVideoPlaybackControlView.ExoClickListener {

            override fun onClick(view: View?, isPortrait: Boolean): Boolean {
                // The player's own back control closes the page only in portrait.
                if (isPortrait) {
                    finish()
                }
                return false
            }
        })
        player_view.setOrientationListener(object : ExoVideoPlaybackControlView.OrientationListener {
            override fun onOrientationChange(orientation: Int) {
                // Keeps the activity's views and requested orientation in step with rotations
                // reported by the player.
                if (orientation == 0) {
                    changeToPortrait()
                } else if (orientation == 1) {
                    changeToLandscape()
                }
            }
        })
        player_view.setFullScreenListener(object : ExoVideoPlaybackControlView.ExoClickListener {
            override fun onClick(view: View?, isPortrait: Boolean): Boolean {
                return false
            }
        })
    }

    private fun changeToPortrait() {
        player_view.setPortrait(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The card gets the same 16:9 box as the player, e.g. 1080 x 607 on a 1080-wide screen.
        val card = card_video.layoutParams as LinearLayout.LayoutParams
        card.width = sWidth
        card.height = sWidth * 9 / 16
        card_video.radius = 0f
        val params = player_view.layoutParams as FrameLayout.LayoutParams
        params.width = sWidth
        params.height = sWidth * 9 / 16
        toolbar.visibility = View.VISIBLE
        ic_back_landscape.visibility = View.INVISIBLE
        img_back.visibility = View.VISIBLE
        orientation = PORTRAIT_STATUS
    }

    private fun changeToLandscape() {
        player_view.setPortrait(false)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val card = card_video.layoutParams as LinearLayout.LayoutParams
        // Sides are swapped against portrait because the screen is rotated: a 1080 x 2340 screen
        // gives a 2340 x 1080 card, and the player inside is shortened by the navigation bar
        // height.
        card.width = sHeight
        card.height = sWidth
        card_video.radius = 0f
        val params = player_view.layoutParams as FrameLayout.LayoutParams
        params.width = sHeight
        params.height = sWidth - CommonUtil.getNavigationBarHeight(this)
        toolbar.visibility = View.GONE
        ic_back_landscape.visibility = View.VISIBLE
        img_back.visibility = View.GONE
        orientation = LANDSCAPE_STATUS
    }

    //生命周期控制
    override fun onStart() {
        super.onStart()
        // Above API 23 the player follows onStart/onStop, otherwise onResume/onPause, so only one
        // pair of callbacks drives it on any version.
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
        // The player is released before the base class tears the activity down.
        player_view.releaseSelfPlayer()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in landscape toggles the controller orientation and consumes the key instead of
            // closing the page.
            if (player_view.isPortrait) {
                finish()
                return false
            } else {
                player_view.toggleControllerOrientation()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun obtainMvpView(): VideoPlayMvpView = this

    override fun obtainPresenter(): VideoPlayPresenter {
        // Creates the presenter, stores it in mPresenter and returns that same instance.
        mPresenter = VideoPlayPresenter()
        return mPresenter as VideoPlayPresenter
    }

}
