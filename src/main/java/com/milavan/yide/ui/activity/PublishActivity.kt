/*
 * Lets the user publish a new painting or resubmit an existing one, with photos, name, size,
 * style, material and an introduction. A photo taken with the camera or picked from the albums is
 * compressed, its path is kept in path, the presenter fetches AliOss credentials, and uploadImg
 * uploads the file and appends the returned URL to urls, which the adapter shows. Style and
 * material come back from SelectActivity under request codes 666 and 777. When the intent carries
 * an id above 0, the presenter loads that painting, and initInfo fills the form and shows its
 * review status in a dialog. The confirm button checks each field, joins urls into a cover string
 * and passes everything to publishPic.
 */
package com.milavan.yide.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.PostPhotoAdapter
import com.milavan.yide.ui.mvpview.PublishMvpView
import com.milavan.yide.ui.presenter.PublishPresenter
import com.milavan.yide.ui.widget.AliossUploader
import com.milavan.yide.ui.widget.CropImageUtil
import com.milavan.yide.ui.widget.HorizontalItemDecoration

import java.io.File

import kotlinx.android.synthetic.main.activity_publish.*

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.model.pojo.Category
import top.sydedor.core.model.pojo.PaintingAuthInfo
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.BottomSheet
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Serves as its own view for PublishPresenter, and its onClick receives clicks from txt_confirm,
 * the only view given this as a listener.
 */
class PublishActivity : BaseActivity<PublishMvpView, PublishPresenter>(), PublishMvpView {
    lateinit var mCropImageUtil: CropImageUtil

    private var mSheet: BottomSheet? = null
    lateinit var adapter: PostPhotoAdapter
    /**
     * The adapter is built on this same list, so every change must be followed by
     * notifyDataSetChanged. The list order becomes the order of the cover string.
     */
    var urls: MutableList<String> = arrayListOf()

    /**
     * -1 means no style has been chosen, and onClick rejects values below 0. For materialId, 0
     * plays the same role.
     */
    var styleId = -1
    var materialId = 0
    /**
     * 0 means a new painting. A value above 0 loads that painting and is sent back to publishPic.
     */
    var id = 0
    /**
     * Path of the last compressed image. It is set before fetchAliOss and read later by uploadImg.
     */
    var path = ""
    /**
     * Built at the end of initViews and shown by initInfo.
     */
    lateinit var dialog: AlertDialog
    /**
     * Statuses -1, 0 and 1 disable confirm, and status 2 enables it, adding the reason when there
     * is one. Any other status shows an empty message and leaves the button as it was. A null
     * painting throws at the !! check.
     */
    override fun initInfo(painting: PaintingAuthInfo?) {

        var message = ""
        when (painting!!.status) {
            -1 -> {
                message = "您的画作还未审核"
                enableBtn(false)
            }
            0 -> {
                message = "您的画作正在审核中"
                enableBtn(false)
            }
            1 -> {
                message = "您的画作审核已通过"
                enableBtn(false)
            }
            2 -> {
                message = if (!TextUtils.isEmpty(painting.reason)) {
                    "您的画作审核未通过\n\n原因：" + painting.reason
                } else {
                    "您的画作审核未通过"
                }
                enableBtn(true)
            }
            else -> {
            }
        }

        dialog.setMessage(message)
        dialog.show()
        urls.clear()
        // Replaces the photos with the stored cover split on commas, so "a,b" gives two URLs. An
        // empty cover gives one empty entry.
        urls.addAll(painting.cover.split(",").toList())
        adapter.notifyDataSetChanged()
        edit_name.setText(painting.name)
        edit_length.setText(painting.height.toString() + "")
        edit_width.setText(painting.width.toString() + "")
        edit_intro.setText(painting.extra)
        // Stored as ids so that the later lookups can turn them into the names shown.
        this.styleId = painting.style
        this.materialId = painting.type
        txt_style.text = getStyleStr(styleId)
        txt_material.text = getTypeStr(materialId)
        txt_style.setTextColor(resources.getColor(R.color.text_1))
        txt_material.setTextColor(resources.getColor(R.color.text_1))
    }

