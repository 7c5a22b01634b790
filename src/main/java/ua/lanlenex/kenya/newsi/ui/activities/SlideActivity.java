/*
 * Runs the main screen: a navigation drawer whose groups (home, categories, bookmarks, rate) swap
 * the fragment in the content frame, with the categories group's children filled from a loader.
 * onCreate builds the drawer from locally stored active categories and then restarts the
 * categories loader. The loader's result replaces the shared categoriesList and, through MyHandler
 * messages, shows the first category or a plain list. The same handler shows an interstitial 30
 * seconds after creation, and again 60 seconds after a click on an ad that leaves the app. On
 * creation the activity also sends a screen view, checks Play services and either registers for
 * GCM or checks the stored id, and forwards news push intents to NewsActivity.
 */
package ua.lanlenex.kenya.newsi.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import dbMain.Categories;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ua.lanlenex.kenya.newsi.IRegistrationDataHandler;
import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.adapters.ExpandableListAdapter;
import ua.lanlenex.kenya.newsi.asyncTasks.CheckIsRegIdStoredAT;
import ua.lanlenex.kenya.newsi.asyncTasks.RegistrationAT;
import ua.lanlenex.kenya.newsi.asyncTasks.SendRegistrationIdAT;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.gcm.GcmIntentService;
import ua.lanlenex.kenya.newsi.helpers.AppHelper;
import ua.lanlenex.kenya.newsi.loaders.CategoriesLoader;
import ua.lanlenex.kenya.newsi.ui.ILoadingState;
import ua.lanlenex.kenya.newsi.ui.fragments.BookmarksFragment;
import ua.lanlenex.kenya.newsi.ui.fragments.ListFragment;
import ua.lanlenex.kenya.newsi.utils.PreferencesManager;

