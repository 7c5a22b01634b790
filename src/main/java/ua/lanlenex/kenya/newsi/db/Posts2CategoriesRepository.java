/*
 * Maintains the POSTS_CATEGORIES link table that ties posts to categories, and answers joined
 * lookups across it. Inserts and removals go through the greenDAO PostsCategoriesDao. Removals
 * load the link rows, filter them in memory by category or post id and delete the matches in one
 * transaction. The read queries are raw SQL templates whose placeholder words are swapped by
 * String.replace for real table and column names and the numeric id, then run on the DaoSession's
 * SQLiteDatabase. Each read skips the link table's leading columns and lets PostsDao or
 * CategoriesDao read the entity from the joined part of the row.
 */
package ua.lanlenex.kenya.newsi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dbMain.Categories;
import dbMain.CategoriesDao;
import dbMain.Posts;
import dbMain.PostsCategories;
import dbMain.PostsCategoriesDao;
import dbMain.PostsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.MyApplication;

public class Posts2CategoriesRepository {
    private static final String TAG = Posts2CategoriesRepository.class.getSimpleName();

    private static PostsCategoriesDao getPosts2CategoriesModel(@NotNull Context c){
        return ((MyApplication)c.getApplicationContext()).getDaoSession().getPostsCategoriesDao();
    }

    public static void removeCategory(@NotNull Context c, @NotNull List<Categories> shouldBeDeleted){
        for(Categories categories : shouldBeDeleted){
            removeCategory(c, categories);
        }

    }

    public static void removeCategory(@NotNull Context c, @NotNull Categories category){
        // Matching is done in memory over every stored link row rather than with a query.
        Iterator<PostsCategories> i = getPosts2CategoriesModel(c).loadAll().iterator();
        List<PostsCategories> shouldBeDeleted = new LinkedList<>();

        PostsCategories pc;
        while(i.hasNext()){
            pc = i.next();
            if(pc.getCategoryId() == category.getId()){
                shouldBeDeleted.add(pc);
            }
        }

        getPosts2CategoriesModel(c).deleteInTx(shouldBeDeleted);
    }

    public static void insertOrReplace(@NotNull Context c, @NotNull Posts post, @NotNull Categories category){
        PostsCategories pc = new PostsCategories();
        pc.setPostId(post.getId());
        pc.setCategoryId(category.getId());

        // An existing row with the same post and category makes this call a no-op, so repeated
        // calls in sequence never add a second identical link.
        QueryBuilder<PostsCategories> qb = getPosts2CategoriesModel(c).queryBuilder();
        List<PostsCategories> list = qb.where(
                qb.and(PostsCategoriesDao.Properties.CategoryId.eq(pc.getCategoryId()), PostsCategoriesDao.Properties.PostId.eq(pc.getPostId()))
        ).build().list();

        if (list.size() == 0) {
            getPosts2CategoriesModel(c).insertOrReplace(pc);
        }
    }

    public static void insertOrReplace(@NotNull Context c, @NotNull Posts posts, @NotNull List<Categories> categories){
        for(Categories category : categories){
            insertOrReplace(c, posts, category);
        }
    }

    public static void removePost(@NotNull Context c, @NotNull Posts post) {
        Iterator<PostsCategories> i = getPosts2CategoriesModel(c).loadAll().iterator();
        List<PostsCategories> shouldBeDeleted = new LinkedList<>();

        PostsCategories pc;
        while(i.hasNext()){
            pc = i.next();
            if(pc.getPostId() == post.getId()){
                shouldBeDeleted.add(pc);
            }
        }

        getPosts2CategoriesModel(c).deleteInTx(shouldBeDeleted);
    }

