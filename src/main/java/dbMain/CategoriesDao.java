/*
 * Maps Categories objects to and from the CATEGORIES SQLite table through greenDAO's AbstractDao.
 * One column order runs through Properties ordinals, the CREATE TABLE statement, the bindValues
 * slots (ordinal + 1) and the readEntity cursor offsets (offset + ordinal). A change to one of
 * these needs the same change in all four. Null fields are written by leaving their slot unbound
 * and are read back through isNull checks. Booleans travel as the integers 1 and 0.
 */
package dbMain;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CATEGORIES.
 */
public class CategoriesDao extends AbstractDao<Categories, Long> {

    public static final String TABLENAME = "CATEGORIES";

    /**
     * Properties of entity Categories, in column order; used by QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary-key property, mapped to the "_id" column rather
         * than an upper-case name like the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Active = new Property(2, Boolean.class, "active", false, "ACTIVE");
        public final static Property CustomCategory = new Property(3, Boolean.class, "customCategory", false, "CUSTOM_CATEGORY");
        public final static Property Position = new Property(4, Integer.class, "position", false, "POSITION");
    }

    public CategoriesDao(DaoConfig config) {
        super(config);
    }

    public CategoriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, calling this on an existing table does nothing; without it, SQLite
        // raises an error because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so an insert with a null id gets
        // a fresh id. The ACTIVE and CUSTOM_CATEGORY columns hold booleans as INTEGER because
        // SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORIES' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ACTIVE' INTEGER," + // 2: active
                "'CUSTOM_CATEGORY' INTEGER," + // 3: customCategory
                "'POSITION' INTEGER);"); // 4: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent throws an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORIES'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Categories entity) {
        // The statement is reused across entities, and a null field leaves its slot unbound.
        // Clearing first makes such a slot go in as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // If the id is null, slot 1 stays NULL and SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Boolean active = entity.getActive();
        if (active != null) {
            // Stored as 1 for true and 0 for false. A null flag skips the bind and is stored as
            // NULL.
            stmt.bindLong(3, active ? 1L : 0L);
        }

        Boolean customCategory = entity.getCustomCategory();
        if (customCategory != null) {
            stmt.bindLong(4, customCategory ? 1L : 0L);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor row, so its columns
        // can sit after other columns in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Categories readEntity(Cursor cursor, int offset) {
        // Any non-zero stored value reads back as true. For example, ACTIVE = 1 gives true, 0
        // gives false, and NULL gives null.
        Categories entity = new Categories( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // active
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // customCategory
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // position
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Categories entity, int offset) {
        // Fills an existing object in place with the same offsets and conversions as the
        // constructing overload above, overwriting every field, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setCustomCategory(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Categories entity, long rowId) {
        // Copies the rowid returned by the insert into the entity, so later updates or deletes by
        // key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Categories entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on this DAO. The other DAOs in this package do the same.
        return true;
    }

}
