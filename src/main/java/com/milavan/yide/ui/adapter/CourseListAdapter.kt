/*
 * Shows course entries in a RecyclerView list with title, type, play count, duration, update time
 * and cover, and lets the user start or pause a video download for each row. Tapping a row posts
 * its course bean on the app bus. Tapping the download area first checks hasPay, then either
 * pauses the tracked task or asks the server and creates a FileDownloader task. Each ViewHolder
 * remembers the id of the task it shows. bind restores the row's status from stored download
 * records and TasksManager, and the shared CourseListAdapterTaskDownloadListener repaints holders
 * as tasks advance.
 */
package com.milavan.yide.ui.adapter

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.download.TasksManager
import com.milavan.yide.model.event.GetTitleEvent
import com.milavan.yide.model.service.ModelHelper

import java.io.File

import kotlinx.android.synthetic.main.item_course_list.view.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.CourseListBean
import top.sydedor.core.model.pojo.Download
import top.sydedor.core.model.pojo.Downloading
import top.sydedor.core.util.DateFormatter
import top.sydedor.core.util.ToastUtil

/**
 * 课程列表
 */
class CourseListAdapter(var mLists: List<CourseListBean>, var hasPay: Int) : RecyclerView.Adapter<CourseListAdapter.ViewHolder>() {

    /**
     * Type codes compared with each bean's type in bind; any other value leaves txt_type showing
     * whatever text the view already held, such as text from a recycled row.
     */
    val TYPE_TEST = 0
    val TYPE_EXCHANGE = 1

    /** 下载监听  */
    private val taskDownloadListener = CourseListAdapterTaskDownloadListener()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false so RecyclerView adds the view itself; the parent's context gives
        // the item the parent's theme.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_course_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mLists.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position, holder)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Id of the download task this row currently shows, or 0 when the item has none; the
         * listener ignores callbacks whose task id differs from it.
         */
        var mId: Int = 0
        private var mCurrentPosition: Int = 0

        /**
         * 更新ID和索引
         *
         * @param id              id
         * @param currentPosition 索引
         */
        fun update(id: Int, currentPosition: Int) {
            this.mId = id
            this.mCurrentPosition = currentPosition
        }

        /**
         * UI:完成
         */
        fun updateDownloaded() {
            // The label text doubles as state: the click handler reads txt_status, and "完成"
            // matches neither "暂停" nor "下载", so tapping a finished row does nothing.
            itemView.txt_status.text = "完成"
            itemView.img_status.setImageResource(R.mipmap.ic_downloaded)
        }

        /**
         * UI:未下载
         *
         * @param status 状态
         * @param sofar  已经下载
         * @param total  总共
         */
        fun updateNotDownloaded(status: Int, sofar: Long, total: Long) {
            // "下载" is the label that makes the next tap start a download.
            itemView.img_status.setImageResource(R.mipmap.ic_downloading)
            itemView.txt_status.text = "下载"
        }

        /**
         * UI:下载中
         *
         * @param status 状态
         * @param sofar  已经下载
         * @param total  总共
         */
        fun updateDownloading(status: Int, sofar: Long, total: Long) {
            // "暂停" is the label that makes the next tap pause the task with mId.
            itemView.txt_status.text = "暂停"
            itemView.img_status.setImageResource(R.mipmap.ic_download_pause)
        }

