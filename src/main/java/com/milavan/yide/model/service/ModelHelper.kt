/*
 * Reads and writes the local database for two things: the cached user, and three download tables
 * (Download, Downloading, Downloaded). Each table can be queried by item id or loaded whole.
 */
package com.milavan.yide.model.service

import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import top.sydedor.core.AppService
import top.sydedor.core.model.dao.DownloadDao
import top.sydedor.core.model.dao.DownloadedDao
import top.sydedor.core.model.dao.DownloadingDao
import top.sydedor.core.model.pojo.Download
import top.sydedor.core.model.pojo.Downloaded
import top.sydedor.core.model.pojo.Downloading
import top.sydedor.core.model.pojo.User
import top.sydedor.core.model.pojo.UserPersistence

/**
 * 本地数据库：缓存的当前用户与课程视频的下载记录
 */
object ModelHelper {

    /**
     * A getter, not a stored value, so every access reads AppService.dbHelper.daoSession at call
     * time.
     */
    private val session get() = AppService.dbHelper.daoSession

    /**
     * 缓存用户：表中只保留一行，内容为用户的 JSON；它也是当前登录的用户
     */
    fun cacheUser(user: User) {
        // Sets the in-memory uid and the saved USER_ID before the table is written. The list
        // adapters treat App.sUid == 0 as logged out.
        App.sUid = user.id
        AppService.preferencesHelper.saveConfig(AppConstant.USER_ID, user.id)
        val dao = session.userPersistenceDao
        // Deleting every row first keeps the table at a single row, so the firstOrNull in
        // fetchUser reads this user.
        dao.deleteAll()
        dao.insert(UserPersistence(user.id, AppService.gson.toJson(user)))
    }

    /**
     * 读取缓存的用户，没有缓存时为空的 User
     */
    fun fetchUser(): User {
        // An empty table returns a newly constructed User instead of null.
        val cached = session.userPersistenceDao.loadAll().firstOrNull() ?: return User()
        return AppService.gson.fromJson(cached.userInfo, User::class.java)
    }

    fun addDownloadTask(download: Download) {
        // insertOrReplace overwrites the row when a record with the same key exists, instead of
        // adding a second row.
        session.downloadDao.insertOrReplace(download)
    }

    fun addDownloadingTask(downloading: Downloading) {
        session.downloadingDao.insertOrReplace(downloading)
    }

    fun addDownloaded(downloaded: Downloaded) {
        session.downloadedDao.insertOrReplace(downloaded)
    }

    fun fetchDownloadByItemId(itemId: Int): List<Download> =
            session.downloadDao.queryBuilder().where(DownloadDao.Properties.ItemId.eq(itemId)).list()

    fun fetchDownloadedByItemId(itemId: Int): List<Downloaded> =
            session.downloadedDao.queryBuilder().where(DownloadedDao.Properties.ItemId.eq(itemId)).list()

    fun fetchDownloadingByItemId(itemId: Int): List<Downloading> =
            session.downloadingDao.queryBuilder().where(DownloadingDao.Properties.ItemId.eq(itemId)).list()

    fun fetchDownloadedTasks(): List<Downloaded> = session.downloadedDao.loadAll()

    fun fetchDownloadingTasks(): List<Downloading> = session.downloadingDao.loadAll()

    /**
     * 下载完成后把记录从下载中表删除
     */
    fun deletehasDownloadedById(id: Long) {
        // Removes only the Downloading row with this key. Recording the finished download is a
        // separate call to addDownloaded.
        session.downloadingDao.deleteByKey(id)
    }
}
