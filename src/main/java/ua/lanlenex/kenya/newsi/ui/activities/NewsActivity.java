/*
 * Shows the posts of one category in a swipeable pager, opened at a chosen post. onCreate reads
 * the post id, category id and list position from the intent. If the post is stored locally, it
 * picks a category and initLoading fills the pager from saved posts or starts the category loader.
 * Otherwise the post is first fetched by id, and onLoadFinished then picks its category and calls
 * initLoading. Swiping near the end of the loaded posts restarts the category loader for the next
 * page, and mPageState keeps loads from overlapping. The activity also toggles bookmarks, shares
 * to Facebook, shows an anchored ad and sends analytics.
 */
package ua.lanlenex.kenya.newsi.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dbMain.Categories;
import dbMain.Posts;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import ua.lanlenex.kenya.newsi.Constants;
import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.ViewsCache;
import ua.lanlenex.kenya.newsi.ViewsIncreaseAT;
import ua.lanlenex.kenya.newsi.adapters.NewsPagerAdapter;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.helpers.AppHelper;
import ua.lanlenex.kenya.newsi.loaders.AsyncLoader;
import ua.lanlenex.kenya.newsi.loaders.PostLoader;
import ua.lanlenex.kenya.newsi.loaders.PostsByCategoryLoader;
import ua.lanlenex.kenya.newsi.ui.ILoadingState;
import ua.lanlenex.kenya.newsi.ui.PageState;
import ua.lanlenex.kenya.newsi.ui.widgets.SupportingLayout;

public class NewsActivity extends ActionBarActivity implements ILoadingState, ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Object>{

    /**
     * Keys for the intent extras read in onCreate; an extra that is absent is read as -1.
     */
    public static final String POST_POSITION_IN_LIST = "post_position_in_list";
    public static final String CATEGORY_ID_EXTRA = "category_id_extra";
    public static final String POST_ID_EXTRA = "push_id_extra";

    /**
     * Loader ids: 1 loads the next page of a category's posts, 2 fetches a single post by id when
     * it is not stored locally.
     */
    private static final int LOADER_POSTS_ID = 1;
    private static final int LOADER_POSTS_ONLINE_ID = 2;
    private Tracker t;
    public static String TAG = NewsActivity.class.getSimpleName();
    private UiLifecycleHelper uiHelper;
    private ViewPager pager;
    private NewsPagerAdapter mAdapter;
    protected Menu mOptionsMenu;
    private PublisherAdView mAnchorFloatingAd;
    private SupportingLayout mSupportingLayout;
    private Categories mCategory;
    private PageState mPageState;
    private long mPostId;
    private PublisherAdRequest adRequest;
    /**
     * pos is the page selected last, used to tell swipe direction. mPositionInList is the target
     * post's index in its category list; -1 means no jump is pending.
     */
    private int pos, mPositionInList = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook helper must get every lifecycle call forwarded, as done in the overrides
        // below, so that a pending share dialog survives.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
        mPageState = new PageState();
        // Must run before the extras are read, because the branches below use mAdapter and
        // mSupportingLayout.
        initView();

