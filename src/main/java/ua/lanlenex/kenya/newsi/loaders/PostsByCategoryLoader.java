/*
 * Fetches one page of a category's news and saves each post linked to that category, along with
 * any related news. It then returns from the database that category's posts, up to a count of
 * displayed posts raised by this load. The category is re-saved per post, keeping any stored
 * active flag and position. Errors are reported through ILoadingState, and the stored posts are
 * returned regardless.
 */
package ua.lanlenex.kenya.newsi.loaders;

import android.content.Context;

import dbMain.Categories;
import dbMain.Posts;
import dbMain.RelatedPost;

import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.helpers.RequestsHolder;
import ua.lanlenex.kenya.newsi.models.Category;
import ua.lanlenex.kenya.newsi.models.News;
import ua.lanlenex.kenya.newsi.ui.ILoadingState;
import ua.lanlenex.kenya.newsi.utils.CoreConstants;
import ua.lanlenex.kenya.newsi.utils.ModelConverter;

public class PostsByCategoryLoader extends AsyncLoader<Object> {

    private static final String TAG = PostsByCategoryLoader.class.getSimpleName();
    private Categories mCategory;
    /**
     * Count of posts the caller already shows; raised in loadInBackground and used as the query
     * limit.
     */
    private int mDisplayedOnPage;
    /**
     * Server page number sent as the "p" query parameter.
     */
    private int mPage;

    private ILoadingState mLoadingState;

    public PostsByCategoryLoader(Context context, ILoadingState loadingState, Categories category, int displayedOnPage, int page) {
        super(context);
        mCategory = category;
        mDisplayedOnPage = displayedOnPage;
        mLoadingState = loadingState;
        mPage = page;
    }

    @Override
    public List<Posts> loadInBackground() {
        List<News> server = null;
        List<Categories> categoriesList = new LinkedList<Categories>();
        try {
            server = RequestsHolder.getInstance().requestNewsListByCategory(getContext(), mPage, mCategory);
            if (server != null) {
                List<RelatedPost> relatedPosts;
                for (News post : server) {
                    // Runs once per post, re-saving the same category each time and adding its
                    // reloaded row to categoriesList.
                    insertCategory(mCategory, categoriesList);

                    ModelConverter mc = new ModelConverter();
                    Posts convertedPost = mc.convertPosts(getContext(), post);
                    PostsRepository.insertOrUpdate(getContext(), convertedPost, categoriesList);

                    // Related news are converted and saved only when the server sent them for this
                    // post.
                    if (post.getRelatedNews() != null) {
                        relatedPosts = mc.convertRelatedNews(convertedPost, post.getRelatedNews());
                        PostsRepository.insertOrUpdateRelatedNews(getContext(), relatedPosts);
                    }
                    // A fresh list keeps the next post from being linked to the same category
                    // twice, since insertCategory always appends.
                    categoriesList = new LinkedList<Categories>();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.INTERNET_CONNECTION_ERROR);
        } catch (JSONException e) {
            e.printStackTrace();
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.PARCE_ERROR);
        } catch (Exception e) {
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.INTERNET_CONNECTION_ERROR);
            e.printStackTrace();
        }

        // With an empty or failed response the limit still grows by a page, so stored posts can
        // fill the page. Example: 16 shown and 10 received gives a limit of 26.
        if ((server == null) || (server.size() == 0)) {
            mDisplayedOnPage += CoreConstants.POSTS_PER_PAGE;
        } else {
            mDisplayedOnPage += server.size();
        }

        // The raised limit stays in the field, so running this same loader instance again raises
        // it once more.
        return PostsRepository.getPostsByCategory(getContext(), mCategory, mDisplayedOnPage);
    }

    /**
     * An active stored category keeps its active flag and position, and any other category is
     * saved as inactive. The row re-read after saving, not the argument, is appended to
     * categoriesList.
     */
    private void insertCategory(@NotNull Categories categoryBd, @NotNull List<Categories> categoriesList) {
        Categories savedCategory = CategoriesRepository.getActiveCategory(getContext(), categoryBd.getId());
        if (savedCategory == null) {
            categoryBd.setActive(false);
        } else {
            categoryBd.setActive(savedCategory.getActive());
            categoryBd.setPosition(savedCategory.getPosition());
        }

        CategoriesRepository.insertOrUpdate(getContext(), categoryBd);
        savedCategory = CategoriesRepository.getCategory(getContext(), categoryBd.getId());
        categoriesList.add(savedCategory);
    }

    /**
     * Converts a server category, marks it non-custom, then applies the same merge and append as
     * the overload above.
     */
    private void insertCategory(@NotNull Category category, @NotNull List<Categories> categoriesList) {
        ModelConverter mc = new ModelConverter();
        Categories categoryBd = mc.convertCategory(category);
        categoryBd.setCustomCategory(false);
        insertCategory(categoryBd, categoriesList);
    }
}
