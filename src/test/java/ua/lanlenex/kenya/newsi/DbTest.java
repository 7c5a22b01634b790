/*
 * Exercises the DaoSession that MyApplication holds, and the two repositories, on real SQLite
 * tables: each test seeds rows through repository calls and then reads them back. Several tests
 * call clear() on the session before reading, so loads go to the tables instead of returning
 * entities the session has cached; without it a test could pass on in-memory objects alone. The
 * small helpers build categories and posts with fixed field values, so expected ids, titles and
 * orders can be traced from the arguments. The upgrade test instead builds an old schema by hand
 * and reopens it through ProductOpenHelper.
 */
package ua.lanlenex.kenya.newsi;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import dbMain.Categories;
import dbMain.DaoMaster;
import dbMain.DaoSession;
import dbMain.Posts;
import dbMain.PostsCategoriesDao;
import dbMain.PostsDao;
import dbMain.RelatedPost;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.utils.db.ProductOpenHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The database, its upgrade steps and the repository rules, on Robolectric's SQLite. */
public class DbTest extends AppTestBase {

    /**
     * Arguments follow the Categories constructor order: id, name, active flag, custom flag,
     * position; getAllCategories is expected to sort on the last one.
     */
    private static Categories cat(long id, String name, boolean active, boolean custom, int position) {
        return new Categories(id, name, active, custom, position);
    }

    /**
     * Title is "t" plus the id, so post(12, …) is titled "t12"; the date comes from the
     * millisecond time, and favorite may be null, as a post arriving without a bookmark value.
     */
    private static Posts post(long id, long time, Boolean favorite) {
        return new Posts(id, "t" + id, "c", new Date(time), null, null, 1, "en", favorite);
    }

    /**
     * Reduces a list of Posts or Categories to their ids so an order can be checked with one
     * assertEquals; any other element type fails the cast.
     */
    private static List<Long> ids(List<?> list) {
        List<Long> res = new ArrayList<>();
        for (Object o : list) {
            res.add(o instanceof Posts ? ((Posts) o).getId() : ((Categories) o).getId());
        }
        return res;
    }

    /** MyApplication opens the database at the schema version with every table created. */
    @Test
    public void applicationOpensDatabaseWithAllTables() {
        DaoSession s = app().getDaoSession();
        assertEquals(DaoMaster.SCHEMA_VERSION, s.getDatabase().getVersion());
        // A count on a missing table would throw, so a zero sum over all four DAOs shows that
        // every table exists and starts empty.
        assertEquals(0, s.getCategoriesDao().count() + s.getPostsDao().count()
                + s.getPostsCategoriesDao().count() + s.getRelatedPostDao().count());
        // A fresh database has no bookmarks; calling size() here also shows the favourites query
        // returns a list, not null.
        assertEquals(0, PostsRepository.getFavoritePosts(app()).size());
    }

