package ua.lanlenex.kenya.newsi.db;

import android.content.Context;

import dbMain.Categories;
import dbMain.Posts;
import dbMain.PostsDao;
import dbMain.RelatedPost;
import dbMain.RelatedPostDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.MyApplication;

/**
 * Static helpers over the posts and related posts DAOs; category links go through
 * Posts2CategoriesRepository.
 */
public class PostsRepository {
    private static final String TAG = PostsRepository.class.getSimpleName();

    /**
     * A post as found through its category links; getPosts() is null when the post has none.
     */
    public static class PostsCategory {
        private Posts mPosts;

        public PostsCategory(Posts posts) {
            mPosts = posts;
        }

        public Posts getPosts() {
            return mPosts;
        }
    }

    public static PostsCategory getPostById(@NotNull Context c, long postId) {
        return new PostsCategory(Posts2CategoriesRepository.getPostsById(c, postId));
    }

    /**
     * Returns the index of the post in its category's list, newest first as getPostsByCategory
     * orders it, or -1 when the category has no such post.
     */
    public static int findPositionInList(@NotNull Context c, long postId, @NotNull Categories category) {
        // A limit of -1 reads every post of the category, so the index matches the full list.
        List<Posts> posts = getPostsByCategory(c, category, -1);
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getId() == postId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns posts of one category, newest first; a limit of -1 means no limit.
     */
    @NotNull
    public static List<Posts> getPostsByCategory(@NotNull Context c, @NotNull Categories category, int limit) {
        return Posts2CategoriesRepository.getPostsByCategory(c, category, limit);
    }

    /**
     * Keeps the favourite flag of a post already stored, overwriting the rest with the received
     * values, then links the post to the given categories.
     */
    public static void insertOrUpdate(@NotNull Context c, @NotNull Posts post, @NotNull List<Categories> categories) {
        // Reads the stored row first because insertOrReplace writes every column. Without this
        // step, an incoming null favourite would clear a bookmark.
        Posts oldPost = getPostsModel(c).load(post.getId());
        if (oldPost != null) {
            // A stored null is copied too, which leaves the favourite unset.
            post.setFavorite(oldPost.getFavorite());
        }

        getPostsModel(c).insertOrReplace(post);
        // Runs after the post is written, so the links are made for the post as stored.
        Posts2CategoriesRepository.insertOrReplace(c, post, categories);
    }

    /**
     * A related post already stored for the same post and news id is replaced, not duplicated.
     */
    public static void insertOrUpdateRelatedNews(@NotNull Context c, @NotNull List<RelatedPost> relatedPosts) {
        for (RelatedPost relatedPost : relatedPosts) {
            QueryBuilder<RelatedPost> qb = getRelatedPostModel(c).queryBuilder();
            // unique() returns null when no row matches and throws when more than one stored row
            // has this post and news id pair.
            RelatedPost oldRelatedPost = qb.where(
                    qb.and(RelatedPostDao.Properties.PostId.eq(relatedPost.getPostId()),
                            RelatedPostDao.Properties.NewsId.eq(relatedPost.getNewsId()))
            ).build().unique();
            if (oldRelatedPost != null) {
                // Reusing the stored id makes insertOrReplace overwrite that row instead of adding
                // a second one.
                relatedPost.setId(oldRelatedPost.getId());
            }

            getRelatedPostModel(c).insertOrReplace(relatedPost);
        }
    }

    public static void update(@NotNull Context c, @NotNull Posts post) {
        // Matches the row by id. Unlike insertOrUpdate, this writes the post's own favourite value
        // over the stored one.
        getPostsModel(c).update(post);
    }

    /**
     * Returns the bookmarked posts, newest first.
     */
    @NotNull
    public static List<Posts> getFavoritePosts(@NotNull Context c) {
        // Only rows with FAVORITE equal to 1 match, so posts whose favourite is NULL are left out.
        return getPostsModel(c)
                .queryBuilder()
                .where(PostsDao.Properties.Favorite.eq(true))
                .orderDesc(PostsDao.Properties.Date)
                .build()
                .list();
    }

    private static PostsDao getPostsModel(@NotNull Context c) {
        // The application object must be MyApplication; any other class makes this cast throw.
        return ((MyApplication) c.getApplicationContext()).getDaoSession().getPostsDao();
    }

    private static RelatedPostDao getRelatedPostModel(@NotNull Context c) {
        return ((MyApplication) c.getApplicationContext()).getDaoSession().getRelatedPostDao();
    }
}
