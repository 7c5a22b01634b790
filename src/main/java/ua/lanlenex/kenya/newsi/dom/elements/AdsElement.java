/*
 * Adds one ad view in place of the element it is given and ignores that element's content. It
 * keeps the latest ad view so that onPause and onDestroy can reach it. Loading the ad is queued on
 * the factory, so the ad view can be built off the UI thread.
 */
package ua.lanlenex.kenya.newsi.dom.elements;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

import ua.lanlenex.kenya.newsi.dom.ElementNode;
import ua.lanlenex.kenya.newsi.dom.ElementsFactory;
import ua.lanlenex.kenya.newsi.dom.LifeCycleListener;

/**
 * The in-text ad. It is tagged so ViewRenderer can find it, and it is loaded once the factory
 * finishes on the UI thread.
 */
public class AdsElement extends ElementNode implements LifeCycleListener {
    private static final String TAG = AdsElement.class.getSimpleName();
    public static final String PUBLISHER_AD_VIEW_TAG = "PUBLISHER_AD_VIEW_TAG";

    private Context mContext;
    private PublisherAdView mAdView;

    public AdsElement(@NotNull Context context, ElementsFactory elementsFactory) {
        super(context, elementsFactory);
        mContext = context;
    }

    @NotNull
    @Override
    public ViewGroup addNode(@NotNull Element element, @NotNull ViewGroup parent) {
        // No text from the element is rendered; only the ad view is added, and the parent is
        // returned as in ElementNode.
        final PublisherAdView adView = new PublisherAdView(mContext);
        adView.setTag(PUBLISHER_AD_VIEW_TAG);
        parent.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The captured final adView is the view that gets loaded when the factory runs its queue.
        getFactory().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adView.loadAd(new PublisherAdRequest.Builder().build());
            }
        });
        // A later addNode replaces this field, so only the most recently added ad is paused and
        // destroyed.
        mAdView = adView;
        return parent;
    }

    @Override
    public void onPause() {
        // The field is null until addNode has run, and then pause does nothing.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
