package ua.lanlenex.kenya.newsi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ua.lanlenex.kenya.newsi.adapters.NewsPagerAdapter;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.loaders.CategoriesLoader;
import ua.lanlenex.kenya.newsi.loaders.PostsByCategoryLoader;
import ua.lanlenex.kenya.newsi.ui.activities.NewsActivity;
import ua.lanlenex.kenya.newsi.ui.activities.PopImageActivity;
import ua.lanlenex.kenya.newsi.ui.activities.SplashActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The post screen: NewsActivity's pager, post content, menu, post by id, app link and image popup. */
public class PostScreenTest extends AppTestBase {

    /** Stores the categories and the first page of a category, as SlideActivity and ListFragment do. */
    private void store(long categoryId) {
        // The loaders run on the test thread, so the rows are stored before any activity opens.
        new CategoriesLoader(app(), null).loadInBackground();
        new PostsByCategoryLoader(app(), null, CategoriesRepository.getCategory(app(), categoryId), 0, 1).loadInBackground();
    }

    /** Opens NewsActivity as ListFragment does on a tap at a position of the category's list. */
    private NewsActivity open(long categoryId, int position) throws Exception {
        store(categoryId);
        // With no limit, newest first, the position indexes the same order the pager shows.
        long id = PostsRepository.getPostsByCategory(app(), CategoriesRepository.getCategory(app(), categoryId), -1).get(position).getId();
        Intent intent = new Intent(app(), NewsActivity.class).putExtra(NewsActivity.POST_ID_EXTRA, id)
                .putExtra(NewsActivity.CATEGORY_ID_EXTRA, categoryId).putExtra(NewsActivity.POST_POSITION_IN_LIST, position);
        return shown(launch(NewsActivity.class, intent));
    }

