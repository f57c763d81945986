/*
 * A single shared store for the download list page, whose service events call
 * postNotifyDataChanged on DownloadListActivity.
 */
package com.milavan.yide.model.download

import com.milavan.yide.ui.activity.DownloadListActivity

/**
 * 下载列表页的下载任务(下载中列表的行)
 */
class DownloadingManager private constructor() : DownloadTaskStore<DownloadListActivity>({ it.postNotifyDataChanged() }) {

    companion object {
        val impl = DownloadingManager()
    }
}
