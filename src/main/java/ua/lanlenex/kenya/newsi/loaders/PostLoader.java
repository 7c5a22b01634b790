/*
 * Loads a single post by server id, converts it to the database model, and saves it tagged with
 * the current language and linked to the first active category. The saved post is returned. The
 * result is null when the server gives nothing, when no active category exists, or after a network
 * or parse error. Errors are also reported through ILoadingState, from the background thread.
 */
package ua.lanlenex.kenya.newsi.loaders;

import android.content.Context;

import dbMain.Categories;
import dbMain.Posts;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.helpers.RequestsHolder;
import ua.lanlenex.kenya.newsi.models.Category;
import ua.lanlenex.kenya.newsi.models.News;
import ua.lanlenex.kenya.newsi.ui.ILoadingState;
import ua.lanlenex.kenya.newsi.utils.ModelConverter;
import ua.lanlenex.kenya.newsi.utils.PreferencesManager;

public class PostLoader extends AsyncLoader<Object> {

    private ILoadingState mLoadingState;
    /**
     * Server id of the post to fetch.
     */
    private long mPostId;

    public PostLoader(Context context, ILoadingState loadingState, long postId) {
        super(context);
        mLoadingState = loadingState;
        mPostId = postId;
    }

    @Override
    @Nullable
    public Posts loadInBackground() {
        Posts posts = null;
        try {
            News post = RequestsHolder.getInstance().requestNewsById(getContext(), mPostId);
            // A null News means an empty stream or a Gson parse failure inside readFromJsonStream.
            if (post == null) {
                posts = null;
            } else {
                ModelConverter mc = new ModelConverter();
                posts = mc.convertPosts(getContext(), post);
                List<Categories> categoriesList = new LinkedList<Categories>();
                List<Categories> activeCategories = CategoriesRepository.getAllActiveCategories(getContext());
                // Without an active category the post has nothing to link to, so it is not saved
                // and the loader returns null.
                if (!activeCategories.isEmpty()) {
                    // Only the first active category is used as the post's link.
                    categoriesList.add(activeCategories.get(0));
                    // The language is set before insertOrUpdate so the stored row carries the
                    // locale in use at load time.
                    posts.setLang(PreferencesManager.getInstance().getCurrentLanguage(getContext()).getLocale());
                    PostsRepository.insertOrUpdate(getContext(), posts, categoriesList);
                } else {
                    posts = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.PARCE_ERROR);
            posts = null;
        } catch (IOException e) {
            e.printStackTrace();
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.INTERNET_CONNECTION_ERROR);
            posts = null;
        }

        return posts;
    }

    /**
     * An active stored category keeps its active flag and position; one not found as active is
     * saved as inactive. The reloaded row from getCategory is returned, not the argument.
     */
    private Categories insertCategory(@NotNull Categories categoryBd) {
        Categories savedCategory = CategoriesRepository.getActiveCategory(getContext(), categoryBd.getId());
        if (savedCategory == null) {
            categoryBd.setActive(false);
        } else {
            categoryBd.setActive(savedCategory.getActive());
            categoryBd.setPosition(savedCategory.getPosition());
        }

        CategoriesRepository.insertOrUpdate(getContext(), categoryBd);
        return CategoriesRepository.getCategory(getContext(), categoryBd.getId());
    }

    /**
     * Converts a server category, marks it non-custom, then applies the same stored-state merge as
     * the overload above.
     */
    private Categories insertCategory(@NotNull Category category) {
        ModelConverter mc = new ModelConverter();
        Categories categoryBd = mc.convertCategory(category);
        categoryBd.setCustomCategory(false);
        return insertCategory(categoryBd);
    }

}