    @NotNull
    public static List<Posts> getPostsByCategory(@NotNull Context c, @NotNull Categories category, int limit){
        String query = "SELECT * FROM PC_TABLE " +
                " LEFT JOIN POST_TABLE " +
                " ON POST_TABLE.ID = PC_TABLE.POST_ID " +
                " WHERE PC_TABLE.CATEGORY_ID = RECEIVED_CAT_ID " +
                " ORDER BY POST_TABLE.DATE DESC ";

        // A limit of -1 adds no LIMIT clause; for example, a limit of 20 appends LIMIT 20 after
        // the DESC ordering.
        if(limit != -1){
            query = query+" LIMIT "+limit;
        }

        // These are plain substring replacements applied in order: placeholder table names, the
        // link-table post and category columns, the category id literal, .ID to the _id key, and
        // then the date column. Example: with category id 7, the WHERE clause becomes a comparison
        // of the POSTS_CATEGORIES category column with 7.
        query = query.replace("PC_TABLE", "POSTS_CATEGORIES");
        query = query.replace("POST_ID", PostsCategoriesDao.Properties.PostId.columnName)
                .replace("POST_TABLE", "POSTS");
        query = query.replace("CATEGORY_ID", PostsCategoriesDao.Properties.CategoryId.columnName);
        query = query.replace("RECEIVED_CAT_ID", String.valueOf(category.getId()))
                .replace(".ID", "._id");
        query = query.replace("DATE", PostsDao.Properties.Date.columnName);
        query = query.replace("LANG", PostsDao.Properties.Lang.columnName);

        // The id is already embedded as text, so the selection-args array stays empty.
        Cursor cursor = getDb(c).rawQuery(query, new String[0]);

        List<Posts> res = new LinkedList<>();
        if(cursor != null){
            if(cursor.moveToFirst()){
                // SELECT * lists the link table's columns before the joined POSTS columns. Offset
                // 3 makes readEntity start at the first POSTS column, which holds only while the
                // link table contributes three columns.
                int offset = 3;
                do{
                    res.add(getPostsDao(c).readEntity(cursor, offset));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return res;
    }

    public static List<Posts> getPostsByCategory(@NotNull Context c, @NotNull Categories category){
        // Passes -1, so every linked post is returned, newest first.
        return getPostsByCategory(c, category, -1);
    }

    /**
     * Finds a post through its link rows, so a post with no category link is not found and null is
     * returned.
     */
    public static Posts getPostsById(@NotNull Context c, long postId) {
        String query = "SELECT * FROM PC_TABLE " +
                " LEFT JOIN POST_TABLE " +
                " ON POST_TABLE.ID = PC_TABLE.POST_ID " +
                " WHERE PC_TABLE.POST_ID = RECEIVED_POST_ID " +
                " LIMIT 1 ";

        query = query.replace("PC_TABLE", "POSTS_CATEGORIES");
        query = query.replace("POST_ID", PostsCategoriesDao.Properties.PostId.columnName)
                .replace("POST_TABLE", "POSTS");
        query = query.replace("RECEIVED_POST_ID", String.valueOf(postId))
                .replace(".ID", "._id");

        Cursor cursor = getDb(c).rawQuery(query, new String[0]);

        Posts res = null;
        if(cursor != null){
            if(cursor.moveToFirst()){
                int offset = 3;
                // LIMIT 1 allows at most one row, so res is assigned at most once.
                do{
                    res = getPostsDao(c).readEntity(cursor, offset);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return res;
    }

    @NotNull
    public static List<Categories> getCategoriesForPost(@NotNull Context c, long postId){
        // The lowercase placeholders are swapped below for table and column names, while c._id is
        // used as written.
        String query = " SELECT * FROM pc_table pc " +
                " LEFT JOIN category_table c " +
                " ON c._id = pc.category_id " +
                " WHERE pc.post_id = "+postId;
        query = query.replace("pc_table", "POSTS_CATEGORIES");
        query = query.replace("category_table", "CATEGORIES");
        query = query.replace("category_id", PostsCategoriesDao.Properties.CategoryId.columnName);
        query = query.replace("post_id", PostsCategoriesDao.Properties.PostId.columnName);

        Cursor cursor = getDb(c).rawQuery(query, new String[0]);

        List<Categories> res = new LinkedList<>();
        if(cursor != null){
            if(cursor.moveToFirst()){
                // Offset 3 again skips the link-table columns, so CategoriesDao reads from the
                // CATEGORIES part of each row.
                int offset = 3;
                do{
                    res.add(getCategoriesDao(c).readEntity(cursor, offset));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return res;
    }

    public static List<Categories> getActiveCategoriesForPost(Context c, long postId) {
        String query = " SELECT * FROM pc_table pc " +
                " LEFT JOIN category_table c " +
                " ON c._id = pc.category_id " +
                " WHERE c.active == 1 AND pc.post_id = "+postId;
        query = query.replace("pc_table", "POSTS_CATEGORIES");
        query = query.replace("category_table", "CATEGORIES");
        query = query.replace("category_id", PostsCategoriesDao.Properties.CategoryId.columnName);
        query = query.replace("post_id", PostsCategoriesDao.Properties.PostId.columnName);
        query = query.replace("active", CategoriesDao.Properties.Active.columnName);

        Cursor cursor = getDb(c).rawQuery(query, new String[0]);

        List<Categories> res = new LinkedList<>();
        if(cursor != null){
            if(cursor.moveToFirst()){
                int offset = 3;
                do{
                    res.add(getCategoriesDao(c).readEntity(cursor, offset));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return res;
    }

    /**
     * Each helper casts the application context to MyApplication to reach the DaoSession, so the
     * app must run with that Application class.
     */
    private static SQLiteDatabase getDb(@NotNull Context context){
        return ((MyApplication)context.getApplicationContext()).getDaoSession().getDatabase();
    }

    private static PostsDao getPostsDao(@NotNull Context context){
        return ((MyApplication)context.getApplicationContext()).getDaoSession().getPostsDao();
    }

    private static CategoriesDao getCategoriesDao(@NotNull Context c){
        return ((MyApplication)c.getApplicationContext()).getDaoSession().getCategoriesDao();
    }
}