    /** A version-1 database opened through ProductOpenHelper runs upgrade-2.sql and keeps its rows. */
    @Test
    public void upgradeFromVersionOneRunsUpgradeSql() {
        // Builds the version-1 layout by hand: POSTS has no favourite column and there is no
        // related-post table, the two things version 2 must add.
        SQLiteDatabase v1 = app().openOrCreateDatabase("v1", 0, null);
        v1.execSQL("CREATE TABLE 'CATEGORIES' ('_id' INTEGER PRIMARY KEY ,'NAME' TEXT,'ACTIVE' INTEGER,"
                + "'CUSTOM_CATEGORY' INTEGER,'POSITION' INTEGER)");
        v1.execSQL("CREATE TABLE 'POSTS' ('_id' INTEGER PRIMARY KEY ,'TITLE' TEXT,'CONTENT' TEXT,"
                + "'DATE' INTEGER,'IMG' TEXT,'URL' TEXT,'VIEWS' INTEGER,'LANG' TEXT)");
        v1.execSQL("CREATE TABLE 'POSTS_CATEGORIES' ('_id' INTEGER PRIMARY KEY ,"
                + "'POST_ID' INTEGER NOT NULL ,'CATEGORY_ID' INTEGER NOT NULL )");
        // One row with only a title and a date, to check that the upgrade keeps existing data.
        v1.execSQL("INSERT INTO POSTS (_id, TITLE, DATE) VALUES (7, 'old', 1000)");
        // Version 1 is recorded and the connection closed, so ProductOpenHelper finds an older
        // file and must run its upgrade on open.
        v1.setVersion(1);
        v1.close();

        SQLiteDatabase db = new ProductOpenHelper(app(), "v1", null).getWritableDatabase();
        assertEquals(2, db.getVersion());
        DaoSession s = new DaoMaster(db).newSession();
        Posts old = s.getPostsDao().load(7L);
        assertEquals("old", old.getTitle());
        // The column added by the upgrade holds no value for old rows, so the flag reads as null.
        assertNull(old.getFavorite());
        // Writing the new column and inserting into the new table proves both exist after the
        // upgrade, not just that the version number changed.
        old.setFavorite(true);
        s.getPostsDao().update(old);
        s.getRelatedPostDao().insert(new RelatedPost(null, 7L, 8L, "r", null, 1, new Date()));
        // Drops cached entities so that the count and the load below read from the tables.
        s.clear();
        assertEquals(1, s.getPostsDao().queryBuilder().where(PostsDao.Properties.Favorite.eq(true)).count());
        assertEquals(Long.valueOf(8), s.getRelatedPostDao().loadAll().get(0).getNewsId());
        db.close();
    }

    /**
     * A refresh deletes active non-custom categories the backend no longer sends, with their links;
     * kept ones keep their active flag and position; inactive and custom ones stay.
     */
    @Test
    public void categoriesRefreshDeletesMissingAndKeepsLocalChoices() {
        // Seed: 1 inactive at position 7, 2 active at 3, 3 active and custom at 2, 4 active at 1,
        // 5 inactive at 9; post 10 is linked to categories 1 and 4.
        CategoriesRepository.insertOrUpdate(app(), Arrays.asList(cat(1, "a", false, false, 7),
                cat(2, "b", true, false, 3), cat(3, "c", true, true, 2), cat(4, "d", true, false, 1), cat(5, "e", false, false, 9)));
        PostsRepository.insertOrUpdate(app(), post(10, 1000, null),
                Arrays.asList(CategoriesRepository.getCategory(app(), 1), CategoriesRepository.getCategory(app(), 4)));

        // The refresh sends only 1 and 2, both at position 0, with 1 marked active under a new
        // name; 4 is active, not custom and absent, so it is the one deleted.
        CategoriesRepository.insertOrUpdate(app(), Arrays.asList(cat(1, "a2", true, false, 0),
                cat(2, "b", true, false, 0)));
        app().getDaoSession().clear();

        // Sorted by position ascending: 3 (2), 2 (3), 1 (7), 5 (9); category 2 kept its position 3
        // instead of the 0 that was sent.
        assertEquals(Arrays.asList(3L, 2L, 1L, 5L), ids(CategoriesRepository.getAllCategories(app())));
        Categories a = CategoriesRepository.getCategory(app(), 1);
        assertEquals("a2", a.getName());
        // Only the name follows the backend: the local inactive flag and position 7 survive the
        // sent values true and 0.
        assertEquals(false, a.getActive());
        assertEquals(Integer.valueOf(7), a.getPosition());
        // Deleting category 4 also removed its link, leaving post 10 in category 1 only, with a
        // single row in the link table.
        assertEquals(Arrays.asList(1L), ids(CategoriesRepository.getCategoriesForPost(app(), 10)));
        assertEquals(1, app().getDaoSession().getPostsCategoriesDao().queryBuilder()
                .where(PostsCategoriesDao.Properties.PostId.eq(10L)).count());
    }

