/*
 * Maps Posts objects to and from the POSTS table through AbstractDao. One column order runs
 * through Properties ordinals 0 to 8, the CREATE TABLE statement, bindValues slots 1 to 9 and
 * readEntity offsets offset + 0 to offset + 8. Inserting or moving a field means changing all
 * four. Each field is nullable: a null is written by skipping its bind and is read back by
 * checking isNull. Two conversions apply: a Date is stored as epoch milliseconds, and favorite is
 * stored as 1/0.
 */
package dbMain;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table POSTS.
 */
public class PostsDao extends AbstractDao<Posts, Long> {

    public static final String TABLENAME = "POSTS";

    /**
     * Properties of entity Posts, in column order; used by QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * The primary key maps to "_id". The other properties use upper-case column names that
         * must match the CREATE TABLE text below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * The Java type is Date, but the column is INTEGER, so QueryBuilder conditions and
         * ordering on this property work on the stored millisecond value. Ordering by date
         * therefore sorts by time.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Views = new Property(6, Integer.class, "views", false, "VIEWS");
        public final static Property Lang = new Property(7, String.class, "lang", false, "LANG");
        /**
         * A Boolean property over an INTEGER column, stored as 1 or 0.
         */
        public final static Property Favorite = new Property(8, Boolean.class, "favorite", false, "FAVORITE");
    }

    public PostsDao(DaoConfig config) {
        super(config);
    }

    public PostsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases the rowid, so inserting a post with a null id gets a
        // new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'POSTS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'DATE' INTEGER," + // 3: date
                "'IMG' TEXT," + // 4: img
                "'URL' TEXT," + // 5: url
                "'VIEWS' INTEGER," + // 6: views
                "'LANG' TEXT," + // 7: lang
                "'FAVORITE' INTEGER);"); // 8: favorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, a missing POSTS table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POSTS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Posts entity) {
        // Needed because each null field below leaves its slot unbound. Without clearing, a reused
        // statement would write the previous post's value into that column.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When the id is null, slot 1 stays NULL and insert assigns a fresh rowid. When it is
            // set, the row is written under that key.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // The date is stored as epoch milliseconds. For example, a Date one day after the
            // epoch is stored as 86400000.
            stmt.bindLong(4, date.getTime());
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        Integer views = entity.getViews();
        if (views != null) {
            // The Integer is widened to long for the bind; the column type is INTEGER.
            stmt.bindLong(7, views);
        }

        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(8, lang);
        }

        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // true binds 1 and false binds 0. null skips the bind, so the column gets NULL.
            stmt.bindLong(9, favorite ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Posts readEntity(Cursor cursor, int offset) {
        // Reverses bindValues. For example, DATE = 86400000 becomes a Date one day after the
        // epoch, and FAVORITE = 1 becomes true. Any NULL column yields a null field.
        Posts entity = new Posts( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // views
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lang
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // favorite
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Posts entity, int offset) {
        // Refreshes an existing object with the same conversions, replacing every field, including
        // setting a field to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setViews(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLang(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFavorite(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Posts entity, long rowId) {
        // Stores the insert's rowid on the entity, so the caller's object carries the key it was
        // saved under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Posts entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true permits update(post) on this DAO.
        return true;
    }

}
