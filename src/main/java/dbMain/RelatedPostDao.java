/*
 * Maps RelatedPost objects to and from the RELATED_POST table through AbstractDao. One column
 * order runs through Properties ordinals 0 to 6, the CREATE TABLE statement, bind slots 1 to 7 and
 * cursor offsets offset + 0 to offset + 6, and all four must change together. Every column is
 * nullable. A null is written by skipping its bind after clearBindings and is read back through
 * isNull. The date travels as epoch milliseconds.
 */
package dbMain;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table RELATED_POST.
 */
public class RelatedPostDao extends AbstractDao<RelatedPost, Long> {

    public static final String TABLENAME = "RELATED_POST";

    /**
     * Properties of entity RelatedPost, in column order; used by QueryBuilder and for column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PostId and NewsId are plain nullable columns with no index or unique constraint, so
         * queries on them compare column values only.
         */
        public final static Property PostId = new Property(1, Long.class, "postId", false, "POST_ID");
        public final static Property NewsId = new Property(2, Long.class, "newsId", false, "NEWS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property Views = new Property(5, Integer.class, "views", false, "VIEWS");
        /**
         * A Date property over an INTEGER column, so conditions on it compare millisecond values.
         */
        public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
    }

    public RelatedPostDao(DaoConfig config) {
        super(config);
    }

    public RelatedPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that is already present raises an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No unique constraint covers (POST_ID, NEWS_ID), so the table accepts several rows with
        // the same pair.
        db.execSQL("CREATE TABLE " + constraint + "'RELATED_POST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POST_ID' INTEGER," + // 1: postId
                "'NEWS_ID' INTEGER," + // 2: newsId
                "'TITLE' TEXT," + // 3: title
                "'IMG' TEXT," + // 4: img
                "'VIEWS' INTEGER," + // 5: views
                "'DATE' INTEGER);"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RELATED_POST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RelatedPost entity) {
        // Clears slots left over from the previous entity. Any null field below keeps its slot
        // unbound, and it would otherwise repeat the last bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so the insert gets a new rowid. A set id writes or
            // replaces that row.
            stmt.bindLong(1, id);
        }

        Long postId = entity.getPostId();
        if (postId != null) {
            // postId and newsId are bound independently; either can be null while the other is
            // set.
            stmt.bindLong(2, postId);
        }

        Long newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindLong(3, newsId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }

        Integer views = entity.getViews();
        if (views != null) {
            // The Integer is widened to long for the INTEGER column.
            stmt.bindLong(6, views);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds; for example, a Date one second after the epoch is
            // stored as 1000.
            stmt.bindLong(7, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RelatedPost readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read. This keeps a NULL POST_ID or
        // NEWS_ID as null instead of 0, and a NULL DATE as null instead of the epoch.
        RelatedPost entity = new RelatedPost( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // postId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // newsId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // views
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RelatedPost entity, int offset) {
        // Overwrites every field of an existing object from the cursor, using the same offsets and
        // conversions as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNewsId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setViews(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
    }

    @Override
    protected Long updateKeyAfterInsert(RelatedPost entity, long rowId) {
        // Copies the rowid into the entity. A later insertOrReplace with the same object then
        // targets this row instead of adding another.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RelatedPost entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update() be called on this DAO.
        return true;
    }

}
