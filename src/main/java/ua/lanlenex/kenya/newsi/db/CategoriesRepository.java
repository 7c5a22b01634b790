/*
 * Reads and writes Categories rows through the greenDAO CategoriesDao taken from the application's
 * DaoSession; every method is static and takes a Context to reach it. A server sync goes through
 * insertOrUpdate with a list. That method first deletes stored categories the server no longer
 * sends, then upserts each received one while keeping its stored active flag and position.
 * Deletions clear the post-to-category link rows in Posts2CategoriesRepository before removing the
 * categories themselves. Lookups filter by the active flag and sort by position where needed.
 */
package ua.lanlenex.kenya.newsi.db;

import android.content.Context;

import dbMain.Categories;
import dbMain.CategoriesDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.MyApplication;

public class CategoriesRepository {

    public static void insertOrUpdate(@NotNull Context context, @NotNull List<Categories> categories){
        deleteStaleCategories(context, categories);

        for(Categories category : categories){
            insertOrUpdate(context, category);
        }
    }

    /**
     * Only active, non-custom categories are candidates, so inactive or custom ones survive a sync
     * even when the server omits them. Example: stored ids 1, 2 and 3 with received ids 2, 3 and 4
     * give a deletion list holding only 1; id 4 is inserted later by the upsert loop.
     */
    private static void deleteStaleCategories(@NotNull Context c, @NotNull List<Categories> receivedList){
        List<Categories> savedCategories = getNonCustomCategories(c);
        List<Categories> shouldBeDeleted = new LinkedList<>();

        boolean found = false;
        for(Categories savedCategory : savedCategories){
            for(Categories serverCategory : receivedList){
                if(savedCategory.getId().equals(serverCategory.getId())) {
                    found = true;
                    break;
                }
            }

            if(!found){
                shouldBeDeleted.add(savedCategory);
            }
            // Resetting the flag makes each stored category start unmatched.
            found = false;
        }

        deleteCategory(c, shouldBeDeleted);
    }

    public static void deleteCategory(@NotNull Context context, List<Categories> shouldBeDeleted) {
        // Link rows go first so no POSTS_CATEGORIES row is left referring to a deleted category.
        Posts2CategoriesRepository.removeCategory(context, shouldBeDeleted);
        getCategoriesModel(context).deleteInTx(shouldBeDeleted);
    }

    public static void insertOrUpdate(@NotNull Context context, @NotNull Categories category){
        Categories oldCategory = null;
        // A category without an id has no stored counterpart and is written exactly as received.
        if(category.getId() != null){
            oldCategory = getCategory(context, category.getId());
        }
        if(oldCategory != null){
            // The received active flag and position are replaced with the stored ones, so a sync
            // keeps the locally stored ordering and active state.
            category.setActive(oldCategory.getActive());
            category.setPosition(oldCategory.getPosition());
        }

        getCategoriesModel(context).insertOrReplace(category);
    }

    public static Categories getCategory(@NotNull Context context, long id){
        return getCategoriesModel(context).load(id);
    }

    /**
     * Returns null when no category has this id or when the stored one is inactive.
     */
    public static Categories getActiveCategory(@NotNull Context context, long id){
        QueryBuilder<Categories> qb = getCategoriesModel(context).queryBuilder();
        return qb.where(
                qb.and(
                        CategoriesDao.Properties.Active.eq(true),
                        CategoriesDao.Properties.Id.eq(id)
                )).build().unique();
    }

    public static void clearCategories(@NotNull Context context){
        List<Categories> categoriesList = getCategoriesModel(context).loadAll();
        Posts2CategoriesRepository.removeCategory(context,categoriesList);
        getCategoriesModel(context).deleteAll();
    }

    public static List<Categories> getNonCustomCategories(@NotNull Context context){
        QueryBuilder<Categories> builder = getCategoriesModel(context).queryBuilder();
        WhereCondition where = builder.and(CategoriesDao.Properties.Active.eq(true), CategoriesDao.Properties.CustomCategory.eq(false));
        return builder.where(where)
                .build().list();
    }

    public static List<Categories> getAllCategories(@NotNull Context c){
        return getCategoriesModel(c)
                .queryBuilder()
                .orderAsc(CategoriesDao.Properties.Position)
                .build()
                .list();
    }

    public static List<Categories> getAllActiveCategories(@NotNull Context c){
        return getCategoriesModel(c)
                .queryBuilder()
                .where(CategoriesDao.Properties.Active.eq(true))
                .orderAsc(CategoriesDao.Properties.Position)
                .build()
                .list();
    }

    public static List<Categories> getCategoriesForPost(Context c, long postId) {
        return Posts2CategoriesRepository.getCategoriesForPost(c, postId);
    }

    public static List<Categories> getActiveCategoriesForPost(Context c, long postId) {
        return Posts2CategoriesRepository.getActiveCategoriesForPost(c, postId);
    }

    private static CategoriesDao getCategoriesModel(@NotNull Context c){
        return ((MyApplication)c.getApplicationContext()).getDaoSession().getCategoriesDao();
    }
}
