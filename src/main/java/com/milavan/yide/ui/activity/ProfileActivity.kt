/*
 * Shows and edits the current user's avatar, nickname and gender, keeping a locally cached User in
 * step with the server. initViews loads the cached user, fills the labels and builds two bottom
 * sheets whose buttons edit that object. Each edit follows the same order: change the field, cache
 * the user with ModelHelper, then ask the presenter to update the profile. An avatar change takes
 * the longest path: camera or album through CropImageUtil, the result in onActivityResult, Luban
 * compression into path, a presenter request for OSS details, then uploadImg sends the file and
 * stores the returned url.
 */
package com.milavan.yide.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.mvpview.ProfileMvpView
import com.milavan.yide.ui.presenter.ProfilePresenter
import com.milavan.yide.ui.widget.AliossUploader
import com.milavan.yide.ui.widget.CropImageUtil

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import kotlinx.android.synthetic.main.activity_profile.*

import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.User
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.BottomSheet
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Acts as its own MVP view, so the presenter reports back through success and uploadImg.
 */
class ProfileActivity : BaseActivity<ProfileMvpView, ProfilePresenter>(), ProfileMvpView {

    /**
     * Photo sheet, nullable so the click handler's safe call does nothing until initPhotoSheet has
     * built it.
     */
    private var mSheet: BottomSheet? = null
    lateinit var mCropImageUtil: CropImageUtil
    lateinit var genderSheet: BottomSheet
    /**
     * Set in initViews from the cache; every handler that edits the profile mutates this same
     * instance, so none of them may run before initViews.
     */
    lateinit var user: User