    /** Posts of a category come newest first, cut by the limit; position and lookup by id follow. */
    @Test
    public void postsOfCategoryNewestFirstWithLimitAndPosition() {
        // Category a is active and b is inactive, which decides the result of
        // getActiveCategoriesForPost below.
        Categories a = cat(1, "a", true, false, 0);
        Categories b = cat(2, "b", false, false, 1);
        CategoriesRepository.insertOrUpdate(app(), Arrays.asList(a, b));
        // The times set the order: 14 (4000, only in b), 12 (3000), 13 (2000), 11 (1000); within a
        // this gives 12, 13, 11.
        PostsRepository.insertOrUpdate(app(), post(11, 1000, null), Arrays.asList(a));
        PostsRepository.insertOrUpdate(app(), post(12, 3000, null), Arrays.asList(a, b));
        PostsRepository.insertOrUpdate(app(), post(13, 2000, null), Arrays.asList(a));
        PostsRepository.insertOrUpdate(app(), post(14, 4000, null), Arrays.asList(b));
        app().getDaoSession().clear();

        // A limit of -1 returns every post of the category; a limit of 2 cuts the list to the two
        // newest.
        List<Posts> all = PostsRepository.getPostsByCategory(app(), a, -1);
        assertEquals(Arrays.asList(12L, 13L, 11L), ids(all));
        assertEquals("t12", all.get(0).getTitle());
        assertEquals(3000, all.get(0).getDate().getTime());
        assertEquals(Arrays.asList(12L, 13L), ids(PostsRepository.getPostsByCategory(app(), a, 2)));
        // The position is the index in the newest-first list, so post 11 is at 2; post 14 is not
        // in a and gives -1.
        assertEquals(2, PostsRepository.findPositionInList(app(), 11, a));
        assertEquals(-1, PostsRepository.findPositionInList(app(), 14, a));
        assertEquals("t14", PostsRepository.getPostById(app(), 14).getPosts().getTitle());
        // An unknown id still yields a wrapper object, whose post is null.
        assertNull(PostsRepository.getPostById(app(), 99).getPosts());
        assertEquals(Arrays.asList(1L, 2L), ids(CategoriesRepository.getCategoriesForPost(app(), 12)));
        // Post 12 is linked to both categories, but only a is active.
        assertEquals(Arrays.asList(1L), ids(CategoriesRepository.getActiveCategoriesForPost(app(), 12)));
    }

    /** A post stored again from the backend keeps its bookmark and gets no second link; related news replace. */
    @Test
    public void refreshedPostKeepsBookmark() {
        Categories a = cat(1, "a", true, false, 0);
        CategoriesRepository.insertOrUpdate(app(), a);
        PostsRepository.insertOrUpdate(app(), post(20, 1000, null), Arrays.asList(a));
        Posts p = PostsRepository.getPostById(app(), 20).getPosts();
        // The bookmark is set on the stored row before the backend copy arrives.
        p.setFavorite(true);
        PostsRepository.update(app(), p);

        // The fresh copy carries favorite null, as a backend post would, and a new title.
        Posts fresh = post(20, 1000, null);
        fresh.setTitle("new");
        // Stored again under the same category; the list below has one entry, so no duplicate link
        // was added, and favorite is still true.
        PostsRepository.insertOrUpdate(app(), fresh, Arrays.asList(a));
        // Two related rows for the same pair 20 and 21; the second replaces the first, leaving one
        // row titled r2.
        PostsRepository.insertOrUpdateRelatedNews(app(), Arrays.asList(new RelatedPost(null, 20L, 21L, "r", null, 1, new Date())));
        PostsRepository.insertOrUpdateRelatedNews(app(), Arrays.asList(new RelatedPost(null, 20L, 21L, "r2", null, 1, new Date())));
        app().getDaoSession().clear();

        List<Posts> list = PostsRepository.getPostsByCategory(app(), a, -1);
        assertEquals(1, list.size());
        assertEquals("new", list.get(0).getTitle());
        assertEquals(true, list.get(0).getFavorite());
        assertEquals(Arrays.asList(20L), ids(PostsRepository.getFavoritePosts(app())));
        List<RelatedPost> related = app().getDaoSession().getRelatedPostDao().loadAll();
        assertEquals(1, related.size());
        assertEquals("r2", related.get(0).getTitle());
    }
}