public class SlideActivity extends ActionBarActivity implements ILoadingState,
                LoaderManager.LoaderCallbacks<List<Categories>> {


        /**
         * Syncs the toggle's indicator with the drawer's open or closed state once the activity's
         * own state has been restored.
         */
        protected void onPostCreate(Bundle savedInstanceState) {
                super.onPostCreate(savedInstanceState);
                mDrawerToggle.syncState();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                // Forwarded so the toggle can refit its indicator to the new configuration.
                mDrawerToggle.onConfigurationChanged(newConfig);
        }

        private class SlideMenuClickListener implements ExpandableListView.OnChildClickListener {

                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                        // Child positions index categoriesList directly, so the adapter's children
                        // must keep the same order as that list. Returning false leaves the click
                        // unconsumed.
                        displayView(false, childPosition);
                        return false;
                }
        }

        /**
         * Request code passed to the Play services error dialog.
         */
        private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        /**
         * Static so other classes can send hits through the tracker that setGoogleTracker stores
         * here.
         */
        public static Tracker t;
        private static final String TAG = SlideActivity.class.getSimpleName();
        /**
         * 1000 * 30 = 30 000 ms, the delay before the first SHOW_INTERSTITIAL message.
         */
        private static final long FIRST_BANNER_APPEAR_TIME = 1000 * 30;
        /**
         * 1000 * 60 = 60 000 ms, the delay before the next interstitial after an ad click has left
         * the app.
         */
        private static final long BANNER_TIME = 1000 * 60;

        private int LOADER_CATEGORIES_ID = 1;
        private static final String IS_DIALOG_HIDDEN_EXTRA = "IS_DIALOG_HIDDEN_EXTRA";
        /**
         * True once the activity has saved its state, so appLaunched runs only on a fresh launch
         * and not on recreation.
         */
        private boolean mIsDialogHidden = false;
        private ExpandableListAdapter expandableListAdapter;
        private ActionBarDrawerToggle mDrawerToggle;
        /**
         * Maps each drawer group to its children. Only CATEGORIES has a list, and it is the same
         * list object as categoriesList.
         */
        private HashMap<DrawerItem, List<Categories>> listDataChild;
        private DrawerLayout mDrawerLayout;
        private ExpandableListView expList;
        private CharSequence mTitle;
        private CharSequence mDrawerTitle;
        private String AD_UNIT_ID;
        private InterstitialAd interstitial;
        private MyHandler handler;
        private AppHelper appHelper;
        /**
         * The what codes understood by MyHandler.handleMessage.
         */
        private final static int SHOW_INTERSTITIAL = 0;
        private final static int INIT_FIRST_LOAD_FRAGMENT = 1;
        private final static int INIT_EMPTY_FRAGMENT = 2;
        private GoogleCloudMessaging gcm;
        private String regId;
        /**
         * Filled in initDrawer from the repository and later replaced in place by setData. Its
         * element order is what child positions and displayView's lookups rely on.
         */
        @NotNull
        private List<Categories> categoriesList = new ArrayList<Categories>();

        //Items of the navigation drawer.
        public static enum DrawerItem {

                HOME(0),
                CATEGORIES(1),
                BOOKMARKS(2),
                RATE(3);

                /**
                 * Position the item is matched on in getItem and in the drawer's packed positions.
                 */
                private int mPos;
                private int mDrawable;
                private String mName;

                DrawerItem(int pos) {
                        mPos = pos;
                }

                /**
                 * Linear search over the constants. A position with no match, for example 7, falls
                 * back to HOME.
                 */
                public static DrawerItem getItem(int pos) {
                        for (int i = 0; i < values().length; i++) {
                                if (values()[i].getPos() == pos) {
                                        return values()[i];
                                }
                        }
                        return HOME;
                }

                public int getPos() {
                        return mPos;
                }

                /**
                 * Enum constants are shared by the whole process, so the name and drawable set
                 * here stay on the constant beyond this activity. Returns this so setDrawable can
                 * be chained.
                 */
                public DrawerItem setName(String name) {
                        this.mName = name;
                        return this;
                }

                public String getName() {
                        return mName;
                }

                public int getDrawable() {
                        return mDrawable;
                }

                public void setDrawable(int drawable) {
                        mDrawable = drawable;
                }
        }

        @Override
        protected void onStart() {
                super.onStart();
                FlurryAgent.onStartSession(this, getString(R.string.flurry_app_id));
        }

        private void setGoogleTracker() {
                // Stored in the static t, which adListener later uses to send ad-click events.
                t = AppHelper.getInstance().getTracker(getApplicationContext(), AppHelper.TrackerName.APP_TRACKER);
                t.setScreenName(SlideActivity.class.getSimpleName());
                t.send(new HitBuilders.AppViewBuilder().build());
        }

        /**
         * Registration only runs when Play services are available. An empty stored id triggers a
         * new GCM registration. A non-empty id is checked in the background, but only when a
         * connection is present.
         */
        private void checkRegIdStore() {
                if (checkPlayServices()) {
                        gcm = GoogleCloudMessaging.getInstance(this);
                        regId = PreferencesManager.getInstance().getRegistrationId(getApplicationContext());
                        if (regId.isEmpty()) {
                                registerInBackground();
                        } else {
                                if (appHelper.hasConnection(getApplicationContext()))
                                        new CheckIsRegIdStoredAT(SlideActivity.this, regId).execute();
                        }
                } else {
                        Log.i(TAG, getString(R.string.no_valid_apk_found));
                }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_slide);
                appHelper = AppHelper.getInstance();
                // No saved state, as on a fresh launch, reads as false.
                mIsDialogHidden = savedInstanceState != null && savedInstanceState.getBoolean(IS_DIALOG_HIDDEN_EXTRA);
                if (!mIsDialogHidden) {
                        appHelper.appLaunched(this);
                }
                // Order matters below. The handler must exist before setData or initAds post
                // messages. initView must build the adapter before the loader's result reaches
                // setData. initView also fills categoriesList from the repository, which lets the
                // first category be shown right away.
                setGoogleTracker();
                checkRegIdStore();
                mTitle = mDrawerTitle = getTitle();
                handler = new MyHandler(this);
                handleIntent(getIntent());
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                AD_UNIT_ID = getResources().getString(R.string.ad_unit_id);
                initView();
                loadCategories();
                // Shows the first category only on a fresh start with stored categories. After
                // recreation the fragment manager restores the existing fragment instead.
                if (savedInstanceState == null && categoriesList.size() > 0) {
                        displayView(true, 0);
                }
                initAds();
        }

        private void initView() {
                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                expList = (ExpandableListView) findViewById(R.id.el_slidermenu);
                initDrawer();
        }

        private void initDrawer() {
                // load slide menu items
                // enabling action bar app icon and behaving it as toggle button

                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.drw_icon_menu,
                                R.string.app_name, R.string.app_name) {
                        public void onDrawerClosed(View view) {
                                getSupportActionBar().setTitle(mTitle);
                                supportInvalidateOptionsMenu();
                        }

                        public void onDrawerOpened(View drawerView) {
                                getSupportActionBar().setTitle(mDrawerTitle);
                                supportInvalidateOptionsMenu();
                        }
                };
                mDrawerLayout.setDrawerListener(mDrawerToggle);

                // Gives each group its label and selector icon before the adapter reads them.
                DrawerItem.HOME.setName(getResources().getString(R.string.home)).setDrawable(R.drawable.iv_home_selector);
                DrawerItem.CATEGORIES.setName(getResources().getString(R.string.categories)).setDrawable(R.drawable.iv_category_selector);
                DrawerItem.BOOKMARKS.setName(getResources().getString(R.string.bookmarks)).setDrawable(R.drawable.iv_bookmarks_selector);
                DrawerItem.RATE.setName(getResources().getString(R.string.rate)).setDrawable(R.drawable.icon_rate);
                listDataChild = new HashMap<DrawerItem, List<Categories>>();
                categoriesList = CategoriesRepository.getAllActiveCategories(this);
                listDataChild.put(DrawerItem.HOME, null);
                listDataChild.put(DrawerItem.CATEGORIES, categoriesList);
                listDataChild.put(DrawerItem.BOOKMARKS, null);
                listDataChild.put(DrawerItem.RATE, null);
                // The rating listener passed to the adapter opens the store page when the rating
                // is above 3 (for example 4 or 3.5). Any lower rating only shows a feedback toast.
                expandableListAdapter = new ExpandableListAdapter(this, listDataChild, new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                                if (ratingBar.getRating() > 3)
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.market_url))));
                                else
                                        Toast.makeText(SlideActivity.this, getResources().getString(R.string.feedback), Toast.LENGTH_SHORT).show();
                        }
                });
                expList.setAdapter(expandableListAdapter);
                // Listview Group click listener
                expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                                // With no categories, HOME cannot take a category id from
                                // categoriesList, so a ListFragment with no arguments is shown
                                // instead. Every other case goes to displayView. Returning false
                                // lets the list still expand or collapse the group.
                                if (!categoriesList.isEmpty() || DrawerItem.getItem(groupPosition) != DrawerItem.HOME)
                                        displayView(true, groupPosition);
                                else {
                                        showFragment(new ListFragment());
                                        mDrawerLayout.closeDrawer(expList);
                                }
                                return false;
                        }
                });
                expList.setOnChildClickListener(new SlideMenuClickListener());
        }


        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // Handled before setIntent so a news push that arrives while the activity is
                // running opens NewsActivity at once. The new intent then replaces the one that
                // getIntent returns.
                handleIntent(intent);
                setIntent(intent);
        }

        private void handleIntent(@Nullable Intent intent) {
                if (intent != null && intent.getExtras() != null) {
                        String pushType = intent.getExtras().getString(GcmIntentService.PUSH_TYPE_EXTRA);
                        // Only the news push type is forwarded. Its extras are copied in full so
                        // NewsActivity receives the same payload.
                        if (GcmIntentService.PushType.getPushType(pushType) == GcmIntentService.PushType.PUSH_NEWS) {
                                Intent pushIntent = new Intent(this, NewsActivity.class);
                                pushIntent.putExtras(intent.getExtras());
                                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(pushIntent);
                        }
                }
        }

        /**
         * Holds the activity only through a weak reference, so queued messages do not keep it
         * alive. onDestroy removes pending messages before the activity can be collected.
         */
        public static class MyHandler extends Handler {
                private final WeakReference<SlideActivity> mActivity;

                MyHandler(SlideActivity activity) {
                        mActivity = new WeakReference<SlideActivity>(activity);
                }

                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                                case INIT_FIRST_LOAD_FRAGMENT:
                                        mActivity.get().displayView(true, 0);
                                        break;
                                case INIT_EMPTY_FRAGMENT:
                                        mActivity.get().showFragment(new ListFragment());
                                        break;
                                case SHOW_INTERSTITIAL: {
                                        // If the ad has not finished loading, this message does
                                        // nothing and schedules no retry.
                                        if (mActivity.get().interstitial != null && mActivity.get().interstitial.isLoaded()) {
                                                mActivity.get().interstitial.show();
                                        }
                                        break;
                                }
                        }
                        // Fragment changes from setData arrive here as messages, which moves them
                        // out of the loader callback and onto a later turn of the main loop.
                        super.handleMessage(msg);
                }
        }

        private void initAds() {
                // Runs once per activity instance. The first ad starts loading now so it can be
                // ready when the 30 second message arrives.
                if (interstitial == null) {
                        interstitial = genAd();
                        Message msg = new Message();
                        msg.what = SHOW_INTERSTITIAL;
                        handler.sendMessageDelayed(msg, FIRST_BANNER_APPEAR_TIME);
                }
        }

        /**
         * Field initialiser, so it exists before genAd attaches it to each new ad.
         */
        AdListener adListener = new AdListener() {

                @Override
                public void onAdLeftApplication() {
                        // Logs the click as an event with value 1 before scheduling the next show.
                        t.send(new HitBuilders.EventBuilder()
                                        .setCategory("ads_action")
                                        .setAction("ads_press")
                                        .setLabel("interstitial_ads_button")
                                        .setValue(1)
                                        .build());
                        Message msg = new Message();
                        msg.what = SHOW_INTERSTITIAL;
                        handler.sendMessageDelayed(msg, BANNER_TIME);
                        // A fresh ad replaces the used one and starts loading during the 60 second
                        // wait.
                        interstitial = genAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                }
        };

        /**
         * Each call starts a new ad request for AD_UNIT_ID, so AD_UNIT_ID must be read before the
         * first call, as onCreate does.
         */
        private InterstitialAd genAd() {
                InterstitialAd interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(AD_UNIT_ID);
                interstitial.loadAd(new AdRequest.Builder().build());
                interstitial.setAdListener(adListener);
                return interstitial;
        }

        private boolean checkPlayServices() {
                // Returns false for any status other than success. A recoverable problem shows the
                // library's dialog. An unsupported device is logged and the activity finishes.
                int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (resultCode != ConnectionResult.SUCCESS) {
                        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                                                PLAY_SERVICES_RESOLUTION_REQUEST)
                                                .show();
                        } else {
                                Log.i(TAG, getString(R.string.this_device_is_not_supported));
                                finish();
                        }
                        return false;
                }
                return true;
        }

        private void registerInBackground() {

                // The callbacks let the background task save the new id in preferences and then
                // send it to the backend in a separate task.
                final RegistrationAT registrationAT = new RegistrationAT(this, gcm, regId,
                                new IRegistrationDataHandler() {
                                        @Override
                                        public void sendRegistrationIdToBackend() {
                                                new SendRegistrationIdAT(SlideActivity.this).execute();
                                        }

                                        @Override
                                        public void storeRegistrationId(String regId) {
                                                PreferencesManager.getInstance().storeRegistrationId(getApplicationContext(), regId);
                                        }
                                });
                registrationAT.execute();
        }

        protected void loadCategories() {
                // restartLoader rather than initLoader, so both onCreate and the update menu item
                // force a fresh load and a new onLoadFinished.
                getSupportLoaderManager().restartLoader(LOADER_CATEGORIES_ID, null, SlideActivity.this);
        }

        public void setData(@NotNull List<Categories> result) {
                // An empty result shows a plain list. If the old list was not empty, the list also
                // counts as changed and is emptied, but no first category is shown.
                if (result.isEmpty()) {
                        // The empty message is sent before the change check, so an empty result
                        // always replaces the content with a plain list.
                        handler.sendEmptyMessage(INIT_EMPTY_FRAGMENT);
                }
                if (dataHasChanged(result)) {
                        categoriesList.clear();
                        categoriesList.addAll(result);
                        // The list is refilled in place, so the adapter and listDataChild keep the
                        // same object. updateData then refreshes the drawer.
                        expandableListAdapter.updateData(categoriesList);
                        if (!categoriesList.isEmpty())
                                handler.sendEmptyMessage(INIT_FIRST_LOAD_FRAGMENT);
                }

        }

        /**
         * Different sizes count as a change. With equal sizes, the lists are unchanged when every
         * new element is contained in the old list, so order and repeat counts are ignored. For
         * example, old [A, B] and new [B, A] gives false, while new [A, C] gives true. Matching
         * uses contains, so it follows Categories' equals.
         */
        private boolean dataHasChanged(@NotNull List<Categories> result) {
                if (result.size() != categoriesList.size()) {
                        return true;
                } else {
                        for (Categories categories : result) {
                                if (!categoriesList.contains(categories))
                                        return true;
                        }
                        return false;
                }
        }

        @Override
        public void internetConnectionError(ILoadingState.InternetErrorState state) {
                // Posted to the UI thread so the toast works whichever thread reports the error.
                // The state argument is not used.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                Toast.makeText(SlideActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                        }
                });
        }

        @Nullable
        @Override
        public Loader<List<Categories>> onCreateLoader(int id, Bundle args) {


                // Only the categories id gets a loader. Any other id returns null.
                if (id == LOADER_CATEGORIES_ID) {
                        return new CategoriesLoader(getApplicationContext(), this);
                } else
                        return null;

        }

        @Override
        public void onLoadFinished(Loader<List<Categories>> loader, @NotNull List<Categories> data) {
                // Results from other loader ids are ignored.
                if (LOADER_CATEGORIES_ID == loader.getId()) {
                        setData(data);
                }
        }

        @Override
        public void onLoaderReset(Loader<List<Categories>> listLoader) {
                // Only the list is emptied. The adapter is not told, so the drawer keeps its rows
                // until the next setData.
                categoriesList.clear();
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
                // Forced to true so a recreated activity does not call appLaunched again.
                mIsDialogHidden = true;
                outState.putBoolean(IS_DIALOG_HIDDEN_EXTRA, mIsDialogHidden);
                super.onSaveInstanceState(outState);
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);
                mIsDialogHidden = savedInstanceState.getBoolean(IS_DIALOG_HIDDEN_EXTRA);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                getMenuInflater().inflate(R.menu.main, menu);
                // Share is hidden on this screen, leaving the rest of the menu from R.menu.main.
                menu.findItem(R.id.menu_item_share).setVisible(false);
                return true;
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // The toggle is asked first, so a tap on the home button opens or closes the
                // drawer before the other items are checked.
                if (mDrawerToggle.onOptionsItemSelected(item)) {
                        return true;
                }
                switch (item.getItemId()) {
                        case R.id.menu_item_update:
                                // Reloads categories. The menu event still falls through to the
                                // superclass afterwards.
                                loadCategories();
                                break;
                }
                return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
                return super.onPrepareOptionsMenu(menu);
        }


        /**
         * Displaying fragment view for selected nav drawer list item
         */
        private void displayView(boolean isGroup, int position) {
                // For a group click, position is a DrawerItem position. For a child click, it is
                // an index into categoriesList. CATEGORIES and RATE create no fragment, so those
                // rows go to the error branch and do not close the drawer.
                Fragment fragment = null;
                Bundle bundle = new Bundle();
                if (isGroup)
                        switch (DrawerItem.getItem(position)) {
                                case HOME:
                                        fragment = new ListFragment();
                                        // HOME opens the first category. This relies on
                                        // categoriesList being non-empty, which onGroupClick and
                                        // setData check before calling.
                                        bundle.putLong(ListFragment.CATEGORY_ID_EXTRA, categoriesList.get(0).getId());
                                        fragment.setArguments(bundle);
                                        break;
                                case CATEGORIES:
                                        break;
                                case BOOKMARKS:
                                        fragment = new BookmarksFragment();
                                        break;
                                case RATE:
                                        break;
                        }
                else {
                        fragment = new ListFragment();
                        bundle.putLong(ListFragment.CATEGORY_ID_EXTRA, categoriesList.get(position).getId());
                        fragment.setArguments(bundle);
                }

                if (fragment != null) {
                        showFragment(fragment);
                        // update selected item, then close the drawer
                        // A child position counts within the CATEGORIES group, so it is turned into
                        // the drawer's flat row position.
                        int flatPosition = expList.getFlatListPosition(isGroup
                                        ? ExpandableListView.getPackedPositionForGroup(position)
                                        : ExpandableListView.getPackedPositionForChild(DrawerItem.CATEGORIES.getPos(), position));
                        // Marks the row as checked and scrolls to it, so the drawer highlights the
                        // page now showing.
                        expList.setItemChecked(flatPosition, true);
                        expList.setSelection(flatPosition);

                        // The drawer is closed only after the fragment transaction has been
                        // committed.
                        mDrawerLayout.closeDrawer(expList);
                } else {
                        // error in creating fragment
                        Log.e(TAG, "Error in creating fragment");
                }

        }

        @Override
        public void setTitle(CharSequence title) {


                // Kept in mTitle so closing the drawer puts this title back.
                mTitle = title;
                getSupportActionBar().setTitle(mTitle);
        }


        private void showFragment(Fragment fragment) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // replace removes whatever fragment the frame held. The transaction is not added
                // to the back stack, so Back does not return to it.
                fragmentManager.beginTransaction()
                                .replace(R.id.frame_container, fragment).commit();
        }

        @Override
        protected void onStop() {
                super.onStop();
                // Paired with onStartSession in onStart.
                FlurryAgent.onEndSession(this);
        }

        @Override
        protected void onDestroy() {
                // Pending messages are dropped so that none reaches a collected activity.
                handler.removeCallbacksAndMessages(null);
                // Cleared so this instance keeps no reference to the ad after destruction.
                interstitial = null;
                super.onDestroy();
        }
}
