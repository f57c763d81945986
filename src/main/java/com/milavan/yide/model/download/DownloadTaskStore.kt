/*
 * Call order for a page: onCreate registers one connect listener and binds the service, rows call
 * addTaskForViewHolder and then updateViewHolder, removeTaskForViewHolder drops a row's task, and
 * onDestroy undoes all of it. The page is reached only through a WeakReference, so a service event
 * that arrives after the page is gone refreshes nothing. Status and byte counts are not stored
 * here; each query goes straight to FileDownloader.getImpl().
 */
package com.milavan.yide.model.download

import android.util.SparseArray
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadConnectListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import java.lang.ref.WeakReference

/**
 * 下载任务与列表行的对应关系：任务按 id 存放，行(holder)作为任务的 tag，下载回调据此找到要刷新的行。
 * 状态、已下载与总字节数都取自 FileDownloader。onCreate 绑定下载服务，服务连上或断开时通知页面刷新列表。
 */
abstract class DownloadTaskStore<A>(private val notifyDataChanged: (A) -> Unit) {

    /**
     * Keyed by BaseDownloadTask.id. Putting a task whose id is already present replaces the
     * earlier one.
     */
    private val tasks = SparseArray<BaseDownloadTask>()
    /**
     * The one listener added by the last onCreate, kept so it can be unregistered before a new one
     * is added and in onDestroy.
     */
    private var listener: FileDownloadConnectListener? = null

    /** 下载服务已连上，状态才可读 */
    val isReady: Boolean
        get() = FileDownloader.getImpl().isServiceConnected

    fun addTaskForViewHolder(task: BaseDownloadTask) {
        tasks.put(task.id, task)
    }

    fun removeTaskForViewHolder(id: Int) {
        tasks.remove(id)
    }

    fun updateViewHolder(id: Int, holder: Any) {
        // Does nothing when no task with this id is stored, e.g. after removeTaskForViewHolder or
        // onDestroy.
        tasks.get(id)?.setTag(holder)
    }

    /**
     * Compares with FileDownloadStatus.completed widened to Int, the same form that getStatus
     * returns.
     */
    fun isDownloaded(status: Int) = status == FileDownloadStatus.completed.toInt()

    fun getStatus(id: Int, path: String?): Int = FileDownloader.getImpl().getStatus(id, path).toInt()

    fun getSoFar(id: Int): Long = FileDownloader.getImpl().getSoFar(id)

    fun getTotal(id: Int): Long = FileDownloader.getImpl().getTotal(id)

    fun onCreate(activity: WeakReference<A>) {
        // When the service is already connected, this call adds no listener and does not invoke
        // the refresh callback.
        if (FileDownloader.getImpl().isServiceConnected) {
            return
        }
        FileDownloader.getImpl().bindService()
        // Drops a listener left over from an earlier onCreate, so one connect event does not
        // trigger the refresh twice.
        listener?.let { FileDownloader.getImpl().removeServiceConnectListener(it) }
        val connectListener = object : FileDownloadConnectListener() {
            override fun connected() {
                // get() is null once the page has been collected; the refresh is then skipped.
                activity.get()?.let(notifyDataChanged)
            }

            override fun disconnected() {
                activity.get()?.let(notifyDataChanged)
            }
        }
        listener = connectListener
        FileDownloader.getImpl().addServiceConnectListener(connectListener)
    }

    fun onDestroy() {
        listener?.let { FileDownloader.getImpl().removeServiceConnectListener(it) }
        listener = null
        tasks.clear()
    }
}
