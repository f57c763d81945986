package top.sydedor.core.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the app database at DaoMaster.SCHEMA_VERSION. A new database gets every table; an older
 * version is dropped and created again, since it only holds the cached user and download records.
 */
public class GenOpenHelper extends SQLiteOpenHelper {

    public GenOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(new StandardDatabase(db), true);
        onCreate(db);
    }
}