    /** Waits until the current post's content is rendered. */
    private NewsActivity shown(NewsActivity activity) throws Exception {
        // A filled content layout means the post is rendered. The 100 ms idle runs work the page
        // posts with a delay.
        waitUntil(() -> page(activity) != null && ((ViewGroup) page(activity).findViewById(R.id.ll_post_content)).getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private ViewPager pager(NewsActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    private long postId(NewsActivity activity) {
        return ((NewsPagerAdapter) pager(activity).getAdapter()).getPostInFragment(pager(activity).getCurrentItem()).getId();
    }

    /** The current post's fragment view, by FragmentPagerAdapter's tag. */
    private View page(NewsActivity activity) {
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager(activity).getCurrentItem());
        return f == null ? null : f.getView();
    }

    /** Opens at the tapped post; each post shown is counted once on the backend; the next page is prefetched. */
    @Test
    public void pagerCountsEachPostOnce() throws Exception {
        // Position 4 of the first category is post 106.
        NewsActivity activity = open(1, 4);
        assertEquals(106, postId(activity));
        pager(activity).setCurrentItem(5);
        // ViewsCache holds the ids already counted. The wait covers both ids and the end of the
        // loaders, so the counts below are final.
        waitUntil(() -> ViewsCache.isIdContained(106) && ViewsCache.isIdContained(105) && !activity.getSupportLoaderManager().hasRunningLoaders());
        pager(activity).setCurrentItem(4);
        // Going back to 106 must not count it again. Item 7 is the last of the 8 loaded, which
        // prefetches the page that brings the total to 10.
        pager(activity).setCurrentItem(7);
        waitUntil(() -> pager(activity).getAdapter().getCount() == 10);
        assertEquals(54, mBackend.views(106));
        assertEquals(44, mBackend.views(105));
    }

    /** Title, paragraphs with links, the in-text ad after the configured paragraph, the anchored ad's bar. */
    @Test
    public void contentShowsParagraphsAndAds() throws Exception {
        NewsActivity activity = open(1, 0);
        View page = page(activity);
        assertEquals("Farmers welcome early rains", ((TextView) page.findViewById(R.id.tv_post_title)).getText().toString());
        ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_post_content)).getChildAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // Text views appear by their trimmed text, other views by their tag, which is null
            // when unset.
            sb.append(v instanceof TextView ? ((TextView) v).getText().toString().trim() : v.getTag()).append('|');
        }
        assertEquals("Farmers welcome early rains, officials said on Monday.|More details in our earlier report and on the "
                + "source site.|null|Reactions were mixed.|PUBLISHER_AD_VIEW_TAG|", sb.toString());
        TextView linked = (TextView) content.getChildAt(1);
        assertEquals("http://portal.example/news/109", ((Spanned) linked.getText()).getSpans(0, linked.length(), URLSpan.class)[0].getURL());
        // Without a LinkMovementMethod the URLSpan would not react to taps.
        assertTrue(linked.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_adv).getVisibility());
    }

    /** Scrolling down hides the action bar and, with the in-text ad on screen, the anchored ad; up shows them. */
    @Test
    public void scrollHidesAndShowsBars() throws Exception {
        NewsActivity activity = open(1, 0);
        ScrollView scroll = (ScrollView) page(activity).findViewById(R.id.sv_post);
        View anchor = activity.findViewById(R.id.adView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertFalse(activity.getActionBar().isShowing());
        assertEquals(View.GONE, anchor.getVisibility());
        scroll.scrollTo(0, 0);
        // Showing the bars again is posted, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.getActionBar().isShowing());
        assertEquals(View.VISIBLE, anchor.getVisibility());
    }

    /** The bookmark item toggles the stored favourite flag and its icon; share without Facebook toasts. */
    @Test
    public void bookmarkTogglesAndShareToasts() throws Exception {
        NewsActivity activity = open(1, 1);
        // The menu is read from the activity's field by reflection; the field name must match.
        Menu menu = ReflectionHelpers.getField(activity, "mOptionsMenu");
        // The first click sets the bookmark and the second clears it.
        for (boolean expected : new boolean[]{true, false}) {
            shadowOf(activity).clickMenuItem(R.id.menu_item_bookmark);
            // The session is cleared so the flag is read from the database, not the cached entity.
            app().getDaoSession().clear();
            assertEquals(expected, PostsRepository.getPostById(app(), 109).getPosts().getFavorite());
            assertEquals(expected ? R.drawable.icon_bookmark_selected : R.drawable.icon_bookmark_unselected,
                    shadowOf(menu.findItem(R.id.menu_item_bookmark).getIcon()).getCreatedFromResId());
        }
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        // No Facebook app is installed here, so sharing shows the install toast.
        assertEquals(activity.getString(R.string.install_fb), ShadowToast.getTextOfLatestToast());
    }

    /** A post not stored is fetched, stored under the first active category and shown; an unknown id, or one left in no category, shows no data. */
    @Test
    public void postByIdIsFetchedOrShowsNoData() throws Exception {
        // Categories are stored first, so the fetched post can be put under the first active
        // category, id 1.
        new CategoriesLoader(app(), null).loadInBackground();
        NewsActivity activity = shown(launch(NewsActivity.class, new Intent(app(), NewsActivity.class).putExtra(NewsActivity.POST_ID_EXTRA, 202L)));
        assertEquals(202, postId(activity));
        assertEquals(1L, (long) CategoriesRepository.getCategoriesForPost(app(), 202).get(0).getId());
        assertEquals("Marathon route changes", ((TextView) page(activity).findViewById(R.id.tv_post_title)).getText().toString());
        // The backend does not know id 999.
        NewsActivity missing = launch(NewsActivity.class, new Intent(app(), NewsActivity.class).putExtra(NewsActivity.POST_ID_EXTRA, 999L));
        View text = ((ViewGroup) missing.findViewById(R.id.activity_post_support_layout)).getChildAt(0);
        waitUntil(() -> text.getVisibility() == View.VISIBLE);
        assertEquals(missing.getString(R.string.no_data), ((TextView) text).getText().toString());

        // The categories are refreshed away while a post is fetched: it is left in none, no data shows.
        app().getDaoSession().getDatabase().beginTransaction(); // the fetched post is stored once the screen is up
        NewsActivity dropped = launch(NewsActivity.class, new Intent(app(), NewsActivity.class).putExtra(NewsActivity.POST_ID_EXTRA, 201L));
        // The transaction is ended without being marked successful, so anything written inside it
        // is rolled back. Ending it releases the database for the background writer.
        app().getDaoSession().getDatabase().endTransaction();
        // The wait uses plain sleeps without idling the main looper, so the screen shows nothing
        // before the categories are cleared. It waits up to about 15 s.
        for (int i = 0; i < 300 && PostsRepository.getPostById(app(), 201).getPosts() == null; i++) {
            Thread.sleep(50);
        }
        // Clearing the categories leaves post 201 in no category, which must end in the no-data
        // text.
        CategoriesRepository.clearCategories(app());
        View droppedText = ((ViewGroup) dropped.findViewById(R.id.activity_post_support_layout)).getChildAt(0);
        waitUntil(() -> droppedText.getVisibility() == View.VISIBLE);
    }

    /** An app link to a post opens NewsActivity on it. */
    @Test
    public void appLinkOpensPost() throws Exception {
        store(1);
        Bundle link = new Bundle();
        link.putString("target_url", "http://portal.example/news/103");
        // Only create runs. The post id 103 comes from the target URL in the app link data.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class).putExtra("al_applink_data", link)).create();
        Intent intent = nextStarted();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(103, postId(shown(launch(NewsActivity.class, intent))));
    }

    /** A tap on the picture opens it in PopImageActivity; a single tap there closes it. */
    @Test
    public void pictureOpensPopupClosedByTap() throws Exception {
        NewsActivity activity = open(1, 2);
        page(activity).findViewById(R.id.iv_post_picture).performClick();
        Intent intent = nextStarted();
        assertEquals(PopImageActivity.class.getName(), intent.getComponent().getClassName());
        // The picture URL points at the backend on localhost.
        assertEquals("http://localhost:18080/images/orange.png", intent.getStringExtra(PopImageActivity.IMAGE_URL_EXTRA));
        PopImageActivity popup = launch(PopImageActivity.class, intent);
        View image = popup.findViewById(R.id.scalable_image);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The down and up events, 50 ms apart, make one tap. The popup must not close until the
        // double-tap timeout passes without a second tap.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(popup.isFinishing());
        // Idling for the timeout plus 50 ms confirms the tap as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        assertTrue(popup.isFinishing());
    }
}
