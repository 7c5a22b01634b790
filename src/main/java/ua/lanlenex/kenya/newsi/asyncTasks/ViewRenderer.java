/*
 * Turns a post's HTML content into Android views off the UI thread and attaches them to a parent
 * layout on the UI thread. onPreExecute switches the SupportingLayout to its loading state.
 * doInBackground sanitizes the HTML with Jsoup and lets ElementsFactory build views into a
 * vertical LinearLayout. onPostExecute attaches that layout, lets the factory finish its UI-thread
 * work, clears the loading state and wires up ad scrolling. setScrollView must be called before
 * the task finishes, or the ad handling is skipped.
 */
package ua.lanlenex.kenya.newsi.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dbMain.Posts;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

import ua.lanlenex.kenya.newsi.dom.ElementsFactory;
import ua.lanlenex.kenya.newsi.dom.LifeCycleListener;
import ua.lanlenex.kenya.newsi.dom.Properties;
import ua.lanlenex.kenya.newsi.dom.elements.AdsElement;
import ua.lanlenex.kenya.newsi.ui.widgets.ScrollViewAds;
import ua.lanlenex.kenya.newsi.ui.widgets.SupportingLayout;

public class ViewRenderer extends AsyncTask<Void, Void, ViewGroup> {
    private Context mContext;
    private ViewGroup mParent;
    private View mAnchorAdView;
    private Posts mPost;
    @Nullable
    private ElementsFactory mElementsFactory;
    private ScrollViewAds mScrollViewAds;
    private SupportingLayout mSupportingLayout;

    public ViewRenderer(Context context, ViewGroup parent, SupportingLayout supportingLayout, Posts post) {
        mContext = context;
        mParent = parent;
        mSupportingLayout = supportingLayout;
        mPost = post;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mSupportingLayout != null) {
            mSupportingLayout.setLoading(true);
        }
    }

    @Override
    protected ViewGroup doInBackground(Void... params) {
        Document document = Jsoup.parseBodyFragment(mPost.getContent());
        // The relaxed whitelist is widened to keep iframes with their source, size, frame and
        // fullscreen attributes, and blockquotes with their class. Any other tag or attribute
        // outside the relaxed set is dropped before views are built.
        document = new Cleaner(Whitelist
                .relaxed()
                .addTags("iframe", "blockquote")
                .addAttributes("iframe", "src", "width", "height", "frameborder", "allowfullscreen")
                .addAttributes("blockquote", "class")
        ).clean(document);
        document.outputSettings().escapeMode(Entities.EscapeMode.base);

        Properties properties = new Properties();
        properties.setLoadPicture(true);

        LinearLayout contentView = new LinearLayout(mContext);
        //noinspection ResourceType
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        contentView.setOrientation(LinearLayout.VERTICAL);

        mElementsFactory = new ElementsFactory(contentView, mContext, properties);
        mElementsFactory.addElement(document.body());
        return contentView;
    }

    @Override
    protected void onPostExecute(ViewGroup viewGroup) {
        mParent.addView(viewGroup);
        // The factory finishes only after the content view is attached to mParent, so its
        // UI-thread step sees the attached hierarchy.
        mElementsFactory.finishCreatingOnUIThread(mParent);
        if (mSupportingLayout != null) {
            mSupportingLayout.setLoading(false);
        }
        handleAdsScroll();
        super.onPostExecute(viewGroup);
    }

    private void handleAdsScroll() {
        if (mScrollViewAds != null) {
            // The ad view is looked up by tag across the whole parent, so it can only be found
            // after the addView above; it is null when the post produced no ad element.
            View adView = mParent.findViewWithTag(AdsElement.PUBLISHER_AD_VIEW_TAG);
            mScrollViewAds.setAdsView(mAnchorAdView, adView);
            mScrollViewAds.checkAdsVisibility();
        }
    }

    public LifeCycleListener getLifeCycleListener() {
        return mElementsFactory == null ? null : mElementsFactory.getLifeCycle();
    }

    public void setScrollView(ScrollViewAds scrollViewAds, View anchorAdView) {
        mScrollViewAds = scrollViewAds;
        mAnchorAdView = anchorAdView;
    }
}
