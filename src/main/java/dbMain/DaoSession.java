/*
 * Builds one session over a SQLite database that owns four DAOs, one each for Categories,
 * RelatedPost, Posts and PostsCategories. The constructor takes a shared map of per-DAO configs
 * and clones each entry so this session has its own copy. It gives each copy an identity scope of
 * the requested type, creates the DAO on it, and registers that DAO with the base session under
 * its entity class. clear() empties those four identity scopes, and the getters return the same
 * DAO instances for the life of the session.
 */
package dbMain;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoriesDaoConfig;
    private final DaoConfig relatedPostDaoConfig;
    private final DaoConfig postsDaoConfig;
    private final DaoConfig postsCategoriesDaoConfig;

    private final CategoriesDao categoriesDao;
    private final RelatedPostDao relatedPostDao;
    private final PostsDao postsDao;
    private final PostsCategoriesDao postsCategoriesDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session and
        // leaves the shared map's entry as it was. If the map has no entry for one of the four DAO
        // classes, get returns null and the constructor throws.
        categoriesDaoConfig = daoConfigMap.get(CategoriesDao.class).clone();
        categoriesDaoConfig.initIdentityScope(type);

        relatedPostDaoConfig = daoConfigMap.get(RelatedPostDao.class).clone();
        relatedPostDaoConfig.initIdentityScope(type);

        postsDaoConfig = daoConfigMap.get(PostsDao.class).clone();
        postsDaoConfig.initIdentityScope(type);

        postsCategoriesDaoConfig = daoConfigMap.get(PostsCategoriesDao.class).clone();
        postsCategoriesDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, and each one
        // receives this session.
        categoriesDao = new CategoriesDao(categoriesDaoConfig, this);
        relatedPostDao = new RelatedPostDao(relatedPostDaoConfig, this);
        postsDao = new PostsDao(postsDaoConfig, this);
        postsCategoriesDao = new PostsCategoriesDao(postsCategoriesDaoConfig, this);

        registerDao(Categories.class, categoriesDao);
        registerDao(RelatedPost.class, relatedPostDao);
        registerDao(Posts.class, postsDao);
        registerDao(PostsCategories.class, postsCategoriesDao);
    }
    
    /**
     * Empties the cached entity objects held in each identity scope, so later loads build fresh
     * objects; rows in the database are not touched.
     */
    public void clear() {
        categoriesDaoConfig.getIdentityScope().clear();
        relatedPostDaoConfig.getIdentityScope().clear();
        postsDaoConfig.getIdentityScope().clear();
        postsCategoriesDaoConfig.getIdentityScope().clear();
    }

    public CategoriesDao getCategoriesDao() {
        return categoriesDao;
    }

    public RelatedPostDao getRelatedPostDao() {
        return relatedPostDao;
    }

    public PostsDao getPostsDao() {
        return postsDao;
    }

    public PostsCategoriesDao getPostsCategoriesDao() {
        return postsCategoriesDao;
    }

}
