/*
 * Screen where the user submits identity verification with front and back ID card photos, a name
 * and an ID number. Tapping an add button records the slot in picType and opens a camera or album
 * sheet. onActivityResult compresses the picked image into path and asks the presenter for OSS
 * credentials. uploadImg, the view callback that receives them, uploads path and stores the
 * returned URL in front or back according to picType. On start the presenter loads any existing
 * record, which initAuthInfo uses to prefill the form and lock or unlock the confirm button.
 */
package com.milavan.yide.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.mvpview.VerifiedMvpView
import com.milavan.yide.ui.presenter.VerifiedPresenter
import com.milavan.yide.ui.widget.AliossUploader
import com.milavan.yide.ui.widget.CropImageUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_verified.*

import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.UserAuthInfo
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.BottomSheet
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class VerifiedActivity : BaseActivity<VerifiedMvpView, VerifiedPresenter>(), VerifiedMvpView {

    /**
     * Built in initViews. initAuthInfo uses it, so it must not run before initViews or the
     * lateinit access throws.
     */
    lateinit var dialog: AlertDialog

    lateinit var mCropImageUtil: CropImageUtil
    private var mSheet: BottomSheet? = null

    /**
     * Id of an existing record, or 0 when there is none. It is passed to userAuth so a
     * resubmission carries the earlier id.
     */
    var selectId = 0
    /**
     * Uploaded image URLs. An empty string means the slot is unfilled, and onClick refuses to
     * submit then.
     */
    var front = ""
    var back = ""
    /**
     * True targets the front slot and false the back. It is read when the upload finishes, not
     * when the picture was picked.
     */
    var picType = true
    /**
     * Compressed file written in onActivityResult and read by uploadImg.
     */
    var path = ""
    /**
     * Acts only when the record id is above 0. Statuses -1, 0 and 1 disable confirm, and 2 enables
     * it and appends the reason when it is non-empty. Any other status shows an empty message and
     * leaves the button as it was.
     */
    override fun initAuthInfo(authInfo: UserAuthInfo?) {
        if (authInfo!!.id > 0) {
            var message = ""
            when (authInfo!!.status) {
                -1 -> {
                    message = "您的认证信息还未审核"
                    enableBtn(false)
                }
                0 -> {
                    message = "您的认证信息正在审核中"
                    enableBtn(false)
                }
                1 -> {
                    message = "您的认证信息审核已通过"
                    enableBtn(false)
                }
                2 -> {
                    message = if (!TextUtils.isEmpty(authInfo!!.reason)) {
                        "您的认证信息审核未通过\n\n原因：" + authInfo!!.reason
                    } else {
                        "您的认证信息审核未通过"
                    }
                    enableBtn(true)
                }
                else -> {

                }
            }
            // The dialog is shown for every status once a record exists.
            dialog.setMessage(message)
            dialog.show()
            selectId = authInfo!!.id
            front = authInfo!!.idCardA
            back = authInfo!!.idCardB
            // Both slots are filled from the stored URLs, so a rejected user can resubmit without
            // uploading again or delete a slot to replace it.
            Glide.with(this)
                    .load(front)
                    .into(img_face)
            delete_back.visibility = View.VISIBLE
            add_back.visibility = View.INVISIBLE
            add_face.visibility = View.INVISIBLE
            delete_face.visibility = View.VISIBLE
            Glide.with(this).load(back).into(img_back)
            edit_id.setText(authInfo!!.idCard)
            edit_name.setText(authInfo!!.name)
        }

    }

    override fun success() {
        ToastUtil.showShort("认证申请提交成功")
        finish()
    }

    /**
     * On success the URL is assigned in the listener's own thread. Only the view changes are
     * posted through runOnUiThread.
     */
    override fun uploadImg(aliOss: AliOss) {
        AliossUploader.of().upload(this,
                aliOss,
                path, object : AliossUploader.OnAliUploadListener {
            override fun onSuccess(url: String) {
                if (picType) {
                    front = url
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            add_face!!.visibility = View.INVISIBLE
                            img_face!!.visibility = View.VISIBLE
                            delete_face!!.visibility = View.VISIBLE
                            Glide.with(applicationContext).load(url).into(img_face)
                        }
                    })
                } else {
                    back = url
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            add_back!!.visibility = View.INVISIBLE
                            img_back!!.visibility = View.VISIBLE
                            delete_back!!.visibility = View.VISIBLE
                            Glide.with(applicationContext).load(url).into(img_back)
                        }
                    })
                }
            }

            // A failed upload changes neither slot, so the user must pick the image again.
            override fun onFailed(error: String) {
                ToastUtil.showShort("网络错误")
            }

        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_verified
    }

    /**
     * mCropImageUtil is created before initPhotoSheet because the sheet's buttons call it. The
     * dialog is created before getAuthStatus so initAuthInfo has it ready.
     */
    override fun initViews() {
        txt_title.text = "实名认证"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mCropImageUtil = CropImageUtil(this)
        initPhotoSheet()
        // The target slot is fixed here, before the sheet leads to a camera or album result.
        add_face.setOnClickListener {
            mSheet?.show()
            picType = true
        }
        add_back.setOnClickListener {
            mSheet?.show()
            picType = false
        }
        // Runtime permissions apply from API 23, hence the check above LOLLIPOP_MR1. Camera and
        // storage are requested together, but only when camera is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 检查该权限是否已经获取
            val i = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), AppConstant.PERMISSION_RECORD_REQUEST)

            }
        }
        // Routes the confirm tap to the onClick override below.
        txt_confirm.setOnClickListener(this)
        // Clearing the URL makes onClick reject submission until a new front image is uploaded.
        delete_face.setOnClickListener {
            front = ""
            add_face.visibility = View.VISIBLE
            img_face.visibility = View.INVISIBLE
            delete_face.visibility = View.GONE
        }
        delete_back.setOnClickListener {
            back = ""
            add_back.visibility = View.VISIBLE
            img_back.visibility = View.INVISIBLE
            delete_back.visibility = View.GONE
        }
        dialog = AlertDialog
                .Builder(this)
                .setNegativeButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        dialog.dismiss()
                    }
                })
                .create()
        (mPresenter as VerifiedPresenter).getAuthStatus()
        // Confirm starts enabled, and initAuthInfo may lock it afterwards.
        enableBtn(true)
        // User info is fetched only when a user id above 0 is set.
        if (App.sUid > 0)
            (mPresenter as VerifiedPresenter).getUserInfo()
    }

    /**
     * A disabled button is drawn at 0.4 alpha so the locked state is visible.
     */
    private fun enableBtn(b: Boolean) {
        if (b) {
            txt_confirm.isEnabled = true
            txt_confirm.alpha = 1f
        } else {
            txt_confirm.isEnabled = false
            txt_confirm.alpha = 0.4f
        }
    }

    override fun obtainMvpView(): VerifiedMvpView {
        return this
    }

    override fun obtainPresenter(): VerifiedPresenter {
        mPresenter = VerifiedPresenter()
        return mPresenter as VerifiedPresenter
    }

    /**
     * Checks run in order and only the first failure is toasted. The trimmed ID must have at least
     * 18 characters: 17 is rejected, 18 passes, and longer input is not rejected here.
     */
    override fun onClick(v: View?) {
        if (TextUtils.isEmpty(front)) {
            ToastUtil.showShort("请上传身份证正面")
        } else if (TextUtils.isEmpty(back)) {
            ToastUtil.showShort("请上传身份证反面")
        } else if (TextUtils.isEmpty(edit_name.text.toString().trim())) {
            ToastUtil.showShort("请输入真实姓名")
        } else if (TextUtils.isEmpty(edit_id.text.toString().trim())) {
            ToastUtil.showShort("请输入身份证号")
        } else if (edit_id.text.toString().trim().length < 18) {
            ToastUtil.showShort("请输入正确身份证号")
        } else {
            (mPresenter as VerifiedPresenter).userAuth(selectId, edit_name.text.toString().trim(), edit_id.text.toString().trim(), front, back)
        }
    }

    /**
     * Each option hands off to the crop utility and then dismisses the sheet, so one tap starts
     * one pick.
     */
    private fun initPhotoSheet() {
        val gView = LayoutInflater.from(this).inflate(R.layout.sheet_photo, null)
        val photo = gView.findViewById(R.id.photo) as TextView
        val album = gView.findViewById(R.id.album) as TextView

        photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCropImageUtil?.openCamera()
                mSheet?.dismiss()
            }
        })

        album.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCropImageUtil?.openAlbums()
                mSheet?.dismiss()
            }
        })
        val build = BottomSheet.Builder(this)
                .setSmallTitle("上传照片")
        mSheet = build.initCustomView(gView).build()
    }

    /**
     * Every successful result, whatever its request code, goes through the crop utility before its
     * uri is read. Luban skips compression for images below about 100 KB.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks leave path and both slots untouched.
        if (RESULT_OK == resultCode) {
            mCropImageUtil!!.onResult(false, requestCode, resultCode, data)
            val uri = mCropImageUtil!!.uri
            if (uri != null)
                Luban.with(this)
                        .load(CommonUtil.getPath(this,uri))
                        .ignoreBy(100)
                        .setCompressListener(object : OnCompressListener {
                            override fun onSuccess(file: File) {
                                // Storing the file path before fetchAliOss matters because the
                                // upload in uploadImg reads path.
                                path = file.path
                                (mPresenter as VerifiedPresenter).fetchAliOss()
                            }

                            // A compression error starts no upload; the user is told that compression failed.
                            override fun onError(e: Throwable) {
                                showTipMsg("图片压缩失败")
                            }

                            override fun onStart() {
                            }

                        }).launch()
        }
    }

}
