/*
 * Maps Downloaded objects to the eight-column DOWNLOADED table through greenDAO. DaoMaster calls
 * the static createTable and dropTable, and the instance methods bind an entity's fields into
 * insert or update statements and rebuild entities from cursor rows. Properties ordinals, CREATE
 * TABLE column order, bind index minus one and cursor offset all describe the same positions.
 * Reordering or adding a field means changing every one of them and raising
 * DaoMaster.SCHEMA_VERSION.
 */
package top.sydedor.core.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import top.sydedor.core.model.pojo.Downloaded;

/** 
 * DAO for table "DOWNLOADED".
 * One row per finished course video, keyed by the download task id.
*/
public class DownloadedDao extends AbstractDao<Downloaded, Long> {

    public static final String TABLENAME = "DOWNLOADED";

    /**
     * Properties of entity Downloaded.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag is true here, and the field id lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, int.class, "courseId", false, "COURSE_ID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Resource = new Property(3, String.class, "resource", false, "RESOURCE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property ItemId = new Property(5, int.class, "itemId", false, "ITEM_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * Total is long.class, stored in a plain INTEGER column that SQLite keeps as up to 64
         * bits.
         */
        public final static Property Total = new Property(7, long.class, "total", false, "TOTAL");
    }


    public DownloadedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The constraint is empty when ifNotExists is false, so the statement fails if the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 1: courseId
                "\"PATH\" TEXT," + // 2: path
                "\"RESOURCE\" TEXT," + // 3: resource
                "\"URL\" TEXT," + // 4: url
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 5: itemId
                "\"NAME\" TEXT," + // 6: name
                "\"TOTAL\" INTEGER NOT NULL );"); // 7: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op, which lets GenOpenHelper's
        // upgrade run on any prior state.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Downloaded entity) {
        // Reused statements keep earlier bindings; clearing first makes every skipped nullable
        // slot NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns the next row id to the INTEGER PRIMARY KEY
            // column.
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, which satisfies the NOT NULL columns.
        stmt.bindLong(2, entity.getCourseId());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(4, resource);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.getItemId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // TOTAL is ordinal 7 and so uses bind index 8, the last slot.
        stmt.bindLong(8, entity.getTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Downloaded entity) {
        // Mirror of the overload above for Android's SQLiteStatement; any change must be made in
        // both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCourseId());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String resource = entity.getResource();
        if (resource != null) {
            stmt.bindString(4, resource);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.getItemId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getTotal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0, and a NULL _id comes back
        // as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Downloaded readEntity(Cursor cursor, int offset) {
        // NULL string columns become null, while the int and long columns are read directly
        // because the schema forbids NULL there. With offset 0, courseId is column 1 and total is
        // column 7.
        Downloaded entity = new Downloaded( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // courseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // resource
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.getInt(offset + 5), // itemId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getLong(offset + 7) // total
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Downloaded entity, int offset) {
        // Overwrites every field of an existing object from the same columns, in the same order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setItemId(cursor.getInt(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotal(cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(Downloaded entity, long rowId) {
        // After an insert, the entity's id becomes the row id SQLite returned, so hasKey then
        // reports true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Downloaded entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Downloaded entity) {
        // Requires a non-null entity and is true once an id is set.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
