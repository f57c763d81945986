/*
 * Lists in-progress downloads in a RecyclerView and drives each row's FileDownloader task. Binding
 * a row starts its task through downloadVideo, registers the holder with DownloadingManager.impl
 * and, once the manager is ready, paints the row from the stored task's status and files. The
 * shared taskDownloadListener sends each library callback to the holder whose mId matches the task
 * id, switching the row between its downloading, not-downloaded and downloaded views. The row's
 * status label also serves as its state: a click reads it to pause or restart, and completion
 * moves the entry out of the downloading list into the downloaded store.
 */
package com.milavan.yide.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.milavan.yide.R
import com.milavan.yide.model.download.DownloadingManager
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.widget.RxRoundProgressBar
import java.io.File
import java.text.DecimalFormat
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.Downloaded
import top.sydedor.core.model.pojo.Downloading
import top.sydedor.core.util.setViewVisible

/**
 * The adapter mutates the downloading list it was given: updateDownloaded removes entries from it,
 * so getItemCount shrinks as tasks complete.
 */
class DownloadingAdapter(var context: Context, var downloading: ArrayList<Downloading>) : RecyclerView.Adapter<DownloadingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DownloadingAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return ViewHolder(LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_downloading, parent, false))
    }

    override fun getItemCount(): Int {
        return downloading.size
    }

    override fun onBindViewHolder(holder: DownloadingAdapter.ViewHolder?, position: Int) {
        // The holder is passed along so that bind can store it as the click target's tag.
        holder?.bind(position,holder)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Id of the task this row last started; it stays 0 until downloadVideo runs, and listener
         * callbacks are matched against it.
         */
        var mId : Int = 0
        /**
         * Adapter position recorded when the task was started; updateDownloaded looks it up again
         * before using it.
         */
        var mCurrentPosition : Int = 0

        fun update(id: Int, currentPosition: Int) {
            this.mId = id
            this.mCurrentPosition = currentPosition
        }

        /**
         * Moves a finished entry out of the list inside a posted block, so the list change and
         * notifyItemRemoved run after the current callback; the label and progress updates below
         * run immediately.
         */
        fun updateDownloaded() {
            // With an empty list there is no entry to move, and the row is not marked finished
            // either.
            if (downloading.size == 0){
                return
            }
            // 将已完成的任务移入已下载列表，并从下载中列表移除
            itemView.post {
                // Earlier removals shift the rows, so the entry is found by this task's id. A row bound
                // again restarts its task and completes again: its entry may be moved already.
                mCurrentPosition = downloading.indexOfFirst { it.id.toInt() == mId }
                if (mCurrentPosition < 0) return@post
                Log.w("pf","downloading.size:"+downloading.size)
                // Copies the entry's fields into a Downloaded record before the entry is removed
                // from the list.
                val add = Downloaded()
                        .apply {
                            this.id = downloading[mCurrentPosition].id
                            this.courseId = downloading[mCurrentPosition].courseId
                            this.path = downloading[mCurrentPosition].path
                            this.resource = downloading[mCurrentPosition].resource
                            this.url = downloading[mCurrentPosition].url
                            this.itemId = downloading[mCurrentPosition].itemId
                            this.name = downloading[mCurrentPosition].name
                            this.total = downloading[mCurrentPosition].total
                        }
                // The entry is read again here by index, so these store calls must come before
                // removeAt.
                ModelHelper.addDownloaded(add)
                ModelHelper.deletehasDownloadedById(downloading[mCurrentPosition].id)
                AppService.bus.post("")
                downloading.removeAt(mCurrentPosition)
                // Notifying by the looked-up index lets RecyclerView drop this row and shift the
                // rows after it.
                notifyItemRemoved(mCurrentPosition)
                        }
            itemView.findViewById<TextView>(R.id.txt_status).text = "已完成"
            itemView.findViewById<RxRoundProgressBar>(R.id.seekbar).progress =100f
            setViewVisible(false, itemView.findViewById(R.id.txt_actual),
                    itemView.findViewById(R.id.txt_num))


        }

        /**
         * Paints a stopped row. For example, sofar 250 and total 1000 give progress 25 and the
         * "继续下载" label, while a zero in either gives 0 and "开始下载"; both labels make a click
         * restart the task.
         */
        fun updateNotDownloaded(status: Int, sofar: Long, total:Long) {
            if (sofar>0&&total>0){
                itemView.findViewById<RxRoundProgressBar>(R.id.seekbar).progress = (100f*(sofar.toFloat()/total))
                itemView.findViewById<TextView>(R.id.txt_status).text = "继续下载"
            }else {
                itemView.findViewById<RxRoundProgressBar>(R.id.seekbar).progress = 0f
                itemView.findViewById<TextView>(R.id.txt_status).text = "开始下载"
            }
            // Byte counts are shown even when zero, as "0B" and "/0B".
            itemView.findViewById<TextView>(R.id.txt_actual).text = getSize(sofar)
            itemView.findViewById<TextView>(R.id.txt_num).text ="/"+ getSize(total)
        }

        fun updateDownloading(status: Int, sofar: Long, total: Long) {
            // The total > 0 check avoids dividing by zero before the server reports a size. The
            // "正在下载" label makes the next click pause the task.
            itemView.findViewById<RxRoundProgressBar>(R.id.seekbar).progress = if (total > 0) 100f*(sofar.toFloat()/total) else 0f
            itemView.findViewById<TextView>(R.id.txt_status).text = "正在下载"
            itemView.findViewById<TextView>(R.id.txt_actual).text = getSize(sofar)
            itemView.findViewById<TextView>(R.id.txt_num).text ="/"+ getSize(total)

        }

        /**
         * Sets the title, cover and click handler, starts the row's task, then lets the stored
         * status decide which view to show.
         */
        fun bind(position: Int,holder: ViewHolder) {
            itemView.findViewById<TextView>(R.id.txt_title).text = downloading[position].name
            itemView.findViewById<RxRoundProgressBar>(R.id.seekbar).setProgressColor(itemView.resources.getColor(R.color.text_2))
            itemView.findViewById<RxRoundProgressBar>(R.id.seekbar).setMax(100f)
                Glide.with(itemView.context)
                        .load(downloading[position].url)
                        .into(itemView.findViewById<RoundedImageView>(R.id.img))
            itemView.findViewById<RelativeLayout>(R.id.fl_downloading).tag = holder
            itemView.findViewById<RelativeLayout>(R.id.fl_downloading).setOnClickListener {
                if (it.tag!=null){
                    val holder = it.tag as ViewHolder
                    // The click handler branches on the label text alone, so the label strings
                    // must match the ones set in the update methods exactly.
                    val action = itemView.findViewById<TextView>(R.id.txt_status).text
                    if (action == "正在下载"){
                        // Pausing by mId leads to the paused callback, which switches the label
                        // back to a restart value.
                        FileDownloader.getImpl().pause(holder.mId)
                    }else if (action == "继续下载"||action == "开始下载"){
                        // The row's current position: earlier rows may have been removed since bind.
                        downloadVideo(holder.adapterPosition,holder,downloading[holder.adapterPosition])
                    }
                }

            }
            // Each bind starts the row's task, which also sets mId, so this must run before
            // updateViewHolder uses mId below.
            downloadVideo(position,holder,downloading[position])

            DownloadingManager.impl.updateViewHolder(mId,holder)
            // The stored status is applied only after the manager reports it is ready; before
            // that, the row keeps whatever the listener paints.
            if (DownloadingManager.impl.isReady) {
                // The stored task is found by itemId, and only the first match is used.
                val fetch = ModelHelper.fetchDownloadingByItemId(downloading[position].itemId)
                if (!fetch.isEmpty()&&fetch[0]!=null) {
                    val task = fetch[0]!!
                    val status = DownloadingManager.impl.getStatus(task.id.toInt(), task.path)
                    // 如果当前任务正在下载或等待下载状态中
                    if (status == FileDownloadStatus.pending.toInt() || status == FileDownloadStatus.started.toInt() || status == FileDownloadStatus.connected.toInt()) {
                        holder.updateDownloading(status,
                                DownloadingManager.impl.getSoFar(task.id.toInt()),
                                DownloadingManager.impl.getTotal(task.id.toInt()))

                        // 如果任务文件存在或者临时文件存在，说明下载完成或停止状态，不过如果没有下载完成，但是存在临时文件，那么会被展示成停止状态
                    }else {
                        // If neither the target file nor its temp file exists, nothing was fetched
                        // yet, so the row shows zero bytes.
                        if (File(task.path).exists()|| File(FileDownloadUtils.getTempPath(task.path)).exists())
                            // A downloaded status moves the entry out through updateDownloaded,
                            // even when it is reached during bind.
                            if (DownloadingManager.impl.isDownloaded(status)) {
                                // 已下载
                                holder.updateDownloaded()
                            } else if (status == FileDownloadStatus.progress.toInt()) {
                                // 任务下载中
                                holder.updateDownloading(status,
                                        DownloadingManager.impl.getSoFar(task.id.toInt()),
                                        DownloadingManager.impl.getTotal(task.id.toInt()))
                            } else {
                                // 如果当前状态是 INVALID / FileDownloadStatus.error / FileDownloadStatus.warn 等
                                holder.updateNotDownloaded(status,
                                        DownloadingManager.impl.getSoFar(task.id.toInt()),
                                        DownloadingManager.impl.getTotal(task.id.toInt()))
                            }
                        else {
                            // 如果没有下载过，更新
                            holder.updateNotDownloaded(status, 0L, 0L)
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats a byte count with the largest unit it reaches. For example, 1536 gives 0 for GB and
     * MB but 1 for KB, so 1536 / 1024 = 1.5 is printed as "1.50K", and 500 prints as "500B".
     */
    fun getSize(size:Long):String{
//        1 Byte = 8 bits
//        1 KB = 1,024 Bytes
        val GB = 1 * 1024 * 1024 * 1024
        val MB = 1 * 1024 * 1024
        val KB = 1 * 1024
        val df = DecimalFormat("0.00");//格式化小数
        var resultSize = ""
        // Integer division picks the unit, and the float division keeps the two decimals.
        if (size / GB >= 1) {
            //如果当前Byte的值大于等于1GB
            resultSize = df.format(size / GB.toFloat()) + "G"
        } else if (size / MB >= 1) {
            //如果当前Byte的值大于等于1MB
            resultSize = df.format(size / MB.toFloat()) + "M"
        } else if (size / KB >= 1) {
            //如果当前Byte的值大于等于1KB
            resultSize = df.format(size / KB.toFloat()) + "K"
        } else {
            resultSize = size.toString() + "B"
        }
        return resultSize
    }

    /**
     * Creates a FileDownloader task for the entry's resource and starts it with the shared
     * listener.
     */
    fun downloadVideo(position: Int,holder: ViewHolder,downloading:Downloading) {
        val id = downloading.id
        val resource = downloading.resource
        // Without a stored path, the file goes to the library's default save path for that
        // resource.
        val path = if (downloading.path == null) FileDownloadUtils.getDefaultSaveFilePath(resource) else downloading.path
        val task = FileDownloader.getImpl().create(resource)
                .setPath(path)
                .setCallbackProgressTimes(Int.MAX_VALUE)
                .setListener(taskDownloadListener)
        // mId must be set before the manager is told about the holder, because updateViewHolder is
        // keyed by it and the listener compares against it.
        holder.update(id.toInt(),position)
        // 把下载任务丢到一个 store 统一管理，因为我们状态的切换等，整体是基于下载的状态值来改变的。所以我们需要管理好任务和状态的对应关系，这里的 store 会帮助我们管理这个对应关系
        DownloadingManager.impl.addTaskForViewHolder(task)

        DownloadingManager.impl.updateViewHolder(holder.mId, holder)

        // start() returns at once; progress then arrives through taskDownloadListener.
        task.start()
    }

    /**
     * One listener serves every task, so each callback first finds out which row, if any, still
     * belongs to the task.
     */
    val taskDownloadListener = object : FileDownloadSampleListener() {

        // Reads the holder stored as the task's tag. It returns null when the tag is missing or
        // the holder's mId now names another task, so a recycled row is not painted with this
        // task's progress.
        private fun checkCurrentHolder(task: BaseDownloadTask): ViewHolder? {
            val holder = task.tag as ViewHolder?
            if (holder == null || holder.mId != task.id) {
                return null
            }
            return holder
        }

        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            super.pending(task, soFarBytes, totalBytes)
            val tag = checkCurrentHolder(task)
            if (tag == null) {
                return
            }
            // Pending bytes are Int values from the library and are widened to Long for the shared
            // update methods.
            tag.updateDownloading(FileDownloadStatus.pending.toInt(), soFarBytes.toLong(), totalBytes.toLong())
        }

        override fun started(task: BaseDownloadTask) {
            super.started(task)
            val holder = checkCurrentHolder(task) ?: return
        }

        override fun connected(task: BaseDownloadTask, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes)
            val tag = checkCurrentHolder(task)
            if (tag == null) {
                return
            }
            tag.updateDownloading(FileDownloadStatus.connected.toInt(), soFarBytes.toLong(), totalBytes.toLong())
        }

        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            super.progress(task, soFarBytes, totalBytes)
            val tag = checkCurrentHolder(task)
            if (tag == null) {
                return
            }
            tag.updateDownloading(FileDownloadStatus.progress.toInt(), soFarBytes.toLong(), totalBytes.toLong())
        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            super.error(task, e)
            val tag = checkCurrentHolder(task)
            if (tag == null) {
                return
            }
            // The largeFile byte counts are used here because this callback passes no byte counts
            // itself.
            tag.updateNotDownloaded(FileDownloadStatus.error.toInt(), task.largeFileSoFarBytes, task.largeFileTotalBytes)
            // 从store中移除该任务对应的信息
            DownloadingManager.impl.removeTaskForViewHolder(task.id)
        }

        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            super.paused(task, soFarBytes, totalBytes)
            val tag = checkCurrentHolder(task)
            if (tag == null) {
                return
            }
            // Once paused, the task is dropped from the manager; a later click creates a new task
            // through downloadVideo.
            tag.updateNotDownloaded(FileDownloadStatus.paused.toInt(), soFarBytes.toLong(), totalBytes.toLong())
            // 从store中移除该任务对应的信息
            DownloadingManager.impl.removeTaskForViewHolder(task.id)
        }

        override fun completed(task: BaseDownloadTask) {
            super.completed(task)
            val tag = checkCurrentHolder(task)
            if (tag == null) {
                return
            }
           // 从store中移除该任务对应的信息
            tag.updateDownloaded()
            DownloadingManager.impl.removeTaskForViewHolder(task.id)
        }
    }
}
