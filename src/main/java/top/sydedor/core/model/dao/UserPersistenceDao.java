/*
 * Maps UserPersistence objects to a two-column SQLite table holding a required integer ID and a
 * nullable USER_INFO text. Writes go through the two bindValues overloads and reads through the
 * two readEntity methods, all using the same column order. The key type is Void because ID is not
 * declared as a primary key, so every key method reports that no key exists.
 */
package top.sydedor.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import top.sydedor.core.model.pojo.UserPersistence;

/** 
 * DAO for table "USER_PERSISTENCE".
*/
public class UserPersistenceDao extends AbstractDao<UserPersistence, Void> {

    public static final String TABLENAME = "USER_PERSISTENCE";

    /**
     * Properties of entity UserPersistence.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position: 0 here matches bind index 1 and
         * cursor offset + 0. The false argument marks the column as not the primary key.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property UserInfo = new Property(1, String.class, "userInfo", false, "USER_INFO");
    }


    public UserPersistenceDao(DaoConfig config) {
        super(config);
    }
    
    public UserPersistenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so running it against an
        // existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PERSISTENCE\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"USER_INFO\" TEXT);"); // 1: userInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PERSISTENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserPersistence entity) {
        // Clearing first matters when the statement is reused. If userInfo is null, slot 2 stays
        // unbound and is written as NULL rather than keeping the previous entity's text.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String userInfo = entity.getUserInfo();
        if (userInfo != null) {
            stmt.bindString(2, userInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserPersistence entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String userInfo = entity.getUserInfo();
        if (userInfo != null) {
            stmt.bindString(2, userInfo);
        }
    }

    /**
     * The table has no primary key, so no key can be read from a row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserPersistence readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same code works when these columns follow
        // others in a wider cursor. A NULL USER_INFO comes back as null, not as an empty string.
        UserPersistence entity = new UserPersistence( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserPersistence entity, int offset) {
        // Refills an existing instance in place, with the same column order and null handling as
        // the method above.
        entity.setId(cursor.getInt(offset + 0));
        entity.setUserInfo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(UserPersistence entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(UserPersistence entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserPersistence entity) {
        // Always false, since no entity carries a key value.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