    override fun getContentViewId(): Int {
        return R.layout.activity_profile
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_avatar -> {
                mSheet?.show()
            }

            R.id.rl_gender -> {
                genderSheet.show()
            }
            R.id.rl_name -> {
                val bundle = Bundle()
                bundle.putString(AppConstant.NAME,"修改姓名")
                // Request code 555 is the value onActivityResult tests to tell a name edit apart
                // from image results, so both places must change together.
                CommonUtil.startActivityForResult(this, rl_name,
                        EditActivity::class.java, bundle, 555)

            }

        }
    }

    override fun initViews() {
        txt_title.text = "个人信息"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        user = ModelHelper.fetchUser()

        if (user.avatar != null) {
            Glide.with(this).load(user.avatar).into(img_avatar)
        }
        txt_name.text = user.nickname
        // Only codes 0, 1 and 2 set a label; any other value leaves txt_gender unchanged.
        when (user.gender) {
            0 -> txt_gender.text = "未选择"
            1 -> txt_gender.text = "女"
            2 -> txt_gender.text = "男"
        }
        // The crop helper is created before the photo sheet, whose buttons call it.
        mCropImageUtil = CropImageUtil(this)
        initPhotoSheet()
        initGenderSheet()
        rl_avatar.setOnClickListener(this)
        rl_gender.setOnClickListener(this)
        rl_name.setOnClickListener(this)
        //动态申请权限
        if (Build.VERSION.SDK_INT > 22) {
            //判断有没有授予camera的权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没有授予权限，申请权限
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                        AppConstant.PERMISSION_RECORD_REQUEST)
            }
        }
    }

    /**
     * Builds the avatar source sheet; each button starts a camera or album flow whose result
     * arrives later in onActivityResult, then closes the sheet.
     */
    private fun initPhotoSheet() {

        var gView =
                LayoutInflater.from(this).inflate(R.layout.sheet_photo, null)
        val photo = gView.findViewById(R.id.photo) as TextView
        val album = gView.findViewById(R.id.album) as TextView
        photo.setOnClickListener {
            mCropImageUtil.openCamera()
            mSheet?.dismiss()
        }

        album.setOnClickListener {
            mCropImageUtil.openAlbums()
            mSheet?.dismiss()
        }

        mSheet = BottomSheet.Builder(this)
                .setSmallTitle("上传照片")
                .initCustomView(gView)
                .build()

    }

    override fun obtainMvpView(): ProfileMvpView {
        return this
    }

    /**
     * Keeps the created presenter in mPresenter, which the handlers below cast back to
     * ProfilePresenter.
     */
    override fun obtainPresenter(): ProfilePresenter {
        mPresenter = ProfilePresenter()
        return mPresenter as ProfilePresenter
    }

    override fun success() {
        showTipMsg("修改成功")
    }


    /**
     * Ignores every result that is not RESULT_OK. Code 555 carries the new name back from
     * EditActivity; any other code is handed to the crop helper as an image result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if(requestCode==555){
                user.nickname = data?.getStringExtra(AppConstant.NAME)
                ModelHelper.cacheUser(user)
                txt_name.text = user.nickname
                (mPresenter as ProfilePresenter).updateProfile(user)
            }else{
                // The helper is asked for a uri afterwards; without one, no compression or upload
                // starts.
                mCropImageUtil.onResult(false, requestCode, resultCode, data)
                val uri = mCropImageUtil.uri
                if (uri != null) {

                    // The uri is turned into a file path for Luban, which compresses
                    // asynchronously and reports through the listener.
                    Luban.with(this)
                            .load(CommonUtil.getPath(this, uri))                     // 传入要压缩的图片
                            .ignoreBy(100)                                  // 忽略不压缩图片的大小
                            .setCompressListener(object : OnCompressListener {     //设置回调

                                override fun onStart() {
                                    // 压缩开始前调用
                                }

                                // path must be written before fetchAliOss, because uploadImg reads
                                // this field to pick the file to send.
                                override fun onSuccess(file: File) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    path = file.path
                                    (mPresenter as ProfilePresenter).fetchAliOss()

                                }

                                override fun onError(e: Throwable) {
                                    // 当压缩过程出现问题时调用
                                    showTipMsg("图片压缩失败")
                                }
                            }).launch()    //启动压缩
                }
            }
        }

    }

    /**
     * Holds the compressed avatar file between compression and upload; it stays empty until a
     * compression succeeds.
     */
    var path: String = ""
    /**
     * Uploads the file at path with the given OSS details; on success the returned url becomes the
     * user's avatar and is cached and sent to the presenter the same way as the other fields.
     */
    override fun uploadImg(aliOss: AliOss?) {
        AliossUploader.of()
                .upload(this, aliOss, path, object : AliossUploader.OnAliUploadListener {
                    override fun onSuccess(url: String) {
                        user.avatar = url
                        ModelHelper.cacheUser(user)

                        (mPresenter as ProfilePresenter).updateProfile(user)

                        // Glide must load into a view on the main thread, and the upload callback
                        // is not assumed to run there, so the image update is posted with
                        // runOnUiThread.
                        runOnUiThread({
                            val context = applicationContext
                            Glide.with(context)
                                    .load(url)
                                    .into(findViewById (R.id.img_avatar) as CircleImageView)
                        })

                    }

                    override fun onFailed(error: String) {
                        ToastUtil.showShort("网络错误")
                    }

                })
    }
    /**
     * Builds the gender sheet; its buttons write 2 or 1 into user.gender, the same codes initViews
     * maps back to labels.
     */
    private fun initGenderSheet() {

        val gView =
                LayoutInflater.from(this).inflate(R.layout.sheet_gender, null)
        val male = gView.findViewById(R.id.male) as TextView
        val female = gView.findViewById(R.id.female) as TextView
        male.setOnClickListener {
            txt_gender.text = "男"
            genderSheet.dismiss()
            user.gender = 2
            ModelHelper.cacheUser(user)
            (mPresenter as ProfilePresenter).updateProfile(user)
        }

        female.setOnClickListener {
            txt_gender.text = "女"
            genderSheet.dismiss()
            user.gender = 1
            ModelHelper.cacheUser(user)
            (mPresenter as ProfilePresenter).updateProfile(user)
        }

        // genderSheet is assigned only here, after the listeners are created; they read it only
        // when clicked, by which time the sheet exists.
        genderSheet = BottomSheet.Builder(this)
                .setSmallTitle("选择性别")
                .initCustomView(gView)
                .build()

    }

}
