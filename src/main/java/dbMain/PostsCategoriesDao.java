/*
 * Maps PostsCategories link rows to and from the POSTS_CATEGORIES table through AbstractDao. Only
 * the id is nullable. The post and category ids are primitive longs that are always bound and
 * always read, with no null checks. The shared column order is id, POST_ID, CATEGORY_ID.
 * Properties ordinals, the CREATE statement, the bind slots and the cursor offsets must all keep
 * that order.
 */
package dbMain;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table POSTS_CATEGORIES, the post-to-category links.
 */
public class PostsCategoriesDao extends AbstractDao<PostsCategories, Long> {

    public static final String TABLENAME = "POSTS_CATEGORIES";

    /**
     * Properties of entity PostsCategories, in column order; used by QueryBuilder and for column
     * names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with long.class, not Long.class, to match the primitive entity field.
         */
        public final static Property PostId = new Property(1, long.class, "postId", false, "POST_ID");
        public final static Property CategoryId = new Property(2, long.class, "categoryId", false, "CATEGORY_ID");
    }

    public PostsCategoriesDao(DaoConfig config) {
        super(config);
    }

    public PostsCategoriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // POST_ID and CATEGORY_ID are NOT NULL, but the table has no unique index on the pair, so
        // storing the same link twice adds a second row with a new _id.
        db.execSQL("CREATE TABLE " + constraint + "'POSTS_CATEGORIES' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POST_ID' INTEGER NOT NULL ," + // 1: postId
                "'CATEGORY_ID' INTEGER NOT NULL );"); // 2: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POSTS_CATEGORIES'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PostsCategories entity) {
        // Clearing matters because the id slot may be skipped, and a reused statement would
        // otherwise keep the last bound id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check because the fields are primitive. An entity whose ids were
        // never set stores 0 in both columns.
        stmt.bindLong(2, entity.getPostId());
        stmt.bindLong(3, entity.getCategoryId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PostsCategories readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read without isNull checks because the table declares them NOT NULL.
        PostsCategories entity = new PostsCategories( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // postId
                cursor.getLong(offset + 2) // categoryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PostsCategories entity, int offset) {
        // Overwrites all three fields of an existing object, reading columns at offset + 0 through
        // offset + 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(PostsCategories entity, long rowId) {
        // Copies the new rowid into the link entity, so a later delete or update by key targets
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PostsCategories entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
