package com.milavan.yide.ui.adapter

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.milavan.yide.model.download.TasksManager

/**
 * One instance is shared by every task of the adapter. Each callback finds its row through the
 * task's tag.
 */
class CourseListAdapterTaskDownloadListener : FileDownloadSampleListener() {

    /**
     * Returns null when the tag is missing or the holder now shows another download id, so a
     * recycled row never shows another task's progress.
     */
    private fun checkCurrentHolder(task: BaseDownloadTask): CourseListAdapter.ViewHolder? {
        val tag = task.getTag() as CourseListAdapter.ViewHolder?
        return if (tag == null || tag.mId != task.getId()) {
            null
        } else tag
    }

    /**
     * Status codes passed to the holder: 1 pending, 2 connected, 3 progress, -1 error, -2 paused.
     */
    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.pending(task, soFarBytes, totalBytes)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }

        // 1: pending
        tag.updateDownloading(1, soFarBytes.toLong(), totalBytes.toLong())
    }

    /**
     * No UI change here. The row keeps the state set by pending.
     */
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

        // 2: connected
        tag.updateDownloading(2, soFarBytes.toLong(), totalBytes.toLong())
    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.progress(task, soFarBytes, totalBytes)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }

        // 3: progress
        tag.updateDownloading(3, soFarBytes.toLong(), totalBytes.toLong())
    }

    /**
     * TasksManager removal runs only after the holder check passes, here and in paused and
     * completed.
     */
    override fun error(task: BaseDownloadTask, e: Throwable) {
        super.error(task, e)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }

        // -1: error
        tag.updateNotDownloaded(-1, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes())

        TasksManager.getImpl().removeTaskForViewHolder(task.getId())

    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.paused(task, soFarBytes, totalBytes)
        val tag = checkCurrentHolder(task)
        if (tag == null) {
            return
        }
        // -2: paused
        tag.updateNotDownloaded(-2, soFarBytes.toLong(), totalBytes.toLong())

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
