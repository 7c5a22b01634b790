/*
 * Drives the main screen through Robolectric against the backend that the base class starts,
 * reading state from views, the Robolectric application shadow, toasts and the analytics tracker.
 * Loading runs on background threads, so most checks go through waitUntil or showsPosts, which
 * idle the main looper until the expected counts appear. The drawer is an ExpandableListView whose
 * group 1 holds the categories and group 2 the bookmarks; the helpers at the end read its rows by
 * building views from its adapter. Timed behaviour is checked by real sleeps and elapsed time for
 * the splash, and by advancing the paused main looper's clock for the delayed ad.
 */
package ua.lanlenex.kenya.newsi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.NewsBackend;
import dbMain.Posts;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.helpers.AppHelper;
import ua.lanlenex.kenya.newsi.ui.activities.NewsActivity;
import ua.lanlenex.kenya.newsi.ui.activities.SlideActivity;
import ua.lanlenex.kenya.newsi.ui.activities.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: splash, drawer with categories, category lists, bookmarks, RATE bar and ads.
 */
public class MainScreenTest extends AppTestBase {

    /** A splash left before 3 s opens nothing; shown again, it opens the main screen. */
    @Test
    public void splashLeftEarlyOpensNothing() throws Exception {
        // The splash is paused and stopped at once; after a sleep of 3.5 s, past its 3-second
        // delay, no activity has been started.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop();
        Thread.sleep(3500);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Returning to the splash starts the delay again, and nextStarted waits for the intent for
        // the main screen.
        splash.restart().resume();
        assertEquals(SlideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The splash opens the main screen after 3 s; drawer and HOME fill from the backend. */
    @Test
    public void splashOpensMainScreenWithCategoriesAndFirstCategoryPosts() throws Exception {
        Tracker tracker = AppHelper.getInstance().getTracker(app(), AppHelper.TrackerName.APP_TRACKER);
        // The hits already recorded are counted so that only those sent during this test are
        // inspected below.
        int hits = tracker.getHits().size();
        long start = System.nanoTime();
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class));
        assertNotNull(splash.findViewById(R.id.iv_text).getAnimation());
        Intent next = nextStarted();
        // 2,900,000,000 ns is 2.9 s, just under the 3-second delay, which shows the splash waited
        // before starting the next screen.
        assertTrue(System.nanoTime() - start >= 2900_000_000L);
        assertEquals(SlideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric records started intents without launching them, so the intent from the
        // splash is launched here.
        SlideActivity slide = launch(SlideActivity.class, next);
        // The first category's first page has 8 posts; row 0 is the newest, shown with its
        // category name and view count.
        ListView list = showsPosts(slide, 8);
        assertEquals("Farmers welcome early rains", title(list, 0));
        assertEquals("World", text(list.getChildAt(0), R.id.tv_category));
        assertEquals("93", text(list.getChildAt(0), R.id.tv_views_count));
        ExpandableListView drawer = slide.findViewById(R.id.el_slidermenu);
        assertEquals(app().getString(R.string.categories), groupText(drawer, 1));
        assertEquals("World", childText(drawer, 0));
        assertEquals("Business", childText(drawer, 2));
        // Two screen views in order: the splash first, then the main screen.
        List<Map<String, String>> sent = tracker.getHits().subList(hits, tracker.getHits().size());
        assertEquals("SplashActivity", sent.get(0).get("screen"));
        assertEquals("SlideActivity", sent.get(1).get("screen"));
        assertEquals("screenview", sent.get(1).get("type"));
    }

    /** Backend down gives the toast and the no-data list; Update reloads; stored categories stay. */
    @Test
    public void backendDownShowsErrorAndKeepsStoredCategories() throws Exception {
        // Stopping the backend before the screen starts makes its first loads fail.
        mBackend.stop();
        SlideActivity slide = startSlide();
        waitUntil(() -> app().getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> list(slide) != null);
        // The first child of supporting_layout is the no-data text, which is expected to become
        // visible once loading ends with nothing.
        View noData = ((ViewGroup) slide.findViewById(R.id.supporting_layout)).getChildAt(0);
        waitUntil(noData::isShown);
        assertEquals(app().getString(R.string.no_data), ((TextView) noData).getText().toString());
        assertEquals(0, list(slide).getCount());
        ExpandableListView drawer = slide.findViewById(R.id.el_slidermenu);
        // No categories were ever stored, so the categories group has no children.
        assertEquals(0, drawer.getExpandableListAdapter().getChildrenCount(1));

        // A new backend on the same data lets the Update item load 8 posts and 3 categories.
        mBackend = NewsBackend.start(new File("stubs/data/sample.json"));
        shadowOf(slide).clickMenuItem(R.id.menu_item_update);
        showsPosts(slide, 8);
        assertEquals(3, drawer.getExpandableListAdapter().getChildrenCount(1));

        mBackend.stop();
        // Toasts are reset so that the wait below sees the toast from this failed update, not the
        // earlier one.
        ShadowToast.reset();
        shadowOf(slide).clickMenuItem(R.id.menu_item_update);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // Once the loaders finish, the failed refresh has left the 3 stored categories and the 8
        // listed posts in place.
        waitUntil(() -> !slide.getSupportLoaderManager().hasRunningLoaders());
        assertEquals(3, CategoriesRepository.getAllActiveCategories(app()).size());
        assertEquals(3, drawer.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(8, list(slide).getCount());

        // A backend that lists no categories any more empties the drawer and shows the plain list.
        File none = new File("target/no-categories.json");
        // Writes a data file with empty categories and news lists for the next backend.
        Files.write(none.toPath(), "{\"categories\": [], \"news\": []}".getBytes());
        mBackend = NewsBackend.start(none);
        shadowOf(slide).clickMenuItem(R.id.menu_item_update);
        // Both conditions together show that the empty category list reached the drawer as well as
        // the post list.
        waitUntil(() -> drawer.getExpandableListAdapter().getChildrenCount(1) == 0 && list(slide).getCount() == 0);
        waitUntil(((ViewGroup) slide.findViewById(R.id.supporting_layout)).getChildAt(0)::isShown);
    }

    /** Scrolling to the end loads the next page; a drawer child switches the category. */
    @Test
    public void listPagesOnAndDrawerChildSwitchesCategory() throws Exception {
        SlideActivity slide = startSlide();
        ListView list = showsPosts(slide, 8);
        // Selecting the eighth and last row reaches the end of the list and triggers the next
        // page, which adds 2 posts for a total of 10.
        list.setSelection(7);
        showsPosts(slide, 10);
        assertEquals("Council approves city budget", title(list(slide), 9));

        ExpandableListView drawer = slide.findViewById(R.id.el_slidermenu);
        drawer.expandGroup(1);
        // The packed position of child 1 in group 1 is turned into the flat list position that
        // performItemClick expects.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
        // A new ListView instance shows the category was switched, not just reloaded; that
        // category has 2 posts.
        waitUntil(() -> list(slide) != list && list(slide).getCount() == 2);
        assertEquals("Marathon route changes", title(list(slide), 0));
    }

    /** The BOOKMARKS item lists the bookmarked posts; a tap opens that post. */
    @Test
    public void bookmarksListsBookmarkedPostsAndOpensOne() throws Exception {
        SlideActivity slide = startSlide();
        showsPosts(slide, 8);
        // Post 105 is stored by the first page load, then bookmarked directly in the database.
        Posts post = PostsRepository.getPostById(app(), 105).getPosts();
        post.setFavorite(true);
        PostsRepository.update(app(), post);

        ExpandableListView drawer = slide.findViewById(R.id.el_slidermenu);
        // Group 2 is the bookmarks item; tapping it lists the one bookmarked post.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        waitUntil(() -> list(slide).getCount() == 1);
        assertEquals("Rail strike ends after talks", title(list(slide), 0));
        // Earlier started intents are discarded, so nextStarted returns the one from the tap.
        shadowOf(app()).clearNextStartedActivities();
        list(slide).performItemClick(null, 0, 0);
        Intent open = nextStarted();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(105L, open.getLongExtra(NewsActivity.POST_ID_EXTRA, 0));
    }

    /** The drawer's RATE bar above 3 opens the market link, else a toast. */
    @Test
    public void rateBarOpensMarketAboveThree() throws Exception {
        SlideActivity slide = startSlide();
        ExpandableListView drawer = slide.findViewById(R.id.el_slidermenu);
        // The RATE row is the drawer's fourth laid-out child.
        RatingBar bar = drawer.getChildAt(3).findViewById(R.id.rb);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(app()).clearNextStartedActivities();
        // A rating of 3 gives the feedback toast and starts nothing; a rating of 4 starts a view
        // intent for the market URL.
        bar.setRating(3);
        assertEquals(app().getString(R.string.feedback), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        bar.setRating(4);
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(app().getString(R.string.market_url), market.getDataString());
    }

    /** The loaded interstitial shows 30 s after the main screen starts, not before. */
    @Test
    public void interstitialShowsAfterThirtySeconds() throws Exception {
        startSlide();
        // The paused looper's clock moves 29 s with no dialog; one more second reaches 30 s, and a
        // dialog with the message Ad appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A destroyed main screen drops its delayed ad message, so none reaches a collected activity. */
    @Test
    public void destroyedMainScreenDropsDelayedAd() throws Exception {
        ActivityController<SlideActivity> slide = Robolectric.buildActivity(SlideActivity.class).setup();
        // Reads the screen's private handler before the activity is destroyed.
        Handler handler = ReflectionHelpers.getField(slide.get(), "handler");
        slide.pause().stop().destroy();
        ((WeakReference<?>) ReflectionHelpers.getField(handler, "mActivity")).clear();
        // With the handler's weak reference cleared, as if the activity had been collected, the
        // looper runs past the 30-second delay; the test passes if the delayed message throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    /**
     * Launches the main screen directly, skipping the splash.
     */
    private SlideActivity startSlide() {
        return launch(SlideActivity.class, new Intent(app(), SlideActivity.class));
    }

    /**
     * Returns null until the list fragment's view is attached, which the waits allow for.
     */
    private static ListView list(SlideActivity slide) {
        return slide.findViewById(R.id.lv_news);
    }

    private ListView showsPosts(SlideActivity slide, int count) throws Exception {
        // Waits for the adapter count and for at least one laid-out row, so that callers can use
        // getChildAt(0).
        waitUntil(() -> list(slide) != null && list(slide).getCount() == count && list(slide).getChildCount() > 0);
        return list(slide);
    }

    /**
     * The items are Posts, as the adapter returns them by position.
     */
    private static String title(ListView list, int position) {
        return ((Posts) list.getItemAtPosition(position)).getTitle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String groupText(ExpandableListView drawer, int group) {
        // Builds a fresh group view from the adapter with no recycled view, then reads its title
        // text.
        return text(drawer.getExpandableListAdapter().getGroupView(group, false, null, drawer), R.id.title);
    }

    private static String childText(ExpandableListView drawer, int child) {
        // Always reads children of group 1, the categories.
        return text(drawer.getExpandableListAdapter().getChildView(1, child, false, null, drawer), R.id.title);
    }
}