        // Without extras nothing is loaded and neither the tracker nor the ad is set up.
        if (getIntent().getExtras() != null) {
            mPostId = getIntent().getExtras().getLong(POST_ID_EXTRA, -1);
            mCategory = CategoriesRepository.getActiveCategory(getApplicationContext(), getIntent().getExtras().getLong(CATEGORY_ID_EXTRA, -1));
            mPositionInList = getIntent().getExtras().getInt(POST_POSITION_IN_LIST, -1);

            // A result with posts means the post is already stored, so paging can start from saved
            // data; otherwise the post is fetched by id.
            PostsRepository.PostsCategory postWithCategory = PostsRepository.getPostById(this, mPostId);
            if (postWithCategory != null && postWithCategory.getPosts() != null) {

                // no category was passed, so pick one of the post's categories
                if (mCategory == null) {
                    List<Categories> categoriesList = CategoriesRepository.getActiveCategoriesForPost(getApplicationContext(), mPostId);
                    if (categoriesList.isEmpty()) {

                        // if post have no active category, get all of them
                        categoriesList = CategoriesRepository.getCategoriesForPost(getApplicationContext(), mPostId);
                    }
                    // If the post has no categories at all, mCategory stays null and initLoading
                    // does nothing.
                    if (categoriesList.size() > 0) {
                        mCategory = categoriesList.get(0);

                        // find out the position of this post in list
                        mPositionInList = PostsRepository.findPositionInList(getApplicationContext(), mPostId, mCategory);
                    } else {
                        mPositionInList = 0;
                    }
                }


                initLoading();

            } else {

                // open post by id
                mSupportingLayout.setLoading(true);
                // The flow continues in onLoadFinished under LOADER_POSTS_ONLINE_ID.
                getSupportLoaderManager().restartLoader(LOADER_POSTS_ONLINE_ID, null, this);
            }

            // Runs for both the stored and the online branch.
            setTracker();

            showAd();
        }

    }


    /**
     * The activity listens to the pager's page changes; the adapter starts empty and is filled
     * page by page through addPage.
     */
    private void initView() {
        setContentView(R.layout.activity_news_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        pager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(this);
        mSupportingLayout = (SupportingLayout) findViewById(R.id.activity_post_support_layout);
    }


    /**
     * Does nothing while no category is known.
     */
    private void initLoading() {
        if (mCategory != null) {
            // Loads a page of posts past the target position so the target and some following
            // posts are present, e.g. position 3 asks for 11 posts.
            List<Posts> savedPosts = PostsRepository.getPostsByCategory(getApplicationContext(), mCategory, mPositionInList + Constants.POSTS_PER_PAGE);
            if (savedPosts.size() > 0) {
                mAdapter.addPage(savedPosts);
                setCurrentPage();
            } else {
                // With nothing saved, the category loader starts; since the adapter is empty,
                // onCreateLoader uses the same mPositionInList plus page-size start.
                getSupportLoaderManager().initLoader(LOADER_POSTS_ID, null, this);
            }
        }
    }


    /**
     * Jumps to the requested post only once. Clearing mPositionInList keeps later pages that are
     * added from moving the pager again.
     */
    private void setCurrentPage() {
        if (mPositionInList != -1) {
            // false switches instant: the pager moves without a scroll animation.
            pager.setCurrentItem(mAdapter.getPositionById(mPostId), false);
            mPositionInList = -1;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session that onStart opens, so the start and end calls stay paired.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_app_id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so updateFavoriteIcon can reach the bookmark item later;
        // updateFavoriteIcon must not run before this point.
        mOptionsMenu = menu;
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem update = menu.findItem(R.id.menu_item_update);
        update.setVisible(false);

        // Sharing is hidden on platform versions below API 11.
        if (Build.VERSION.SDK_INT < 11) {
            MenuItem share = menu.findItem(R.id.menu_item_share);
            share.setVisible(false);
        }

        MenuItem bookmark = menu.findItem(R.id.menu_item_bookmark);
        bookmark.setVisible(true);
        // With an empty adapter this hides the bookmark item.
        updateFavoriteIcon();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_item_bookmark:
                // Toggles the shown post's favorite flag, where null counts as false: null becomes
                // true and sends "Add to bookmarks", while true becomes false and sends "Delete
                // from bookmarks".
                Posts post = mAdapter.getPostInFragment(pager.getCurrentItem());
                Boolean isActive = post.getFavorite();
                if (isActive == null) {
                    isActive = false;
                }
                post.setFavorite(!isActive);

                /*Analytics track. We add some statistic for favorite article*/
                if (!isActive) {
                    AppHelper.getInstance().sendUserAction(getApplicationContext(), R.string.ga_category_movement, "Add to bookmarks");
                } else {
                    AppHelper.getInstance().sendUserAction(getApplicationContext(), R.string.ga_category_movement, "Delete from bookmarks");
                }
                // Saves the new flag before the icon is refreshed from it.
                PostsRepository.update(getApplicationContext(), post);
                updateFavoriteIcon();
                break;

            case R.id.menu_item_share:
                try {
                    Posts post2 = mAdapter.getPostInFragment(pager.getCurrentItem());
                    // The link is share_url_part followed by the post id, and the picture is
                    // path_images followed by the post's image name.
                    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this).setLink(getResources().getString(R.string.share_url_part) + post2.getId()).setPicture(getString(R.string.path_images) + post2.getImg()).build();
                    uiHelper.trackPendingDialogCall(shareDialog.present());
                } catch (Exception e){
                    Toast.makeText(this, getResources().getString(R.string.install_fb), Toast.LENGTH_LONG).show();
                }
                break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        if (mAnchorFloatingAd != null) {
            mAnchorFloatingAd.resume();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to the helper so it can match it to the pending share dialog; both
        // outcomes are only logged.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e(TAG, String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i(TAG, "Success!");
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(final int pos) {
        // Reads the post from the pager's current item rather than from the pos argument.
        Posts post = mAdapter.getPostInFragment(pager.getCurrentItem());
        viewsIncrease(post.getId());
        resetActionBar();

        // Compares with the last selected page; the first selection compares with 0.
        if (pos > this.pos) {
            AppHelper.getInstance().sendUserAction(getApplicationContext(), R.string.ga_category_movement, "Swipe next article");
        } else {
            AppHelper.getInstance().sendUserAction(getApplicationContext(), R.string.ga_category_movement, "Swipe previous article");
        }

        this.pos = pos;

        // Prefetch threshold: with 10 posts loaded it is 7, so selecting page 7 or later loads
        // more unless a load is running. The cast truncates, so 13 posts give 9.
        if (!mPageState.isInProgress() && pos >= (int) (mAdapter.getCount() * 0.7)) {
            // restartLoader builds a fresh loader through onCreateLoader, which starts at the
            // current adapter count.
            getSupportLoaderManager().restartLoader(LOADER_POSTS_ID, null, this);
        }

        // Rebuilds the menu so that onCreateOptionsMenu sets the bookmark icon for the newly shown
        // post.
        invalidateOptionsMenu();
    }



    private void resetActionBar(){
        getSupportActionBar().show();
    }

    private void manageAnchorAds(boolean show) {
        if (mAnchorFloatingAd != null) {
            mAnchorFloatingAd.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onPageScrollStateChanged(int pos) {

    }



    /**
     * Sends one screen-view hit under this class's name each time the activity is created with
     * extras.
     */
    private void setTracker() {
        t = AppHelper.getInstance().getTracker(getApplicationContext(),
                AppHelper.TrackerName.APP_TRACKER);
        t.setScreenName(NewsActivity.class.getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }



    /**
     * The ad container ll_adv is made visible only once an ad has loaded.
     */
    private void showAd() {
        //Anchored
        mAnchorFloatingAd = (PublisherAdView) findViewById(R.id.adView);
        adRequest = new PublisherAdRequest.Builder().build();
        mAnchorFloatingAd.loadAd(adRequest);

        mAnchorFloatingAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.ll_adv).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLeftApplication() {
                SlideActivity.t.send(new HitBuilders.EventBuilder().setCategory("ads_action").setAction("ads_press").setLabel("ads_button").setValue(1).build());
            }
        });
    }

    /**
     * Drops posts whose title or content is null or empty before adding the page. A null result
     * closes the activity.
     */
    public void setData(@Nullable List<Posts> result) {
        if (result != null) {
            // Removing through the iterator is what allows deletion while traversing; removing
            // from the list inside a for-each loop would throw ConcurrentModificationException.
            Iterator<Posts> iterator = result.iterator();
            while(iterator.hasNext()) {
                Posts post = iterator.next();
                if (post.getTitle() == null || post.getTitle().isEmpty() || post.getContent() == null || post.getContent().isEmpty()) {
                    iterator.remove();
                }
            }
            mAdapter.addPage(result);
            // Counts as a success even when filtering emptied the list, so the page number still
            // advances.
            mPageState.setLoadedSuccess(true);
            setCurrentPage();
        } else {
            finish();
        }
    }

    /**
     * Hides the bookmark item while no post is loaded; otherwise it shows the selected or
     * unselected icon, with a null flag counting as unselected.
     */
    protected void updateFavoriteIcon() {
        MenuItem bookmarkItem = mOptionsMenu.findItem(R.id.menu_item_bookmark);
        if(mAdapter.getCount() > 0) {
            Posts post = mAdapter.getPostInFragment(pager.getCurrentItem());
            Boolean isActive = post.getFavorite();
            if (isActive == null) {
                isActive = false;
            }
            bookmarkItem.setIcon(isActive ? R.drawable.icon_bookmark_selected : R.drawable.icon_bookmark_unselected);
        } else {
            bookmarkItem.setVisible(false);
        }
    }

    @Override
    public void internetConnectionError(final InternetErrorState state) {
        // Posted to the UI thread because a Toast has to be shown from there; every error kind
        // shows the same message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NewsActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
            }
        });
    }



    private void viewsIncrease(long id) {
        // Starts the increment task only for ids not already found in ViewsCache.
        if(!ViewsCache.isIdContained(id)){
            new ViewsIncreaseAT(this, id).execute();
        }
    }

    /**
     * Returns null until showAd has run.
     */
    public View getAnchorAdView() {
        return mAnchorFloatingAd;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // An unknown id yields a null loader.
        AsyncLoader loader = null;

        if (LOADER_POSTS_ID == id) {
            // The in-progress flag set here is cleared in onLoadFinished or onLoaderReset.
            mPageState.setInProgress(true);
            // With an empty adapter the start is the target position plus one page; otherwise it
            // is the count already loaded, so 25 loaded posts start the next page at 25.
            int startPosition = mAdapter.getCount() == 0? mPositionInList + Constants.POSTS_PER_PAGE : mAdapter.getCount();
            loader = new PostsByCategoryLoader(getApplicationContext(), this, mCategory, startPosition, mPageState.getPageToLoad());

        } else if (LOADER_POSTS_ONLINE_ID == id) {
            loader = new PostLoader(getApplicationContext(), this, mPostId);
        }

        return loader;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Hides the spinner for both loaders.
        mSupportingLayout.setLoading(false);
        if (LOADER_POSTS_ID == loader.getId()) {
            // Loader 1 yields a List of Posts or null, and null closes the activity in setData.
            setData((List<Posts>) data);
            mPageState.setInProgress(false);

        } else if (LOADER_POSTS_ONLINE_ID == loader.getId()) {
            // Categories are looked up in the repository after the fetch. The first one becomes
            // the paging category, and its list position is used for the jump.
            List<Categories> categoriesList = CategoriesRepository.getCategoriesForPost(getApplicationContext(), mPostId);
            if (data != null && !categoriesList.isEmpty()) {
                mCategory = categoriesList.get(0);
                mPositionInList = PostsRepository.findPositionInList(getApplicationContext(), mPostId, mCategory);
                initLoading();
            } else {
                // A failed fetch by id, or a post left with no category, leaves a text message in
                // place of the spinner.
                mSupportingLayout.showText(true);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        // Empties the pager and frees the load guard so that a later load can start.
        mAdapter.clear();
        mPageState.setInProgress(false);
    }


    @Override
    public void onPause() {
        // The helper and the ad are paused before super.onPause, and the ad is destroyed in
        // onDestroy in the same order.
        uiHelper.onPause();
        if (mAnchorFloatingAd != null) {
            mAnchorFloatingAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        uiHelper.onDestroy();
        if (mAnchorFloatingAd != null) {
            mAnchorFloatingAd.destroy();
        }
        super.onDestroy();
    }

}
