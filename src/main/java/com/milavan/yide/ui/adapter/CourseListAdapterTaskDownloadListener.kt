/*
 * Receives FileDownloader callbacks for tasks started from CourseListAdapter and repaints the row
 * whose ViewHolder is attached as the task's tag. Each callback first checks that this holder
 * still tracks the task's id. Pending, connected and progress show the "暂停" state, paused and
 * error show "下载", and completed shows "完成". After those last three, the task is removed from
 * TasksManager by its id.
 */
package com.milavan.yide.ui.adapter

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.milavan.yide.model.download.TasksManager

class CourseListAdapterTaskDownloadListener : FileDownloadSampleListener() {

    /**
     * Returns null when the task has no tag or the tag's mId differs from the task id, which
     * happens after a holder is rebound to another item through update. For example, a holder
     * tracking task 7 that is rebound to an item without a download gets mId 0, so later callbacks
     * for 7 are dropped rather than repainting the wrong row.
     */
    private fun checkCurrentHolder(task: BaseDownloadTask): CourseListAdapter.ViewHolder? {
        val tag = task.getTag() as CourseListAdapter.ViewHolder?
        return if (tag == null || tag.mId != task.getId()) {
            null
        } else tag
    }

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.pending(task, soFarBytes, totalBytes)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }

        tag.updateDownloading(FileDownloadStatus.pending.toInt(), soFarBytes.toLong(), totalBytes.toLong())
    }

    override fun started(task: BaseDownloadTask) {
        super.started(task)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }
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

        // The error callback carries no byte counts, so the task's own long-valued so-far and
        // total values are used.
        tag.updateNotDownloaded(FileDownloadStatus.error.toInt(), task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes())

        TasksManager.getImpl().removeTaskForViewHolder(task.getId())

    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.paused(task, soFarBytes, totalBytes)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }
        tag.updateNotDownloaded(FileDownloadStatus.paused.toInt(), soFarBytes.toLong(), totalBytes.toLong())

        TasksManager.getImpl().removeTaskForViewHolder(task.getId())
    }

    override fun completed(task: BaseDownloadTask) {
        super.completed(task)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }

        tag.updateDownloaded()

        TasksManager.getImpl().removeTaskForViewHolder(task.getId())
    }
}
