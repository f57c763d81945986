/*
 * Shows a bottom dialog, sized to the screen height minus the status bar, with a snapping,
 * swipeable list of zoomable images. show splits a comma-separated URL string into the shared list
 * that the adapter reads, refreshes the adapter and scrolls to the requested page. dismiss empties
 * that list before closing. Tapping outside the photo in any page also closes the dialog.
 */
package com.milavan.yide.ui.widget

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.carl.recyclerview.SnappingSwipingViewBuilder
import com.carl.recyclerview.SnappyRecyclerView
import com.milavan.yide.R
import top.sydedor.core.util.screen.ScreenUtil
import top.sydedor.ui.widget.photoview.PhotoView

/**
 * 展示图片详情
 */

class GalleryDialog(context: Context) {
    private var dialog: Dialog
    /**
     * This is the same list instance passed to GalleryAdapter, so filling or clearing it here
     * changes what the adapter shows once notifyDataSetChanged runs.
     */
    private val mImgUrls = ArrayList<String>()
    private var mAdapter: GalleryAdapter
    private lateinit var mRecyclerView: SnappyRecyclerView
    private var sumPage: Int = 0

    init {
        dialog = Dialog(context, R.style.BottomDialogs)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_gallery, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val layoutParams = view.layoutParams
        layoutParams.height = ScreenUtil.getScreenHeight(context) - ScreenUtil.statusBarHeight
        view.layoutParams = layoutParams
        mAdapter = GalleryAdapter(mImgUrls)

        mRecyclerView = view.findViewById<SnappyRecyclerView>(R.id.srv_gallery)
        SnappingSwipingViewBuilder(context, view.findViewById(R.id.srv_gallery))
                .setAdapter(mAdapter)
                .setSnapMethod(2)
        dialog.window!!.setGravity(Gravity.BOTTOM)
    }

    fun show(urls: String, currentPage: Int = 0) {
        dialog.show()
        mImgUrls.clear()
        sumPage = 0
        // Empty pieces are skipped, so "a,,b," gives two pages. sumPage counts only the URLs that
        // were kept.
        for (url in urls.split(",")) {
            if (!TextUtils.isEmpty(url)) {
                mImgUrls.add(url)
                sumPage++
            }
        }
        mAdapter.notifyDataSetChanged()
        // A page past the end falls back to the last page. For example, three URLs with
        // currentPage 5 scroll to position 2.
        if (currentPage < sumPage) {
            mRecyclerView.scrollToPosition(currentPage)
        } else {
            mRecyclerView.scrollToPosition(sumPage - 1)
        }
    }

    fun dismiss() {
        mImgUrls.clear()
        mAdapter.notifyDataSetChanged()
        dialog.dismiss()
    }

    inner class GalleryAdapter(private val urls: List<String>) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GalleryViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_gallery, parent, false)
            return GalleryViewHolder(view)
        }

        override fun getItemCount(): Int {
            return urls.size
        }

        override fun onBindViewHolder(holder: GalleryViewHolder?, position: Int) {
            holder?.bind(urls[position])
        }

        inner class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(url: String) {
                val pictureView = itemView.findViewById<PhotoView>(R.id.pv_picture)
                pictureView.setOnOutsidePhotoTapListener {
                    // This closes the dialog directly and, unlike dismiss(), leaves the URL list
                    // filled.
                    dialog.dismiss()
                }
                // Spaces are removed from the URL before it is loaded.
                Glide.with(itemView.context).load(url.replace(" ", "")).into(pictureView)
            }

        }
    }
}
