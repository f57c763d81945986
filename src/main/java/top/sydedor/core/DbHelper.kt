/*
 * Lazily creates one process-wide database wrapper. It opens the "GenDB" database through
 * GenOpenHelper and exposes the writable SQLiteDatabase and a DaoSession built on it.
 */
package top.sydedor.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import top.sydedor.core.model.dao.DaoMaster
import top.sydedor.core.model.dao.DaoSession
import top.sydedor.core.model.dao.GenOpenHelper

class DbHelper private constructor(context: Context) {

    companion object {
        private var sDbHelper: DbHelper? = null
        private var DB_NAME: String = "GenDB"

        fun getInstance(context: Context): DbHelper {
            // The context matters only on the first call. Later calls return the existing
            // instance, whatever context they pass.
            if (sDbHelper == null) {
                sDbHelper = DbHelper(context)
            }
            return sDbHelper as DbHelper
        }
    }

    val db: SQLiteDatabase
    val daoSession: DaoSession


    init {
        // 通过 GenOpenHelper 得到一个 SQLiteDatabase 对象
        val helper = GenOpenHelper(context, DB_NAME, null)
        // Opened once here and held for the life of this instance, so every DAO from daoSession
        // shares this connection.
        db = helper.writableDatabase
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接

        // DaoMaster 用于管理指定数据库版本的 DAO 类
        val daoMaster = DaoMaster(db)

        // DaoSession 用于管理指定数据库各个表的 DAO 对象
        daoSession = daoMaster.newSession()
    }
}
