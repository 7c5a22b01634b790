/*
 * Ties the four DAOs into one schema at version 2. The static helpers create or drop all four
 * tables in one go. OpenHelper runs the create step when a new database file is made. The
 * constructor registers each DAO class so that newSession can build a DaoSession from daoConfigMap
 * over the same SQLiteDatabase. The shown CREATE statements declare no foreign keys, so the table
 * order here carries no dependency.
 */
package dbMain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    private static final String TAG = DaoMaster.class.getSimpleName();
    /**
     * SQLiteOpenHelper receives this value. A larger number than the one stored in an existing
     * file makes Android call onUpgrade, which the abstract OpenHelper leaves to its subclasses.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CategoriesDao.createTable(db, ifNotExists);
        RelatedPostDao.createTable(db, ifNotExists);
        PostsDao.createTable(db, ifNotExists);
        PostsCategoriesDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CategoriesDao.dropTable(db, ifExists);
        RelatedPostDao.dropTable(db, ifExists);
        PostsDao.dropTable(db, ifExists);
        PostsCategoriesDao.dropTable(db, ifExists);
    }

    /**
     * Creates all tables on first open; subclasses say how a version step is done.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "Creating tables for schema version " + SCHEMA_VERSION);
            // The value false is enough here because onCreate only runs for a new database file,
            // where no table exists yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that DAO class to daoConfigMap, and every
        // DaoSession built below reads from that map.
        registerDaoClass(CategoriesDao.class);
        registerDaoClass(RelatedPostDao.class);
        registerDaoClass(PostsDao.class);
        registerDaoClass(PostsCategoriesDao.class);
    }

    public DaoSession newSession() {
        // IdentityScopeType.Session makes the session cache loaded entities, so loading the same
        // key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
