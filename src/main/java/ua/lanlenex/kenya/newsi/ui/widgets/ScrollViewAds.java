/*
 * Scroll container that hides or shows an anchored ad depending on whether an in-text ad is on
 * screen, and shows or hides an action bar based on scroll direction. Callers wire it with
 * setAdsView and setActionBar; until then the fields stay null, and onScrollChanged and onLayout
 * skip that work. On each scroll, handleAds decides the anchored ad's visibility, and
 * handleActionBar compares the new and old vertical offsets. A VisibilityTrigger, if given, is
 * told of each show or hide made outside the top zone.
 */
package ua.lanlenex.kenya.newsi.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import ua.lanlenex.kenya.newsi.utils.Utils;

public class ScrollViewAds extends ScrollView {

    private static final String TAG = ScrollViewAds.class.getSimpleName();
    private static final boolean DEBUG = false;
    @Nullable
    private View mInTextAd;
    /**
     * Anchored ad whose visibility is always the opposite of whether mInTextAd has any part on
     * screen.
     */
    private View mAdsView;
    private Rect mScrollViewRect;
    /**
     * Set only when setAdsView got two non-null views, so it doubles as the flag that turns ad
     * handling on.
     */
    private Rect adsPosition;

    private ActionBar mActionBar;
    private VisibilityTrigger mVisibilityTrigger;
    private int mActionBarHeight;

    public ScrollViewAds(Context context) {
        super(context);
    }

    public ScrollViewAds(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScrollViewAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionBar(ActionBar actionBar, VisibilityTrigger trigger) {
        mActionBar = actionBar;
        mVisibilityTrigger = trigger;
        // Read once here; handleActionBar compares scroll offsets against this cached height.
        mActionBarHeight = Utils.getActionBarSize(getContext());
    }

    public void setAdsView(View anchorAd, View inTextAd) {
        // A null view leaves any earlier ads and adsPosition as they were.
        if (anchorAd == null || inTextAd == null) {
            return;
        }
        mAdsView = anchorAd;
        mInTextAd = inTextAd;
        adsPosition = new Rect();
        // Captures the part of the in-text ad visible at this moment, in the ad's own coordinates;
        // onLayout reuses this snapshot.
        inTextAd.getLocalVisibleRect(adsPosition);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {

        if (adsPosition != null && mInTextAd != null) {
            handleAds();
        }

        if (mActionBar != null) {
            handleActionBar(l, t, oldL, oldT);
        }


    }

    public void checkAdsVisibility() {
        if (mInTextAd != null) {
            handleAds();
        }
    }

    private void handleAds() {
        mScrollViewRect = new Rect();
        getHitRect(mScrollViewRect);
        // getLocalVisibleRect overwrites the rect passed in, so only its return value matters
        // here: true when any part of the in-text ad is on screen.
        boolean visible = mInTextAd.getLocalVisibleRect(mScrollViewRect);
        if (visible) {
            mAdsView.setVisibility(GONE);
        } else {
            mAdsView.setVisibility(VISIBLE);
        }
    }

    private void handleActionBar(int l, int t, int oldL, int oldT) {
        // Top zone: with a bar height of 56, any offset from 0 to 56 shows the bar, and the
        // trigger is not called.
        if (t >= 0 && t <= mActionBarHeight) {
            //actionbar fully visible
            mActionBar.show();
        } else {
            // Past the top zone, scrolling up by more than 10 px shows the bar: oldT 300 to t 285
            // shows it, but 300 to 295 does nothing. A downward move of more than 10 px hides it.
            if (t > mActionBarHeight && oldT > t) {
                //actionbar shows
                if (oldT - t > 10) {
                    mActionBar.show();
                    if (mVisibilityTrigger != null) {
                        mVisibilityTrigger.onShow();
                    }
                }

            } else {
                //actionbar hides
                if (t - oldT > 10) {
                    mActionBar.hide();
                    if (mVisibilityTrigger != null) {
                        mVisibilityTrigger.onHide();
                    }
                }
            }
        }


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adsPosition != null) {

            // Compares this view's bounds with the ad rect captured in setAdsView. The anchored ad
            // is hidden when the top is above the ad top and the ad bottom lies past this view's
            // bottom; otherwise it is shown.
            if (t < adsPosition.top && adsPosition.bottom > b)
                mAdsView.setVisibility(View.GONE);
            else
                mAdsView.setVisibility(VISIBLE);
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Callback for scroll-driven action bar changes; neither method runs for shows inside the top
     * zone.
     */
    public interface VisibilityTrigger {
        void onShow();

        void onHide();
    }

}