        fun bind(position: Int, holder: ViewHolder) {
            itemView.txt_title.text = mLists[position].title
            if (TYPE_TEST == mLists[position].type) {
                itemView.txt_type.setText("试听课程")
            } else if (TYPE_EXCHANGE == mLists[position].type) {
                itemView.txt_type.setText("兑换课程")
            }
            // Prepending "" turns the number into text, because TextView.setText with a bare Int
            // would look it up as a string resource id.
            itemView.txt_play.setText("" + mLists[position].playNum)
            itemView.txt_duration.setText(DateFormatter.getDurationTime(mLists[position].duration))
            itemView.txt_update.setText(DateFormatter.getSplitTime(mLists[position].updated))
            Glide.with(itemView.context)
                    .load(mLists[position].img)
                    .into(itemView.img_avatar)

            // Click handlers are set again on every bind, replacing the recycled view's old ones,
            // and they capture this bind's position.
            itemView.setOnClickListener {
                // 发送所点击的课程
                AppService.bus.post(mLists[position])
            }

            // The holder is stored as the view's tag so the click handler can get it back from v.
            itemView.fl_download.setTag(holder)
            // 下载
            itemView.fl_download.setOnClickListener { v ->
                run {
                    // hasPay 0 shows a prompt to redeem the course first; only values other than 0
                    // and -1 reach the download logic.
                    if (hasPay == 0) {
                        ToastUtil.showShort("请先兑换课程")
                    } else if (hasPay == -1) {

                    } else {
                        val bundle = Bundle()
                        bundle.putInt(AppConstant.ID, mLists[position].courseId)
                        if (v.getTag() != null) {
                            val holder = v.getTag() as ViewHolder
                            val action = itemView.txt_status.getText()
                            // The current label picks the action: "暂停" pauses the task tracked by
                            // mId, "下载" starts a new one, and any other label is ignored.
                            if (action == "暂停") {
                                FileDownloader.getImpl().pause(holder.mId)
                            } else if (action == "下载") {
                                downloadVideo(mLists[position].id, position, holder)

                                // This event is posted at once, before the asynchronous request in
                                // downloadVideo answers, so it goes out even when that request
                                // later fails.
                                AppService.bus.post(GetTitleEvent(itemView.findViewById<TextView>(R.id.txt_title).text.toString()))
                            }
                        }
                    }
                }
            }

            // A recycled holder takes this item's stored task id (0 without one) and starts as not
            // downloaded, then registers under that id before the status is restored.
            val downloads = ModelHelper.fetchDownloadByItemId(mLists[position].id)
            holder.update(downloads.firstOrNull()?.id?.toInt() ?: 0, position)
            holder.updateNotDownloaded(FileDownloadStatus.INVALID_STATUS.toInt(), 0, 0)
            TasksManager.getImpl().updateViewHolder(mId, holder)
            // Status is only restored once TasksManager is ready. Otherwise the row shows "下载".
            if (TasksManager.getImpl().isReady) {
                if (!downloads.isEmpty() && downloads[0] != null) {
                    val model = downloads[0]
                    val status = TasksManager.getImpl().getStatus(model.id.toInt(), model.path)
                    // The checks run in order: pending, started and connected show "暂停"; otherwise
                    // a missing target and temp file show "下载"; otherwise a downloaded status
                    // shows "完成". For example, a paused task whose temp file exists passes none of
                    // these or the progress test, so it ends in the last branch, labelled "下载".
                    if (status == FileDownloadStatus.pending.toInt()
                            || status == FileDownloadStatus.started.toInt()
                            || status == FileDownloadStatus.connected.toInt()) {
                        // 下载中
                        holder.updateDownloading(status, TasksManager.getImpl().getSoFar(model.id.toInt()), //
                                TasksManager.getImpl().getTotal(model.id.toInt()))
                    } else if (!File(model.path).exists() &&
                            !File(FileDownloadUtils.getTempPath(model.path)).exists()) {
                        // 等待下载
                        holder.updateNotDownloaded(status, 0, 0)
                    } else if (TasksManager.getImpl().isDownloaded(status)) {
                        // 下载完毕
                        holder.updateDownloaded()
                    } else if (status == FileDownloadStatus.progress.toInt()) {
                        // 下载进度中
                        holder.updateDownloading(status, TasksManager.getImpl().getSoFar(model.id.toInt()), //
                                TasksManager.getImpl().getTotal(model.id.toInt()))
                    } else {
                        // 未知状态,比如出错状态等
                        holder.updateNotDownloaded(status, TasksManager.getImpl().getSoFar(model.id.toInt()), //
                                TasksManager.getImpl().getTotal(model.id.toInt()))
                    }

                }
            }

        }
    }

    /**
     * 下载视频
     *
     * @param itemId   itemId
     * @param position 位置
     * @param holder   holder
     */
    fun downloadVideo(itemId: Int, position: Int, holder: ViewHolder) {
        // The server request runs on an IO thread and its result is handled on the main thread, so
        // records, holder and task are touched on the UI thread; on error only a toast appears and
        // nothing is saved or started.
        AppService.httpApi.postVideoDownLoad(App.sUid, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 保存到下载任务表
                    val download = Download()
                    val createPath: String? = createPath(mLists[position].resources)
                    // The task id is derived from the URL and the save path, so the same resource
                    // saved to the same path yields the same id; both records below and the holder
                    // use it.
                    val id = FileDownloadUtils.generateId(mLists[position].resources, createPath)
                    download.setId(id.toLong())
                    download.setPath(createPath)
                    download.setUrl(mLists[position].resources)
                    download.setItemId(mLists[position].id)
                    download.setName(mLists[position].title)
                    ModelHelper.addDownloadTask(download)

                    // 保存到下载中表
                    var downloading = Downloading()
                    // The downloading record reuses the id and path of the download record; its
                    // url field holds the cover image, while resource holds the video URL.
                    downloading.setId(id.toLong())
                    downloading.setPath(download.getPath())   // 路径
                    downloading.setCourseId(mLists[position].courseId)     // 课程ID
                    downloading.setResource(mLists[position].resources)  // 资源
                    downloading.setUrl(mLists[position].img)    // 封面
                    downloading.setItemId(mLists[position].id)    // ItemID
                    downloading.setName(mLists[position].title)    // 名称
                    ModelHelper.addDownloadingTask(downloading)

                    val task = FileDownloader.getImpl().create(download.getUrl())   // 视频下载地址
                            .setPath(download.getPath())    // 视频保存地址
                            .setCallbackProgressTimes(100)    // 进度
                            .setListener(taskDownloadListener)

                    // The registration below passes holder.mId, so update has to run first to
                    // register the holder under the new task id, which the listener also matches
                    // callbacks against.
                    holder.update(id, position)
                    TasksManager.getImpl().addTaskForViewHolder(task)
                    TasksManager.getImpl().updateViewHolder(holder.mId, holder)
                    task.start()
                }, {
                    ToastUtil.showShort("下载失败")
                })

    }

    /**
     * Returns null for a null or empty url; otherwise returns the library's default save path
     * derived from the url.
     */
    fun createPath(url: String): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        return FileDownloadUtils.getDefaultSaveFilePath(url)
    }
}
