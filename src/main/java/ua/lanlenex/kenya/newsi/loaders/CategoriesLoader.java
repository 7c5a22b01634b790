/*
 * Fetches the category list from the server on the loader's background thread and saves it locally
 * as active, non-custom categories in server order. Whether or not the fetch works, it returns the
 * active categories the database then holds, so stored categories are shown after a failure.
 * Network and parse errors are reported through the ILoadingState callback, from the background
 * thread.
 */
package ua.lanlenex.kenya.newsi.loaders;

import android.content.Context;

import dbMain.Categories;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.helpers.RequestsHolder;
import ua.lanlenex.kenya.newsi.models.Category;
import ua.lanlenex.kenya.newsi.ui.ILoadingState;
import ua.lanlenex.kenya.newsi.utils.ModelConverter;

public class CategoriesLoader extends AsyncLoader<List<Categories>> {

    private static final String TAG = CategoriesLoader.class.getSimpleName();

    private ILoadingState mLoadingState;

    public CategoriesLoader(Context context, ILoadingState loadingState) {
        super(context);
        mLoadingState = loadingState;
    }

    @Override
    public List<Categories> loadInBackground() {
        try {
            List<Category> serverCategories = RequestsHolder.getInstance().requestCategoriesList(getContext());
            ModelConverter mc = new ModelConverter();
            Categories convertedCategory;
            List<Categories> convertedCategories = new LinkedList<Categories>();
            int i = 0;
            // A null list, from an empty stream or a parse failure, skips the database write
            // entirely.
            if (serverCategories != null) {
                for (Category serverCategory : serverCategories) {
                    convertedCategory = mc.convertCategory(serverCategory);
                    // Every fetched category is marked active and non-custom before saving,
                    // whatever its stored state was.
                    convertedCategory.setActive(true);
                    convertedCategory.setCustomCategory(false);
                    // Position follows server order: the first category gets 0, the next 1, and so
                    // on.
                    convertedCategory.setPosition(i);
                    convertedCategories.add(convertedCategory);
                    i++;
                }

                CategoriesRepository.insertOrUpdate(getContext(), convertedCategories);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.PARCE_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.INTERNET_CONNECTION_ERROR);
        }

        // Runs after success and after a caught error, so the caller gets stored data either way.
        return CategoriesRepository.getAllActiveCategories(getContext());
    }
}