    /**
     * Parses the JSON category list saved in preferences under CATE_TYPE_2 and returns the name of
     * the last entry whose num equals type. If none matches it returns "", so type 2 against
     * entries numbered 1 and 2 gives the second name.
     */
    private fun getTypeStr(type: Int): String {
        var msg = ""
        val cateList = mutableListOf<Category>()
        cateList.clear()
        cateList.addAll(AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_2), object : TypeToken<List<Category>>() {

        }.getType()) as MutableList<Category>)
        for (item in cateList) {
            if (item.num == type) {
                msg = item.name
            }
        }
        return msg
    }

    /**
     * Same lookup as getTypeStr, but over the style list stored under CATE_TYPE_3.
     */
    fun getStyleStr(style: Int): String {
        var msg = ""
        val cateList = mutableListOf<Category>()
        cateList.clear()
        cateList.addAll(AppService.gson.fromJson(AppService.preferencesHelper.getStringConfig(AppConstant.CATE_TYPE_3), object : TypeToken<List<Category>>() {

        }.getType()) as MutableList<Category>)

        for (item in cateList) {
            if (item.num == style) {
                msg = item.name
            }
        }
        return msg
    }

    override fun success() {
        showTipMsg("画作发布成功")
        finish()
    }

    /**
     * Called by the presenter once AliOss credentials are available, and uploads the file at path.
     * On failure a toast is shown and urls stays unchanged.
     */
    override fun uploadImg(aliOss: AliOss?) {
        AliossUploader.of().upload(this, aliOss, path, object : AliossUploader.OnAliUploadListener {
            override fun onSuccess(url: String) {
                // The upload callback may not run on the main thread, so urls, which the adapter
                // reads, is changed and refreshed there.
                runOnUiThread{
                    urls.add(url)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onFailed(error: String) {
                ToastUtil.showShort("网络错误")
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_publish
    }

    override fun initViews() {
        txt_title.setText("发布画作")
        toolbar.setNavigationIcon(R.mipmap.ic_back)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        initPhotoSheet()
        mCropImageUtil = CropImageUtil(this)

        // Runtime permissions apply above API 22. Camera and storage read are both requested only
        // when camera is not yet granted.
        if (Build.VERSION.SDK_INT > 22) {
            //check permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), AppConstant.PERMISSION_RECORD_REQUEST)
            }
        }


        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = PostPhotoAdapter(urls, object : PostPhotoAdapter.OnPhotoPickListener {
            override fun onPhotoPick() {
                mSheet?.show()
            }
        })
        recycler.adapter = adapter;
        // Adds 12 as the spacing between photos.
        recycler.addItemDecoration(HorizontalItemDecoration(12))

        txt_confirm.setOnClickListener(this)

        // STATUS 0 asks SelectActivity for styles and 1 for materials. Codes 666 and 777 are
        // matched in onActivityResult.
        rl_style.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt(AppConstant.STATUS, 0)
            CommonUtil.startActivityForResult(this, rl_style, SelectActivity::class.java, bundle, 666)
        }
        rl_material.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt(AppConstant.STATUS, 1)
            CommonUtil.startActivityForResult(this, rl_material, SelectActivity::class.java, bundle, 777)
        }
        if (intent.getExtras() != null) {
            id = intent.getExtras()!!.getInt(AppConstant.ID, 0)
        }

        // Loads an existing painting for editing, which later arrives through initInfo.
        if (id > 0) {
            (mPresenter as PublishPresenter).getPicInfo(id)
        }

        // The single dialog button only closes the dialog.
        dialog = AlertDialog.Builder(this)
                .setNegativeButton("确定") { dialogInterface: DialogInterface, i: Int -> dialog.dismiss() }
                .create()
    }

    /**
     * A disabled button is also dimmed to 40% opacity so its state is visible.
     */
    private fun enableBtn(b: Boolean) {
        if (b) {
            txt_confirm.setEnabled(true)
            txt_confirm.setAlpha(1.0f)
        } else {
            txt_confirm.setEnabled(false)
            txt_confirm.setAlpha(0.4f)

        }
    }

    override fun obtainMvpView(): PublishMvpView {
        return this
    }

    override fun obtainPresenter(): PublishPresenter {
        mPresenter = PublishPresenter()
        return mPresenter as PublishPresenter
    }

    /**
     * The checks run in the order below, and the first one that fails shows a tip and stops.
     * Length and width must parse as Double, so "12.5" passes while "" or "abc" is rejected.
     */
    override fun onClick(v: View?) {
        if (urls.isEmpty()) {
            showTipMsg("请上传图片");
            return;
        }
        if (TextUtils.isEmpty(getTrimText(edit_name))) {
            showTipMsg("请输入画作名称");
            return;
        }
        if (styleId < 0) {
            showTipMsg("请选择画作风格");
            return;
        }
        if (materialId == 0) {
            showTipMsg("请选择画作材质");
            return;
        }
        if (getTrimText(edit_length).toDoubleOrNull() == null) {
            showTipMsg("请输入画作长度");
            return;
        }
        if (getTrimText(edit_width).toDoubleOrNull() == null) {
            showTipMsg("请输入画作宽度");
            return;
        }
        if (TextUtils.isEmpty(getTrimText(edit_intro))) {
            showTipMsg("请输入画作简介");
            return;
        }
        // Joins the URLs with a trailing comma and then drops it, so [a, b] becomes "a,b,", then
        // "a,b". urls is non-empty here, so the builder always has content.
        val sb = StringBuilder()
        for (url in urls) {
            sb.append(url + ",")
        }
        var cover = ""
        if (sb.toString().length > 0) {
            cover = sb.toString().substring(0, sb.toString().length - 1)
        }
        //发布
        (mPresenter as PublishPresenter).publishPic(id, getTrimText(edit_name), cover, (getTrimText(edit_length)).toDouble(), (getTrimText(edit_width)).toDouble(), styleId, materialId, getTrimText(edit_intro))
    }

    /**
     * Returns the field's text with leading and trailing whitespace removed.
     */
    private fun getTrimText(editText: EditText?): String {
        return editText?.text.toString().trim()
    }

    /**
     * Inflates the photo sheet. Each option starts the camera or the albums through CropImageUtil
     * and then closes the sheet.
     */
    private fun initPhotoSheet() {

        val gView = LayoutInflater.from(this).inflate(R.layout.sheet_photo, null)
        val photo = gView.findViewById(R.id.photo) as TextView
        val album = gView.findViewById(R.id.album) as TextView
        photo.setOnClickListener {
            mCropImageUtil?.openCamera()
            mSheet?.dismiss()
        }
        album.setOnClickListener {
            mCropImageUtil?.openAlbums()
            mSheet?.dismiss()
        }
        mSheet = BottomSheet.Builder(this).setTitle("上传照片").initCustomView(gView).build()
    }

    /**
     * Only RESULT_OK is handled. Codes 666 and 777 update style and material, and any other code
     * is treated as a photo result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if (requestCode == 666) {
                if (data != null) {
                    txt_style.text = data!!.getStringExtra(AppConstant.NAME)
                    txt_style.setTextColor(resources.getColor(R.color.text_1))
                    // A missing ID extra gives 0.
                    styleId = data!!.getIntExtra(AppConstant.ID, 0)
                }
            } else if (requestCode == 777) {
                if (data != null) {
                    txt_material.text = data!!.getStringExtra(AppConstant.NAME)
                    txt_material.setTextColor(resources.getColor(R.color.text_1))
                    materialId = data!!.getIntExtra(AppConstant.ID, 0)
                }
            } else {
                // Passes the result to CropImageUtil and then reads its uri. A null uri means no
                // photo, so nothing is uploaded.
                mCropImageUtil.onResult(false, requestCode, resultCode, data)
                val uri = mCropImageUtil.uri
                if (uri != null) {
                    // ignoreBy(100) leaves images under about 100 KB uncompressed. A compression
                    // error uploads nothing and is shown.
                    Luban.with(this)
                            .load(CommonUtil.getPath(this, uri!!))
                            .ignoreBy(100)
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {
                                }

                                override fun onSuccess(file: File) {
                                    // path must be set before fetchAliOss, because the upload that
                                    // follows reads it.
                                    path = file.path
                                    (mPresenter as PublishPresenter).fetchAliOss()
                                }

                                override fun onError(e: Throwable) {
                                    showTipMsg("图片压缩失败")
                                }
                            }).launch()
                }

            }
        }
    }


}
