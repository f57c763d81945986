/*
 * Lets the user take or pick photos, compresses each one, uploads it, shows the uploaded images in
 * a three-column grid and finally posts their URLs with a text for the id passed in the intent. A
 * pick from the bottom sheet goes through CropImageUtil to onActivityResult, then Luban
 * compression, then the presenter's fetchAliOss, whose callback uploadImg uploads the file and
 * appends its URL. The field path carries the compressed file from the compression callback to
 * uploadImg, and urls is shared with the grid adapter. The bottom button joins urls and calls
 * postPhotos, and postPhotoSuccessed closes the screen.
 */
package com.milavan.yide.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.PublishPhotoWallAdapter
import com.milavan.yide.ui.mvpview.PostPhotosMvpView
import com.milavan.yide.ui.presenter.PostPhotosPresenter
import com.milavan.yide.ui.widget.AliossUploader
import com.milavan.yide.ui.widget.CropImageUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_post_photos.*

import top.sydedor.core.model.pojo.AliOss
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.BottomSheet
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PostPhotosActivity : BaseActivity<PostPhotosMvpView, PostPhotosPresenter>(), PostPhotosMvpView {
    /**
     * Called back by the presenter once postPhotos has succeeded; it shows a tip and then closes
     * the activity.
     */
    override fun postPhotoSuccessed() {
        showTipMsg("发布照片成功")
        finish()
    }

    /**
     * Receives the credentials that fetchAliOss requested and uploads whatever file path holds at
     * this moment, which is the file from the latest compression success.
     */
    override fun uploadImg(aliOss: AliOss?) {
        AliossUploader.of().upload(this, aliOss, path, object : AliossUploader.OnAliUploadListener{
            override fun onSuccess(url: String) {
                // urls is the same list handed to the adapter in initViews, so appending here and
                // notifying updates the grid.
                // The upload callback may run off the main thread, so urls, which the adapter
                // reads, is changed and the adapter notified on the UI thread.
                runOnUiThread {
                    urls.add(url)
                    mAdapter.notifyDataSetChanged()
                }
            }

            // On failure only a toast is shown, and urls is left unchanged, so the photo never
            // appears in the grid.
            override fun onFailed(error: String) {
                ToastUtil.showShort("网络错误")
            }

        })
    }

    lateinit var mCropImageUtil: CropImageUtil
    lateinit var mAdapter : PublishPhotoWallAdapter
    /**
     * Stays -100 until initViews reads the real id from the intent extras.
     */
    private var mId = -100
    /**
     * Written by the compression callback and read by uploadImg.
     */
    private var path = ""
    private var mSheet: BottomSheet? = null

    /**
     * The adapter is given this same list instance, so reassigning urls instead of mutating it
     * would detach the grid from the data.
     */
    var urls = mutableListOf<String>()

    override fun getContentViewId(): Int {
        return R.layout.activity_post_photos
    }

    override fun initViews() {
        txt_title.text = "发布照片"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {  onBackPressed() }
        initPhotoSheet()
        // The !! throws if the intent has no extras at all; a missing key makes getInt return 0.
        mId = intent.extras!!.getInt(AppConstant.ID)
        mCropImageUtil = CropImageUtil(this)
        // The request is made only on API levels above 22 and only when CAMERA is not yet granted;
        // storage read permission is asked for in the same request.
        if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), AppConstant.PERMISSION_RECORD_REQUEST)
        }
        recycler.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        // The adapter's pick callback opens the sheet, so initPhotoSheet must run before this;
        // otherwise mSheet is still null and show is silently skipped.
        mAdapter = PublishPhotoWallAdapter(urls, object : PublishPhotoWallAdapter.OnPhotoPickListener {
            override fun onPhotoPick() {
                mSheet?.show()
            }
        })
        recycler.adapter = mAdapter
        btn_bottom.setOnClickListener(this)

    }

    private fun initPhotoSheet() {
        val gView = LayoutInflater.from(this).inflate(R.layout.sheet_photo, null)
        val photo = gView.findViewById<TextView>(R.id.photo)
        val album = gView.findViewById<TextView>(R.id.album)
        photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // mCropImageUtil is assigned after initPhotoSheet in initViews; that works because
                // it is read only when the view is clicked.
                mCropImageUtil.openCamera()
                mSheet?.dismiss()
            }
        })
        album.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mCropImageUtil.openAlbums()
                mSheet?.dismiss()
            }
        })
        val builder = BottomSheet.Builder(this)
                .setSmallTitle("上传照片")
        mSheet = builder.initCustomView(gView).build()
    }

    override fun obtainMvpView(): PostPhotosMvpView {
        return this
    }

    override fun obtainPresenter(): PostPhotosPresenter {
        // The presenter is kept in the base-class field mPresenter, which the other methods cast
        // back to PostPhotosPresenter.
        mPresenter = PostPhotosPresenter()
        return mPresenter as PostPhotosPresenter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_bottom -> {
                if (urls.isEmpty()){
                    showTipMsg("请上传照片")
                    return
                }
                // join the uploaded urls with commas, dropping the trailing one
                val builder = StringBuilder()
                for (url in urls){
                    builder.append("$url,")
                }
                // For urls ["a", "b"] the builder holds "a,b," and the substring cuts off the last
                // character, giving "a,b".
                var urlLists = ""
                if (builder.toString().isNotEmpty()){
                     urlLists = builder.toString().substring(0, builder.toString().length - 1)
                }

                val content = edit_content.text.toString()
                (mPresenter as PostPhotosPresenter).postPhotos(mId, content, urlLists)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored.
        if (Activity.RESULT_OK == resultCode){
            mCropImageUtil.onResult(false, requestCode, resultCode, data)
            // The uri is read only after onResult has processed this result.
            val uri = mCropImageUtil.getUri()
            if (uri != null){
                // Compression runs asynchronously; onSuccess stores the file path and then asks
                // the presenter for upload credentials, which leads to uploadImg.
                Luban.with(this)
                        .load(CommonUtil.getPath(this, uri))
                        .ignoreBy(100) // 不压缩的阈值, 单位为K
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(file: File) {
                                path = file.path
                                (mPresenter as PostPhotosPresenter).fetchAliOss()
                            }

                            // When compression fails nothing is uploaded and path keeps its
                            // previous value.
                            override fun onError(e: Throwable) {
                                showTipMsg("图片压缩失败")
                            }
                        }).launch() // 启动压缩
            }
        }
    }
}
