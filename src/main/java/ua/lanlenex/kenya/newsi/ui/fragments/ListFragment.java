package ua.lanlenex.kenya.newsi.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import dbMain.Categories;
import dbMain.Posts;

import java.util.ArrayList;
import java.util.List;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.adapters.NewsAdapter;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.loaders.PostsByCategoryLoader;
import ua.lanlenex.kenya.newsi.ui.ILoadingState;
import ua.lanlenex.kenya.newsi.ui.PageState;
import ua.lanlenex.kenya.newsi.ui.activities.NewsActivity;
import ua.lanlenex.kenya.newsi.ui.widgets.SupportingLayout;

/**
 * Posts of the category given under CATEGORY_ID_EXTRA, page by page: the next page is loaded when
 * the list is scrolled to its end. With no category only the no-data text shows.
 */
public class ListFragment extends Fragment implements ILoadingState, LoaderManager.LoaderCallbacks<Object>,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public static final String CATEGORY_ID_EXTRA = "CATEGORY_ID_EXTRA";
    private static final String TAG = ListFragment.class.getSimpleName();
    /**
     * One id for every page, so restartLoader replaces the running loader rather than adding
     * another.
     */
    private static final int LOADER_POSTS_ID = 1;
    private Categories mCategory;
    private PageState mPageState = new PageState();
    /**
     * The adapter holds this same instance; each load refills it.
     */
    private List<Posts> mPosts = new ArrayList<Posts>();
    private NewsAdapter mAdapter;
    private SupportingLayout mSupportingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mSupportingLayout = (SupportingLayout) view.findViewById(R.id.supporting_layout);
        mAdapter = new NewsAdapter(getActivity(), mPosts);
        ListView listView = (ListView) view.findViewById(R.id.lv_news);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mCategory = CategoriesRepository.getCategory(getActivity(), getArguments().getLong(CATEGORY_ID_EXTRA));
        }
        if (mCategory != null) {
            mSupportingLayout.setLoading(true);
            // initLoader keeps a loader that already exists, e.g. after rotation, and calls
            // onCreateLoader only when there is none.
            getLoaderManager().initLoader(LOADER_POSTS_ID, null, this);
        } else {
            mSupportingLayout.showText(true);
        }
    }

    /**
     * The loader returns all posts shown so far, so the list is replaced, not appended to.
     */
    public void setData(List<Posts> result) {
        // Only a load that brought more posts moves on to the next page.
        mPageState.setLoadedSuccess(result.size() > mPosts.size());
        // The size was compared above; after this clear the old count is gone.
        mPosts.clear();
        mPosts.addAll(result);
        mAdapter.notifyDataSetChanged();
        mSupportingLayout.showText(mPosts.isEmpty());
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Marked in progress here so onScroll does not start another load meanwhile.
        mPageState.setInProgress(true);
        // The post count and page are fixed when the loader is built. The fragment receives its
        // connection errors.
        return new PostsByCategoryLoader(getActivity().getApplicationContext(), this, mCategory,
                mPosts.size(), mPageState.getPageToLoad());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        mSupportingLayout.setLoading(false);
        // data must be a List of Posts; a null one fails in setData.
        setData((List<Posts>) data);
        // Cleared last, after setData has updated the page state.
        mPageState.setInProgress(false);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        // Cleared so a later scroll can load again.
        mPageState.setInProgress(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The last row on screen asks for the next page. An empty list, or a last load that brought
     * nothing new, asks for nothing, so a list that fits the screen does not load again and again.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row shows: with 20 rows, the first visible at 15 and 5 visible, 15 +
        // 5 = 20.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && !mPageState.isInProgress()
                && mPageState.isLoadedSuccessful()) {
            // onCreateLoader runs again and builds the loader with the current count and page.
            getLoaderManager().restartLoader(LOADER_POSTS_ID, null, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        intent.putExtra(NewsActivity.POST_ID_EXTRA, (long) mAdapter.getItem(position).getId());
        // mCategory is set here, since rows only appear through the loader, which runs only with a
        // category.
        intent.putExtra(NewsActivity.CATEGORY_ID_EXTRA, (long) mCategory.getId());
        intent.putExtra(NewsActivity.POST_POSITION_IN_LIST, position);
        startActivity(intent);
    }

    @Override
    public void internetConnectionError(InternetErrorState state) {
        // Loaders call this off the main thread; the fragment may be gone by then.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
