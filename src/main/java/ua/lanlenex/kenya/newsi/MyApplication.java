package ua.lanlenex.kenya.newsi;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import dbMain.DaoMaster;
import dbMain.DaoSession;

import ua.lanlenex.kenya.newsi.utils.db.ProductOpenHelper;

/**
 * Opens the database once per process and keeps the session every repository reads through.
 */
public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Changing this name opens a different database file, and posts stored under the old name are
     * no longer read.
     */
    private static final String DB_NAME = "news-db";

    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Creates the tables on first open and runs the sql/upgrade-<n>.sql steps on a new version.
        SQLiteDatabase db = new ProductOpenHelper(this, DB_NAME, null).getWritableDatabase();
        // One session serves the whole process, so repositories share its identity scope and get
        // the same object for the same key.
        mDaoSession = new DaoMaster(db).newSession();
    }

    /**
     * Null until onCreate has run.
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
