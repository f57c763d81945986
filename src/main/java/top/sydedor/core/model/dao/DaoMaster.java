/*
 * Ties the four DAOs into one greenDAO schema. The static createAllTables and dropAllTables run
 * each table's own create or drop SQL, and GenOpenHelper calls them when the database is first
 * created or its version changes. An instance wraps an open database, registers one DAO config per
 * class, and hands out DaoSessions that share those configs.
 */
package top.sydedor.core.model.dao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes GenOpenHelper drop and recreate every table on the next open, which loses
     * the stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserPersistenceDao.createTable(db, ifNotExists);
        DownloadDao.createTable(db, ifNotExists);
        DownloadedDao.createTable(db, ifNotExists);
        DownloadingDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserPersistenceDao.dropTable(db, ifExists);
        DownloadDao.dropTable(db, ifExists);
        DownloadedDao.dropTable(db, ifExists);
        DownloadingDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserPersistenceDao.class);
        registerDaoClass(DownloadDao.class);
        registerDaoClass(DownloadedDao.class);
        registerDaoClass(DownloadingDao.class);
    }

    public DaoSession newSession() {
        // Session scope means that within one session, loading the same key returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
