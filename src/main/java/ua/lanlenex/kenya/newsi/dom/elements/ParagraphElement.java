/*
 * Renders a paragraph element as Android views by walking its child tree depth-first until the
 * first leaf is handled. A leaf that the factory matches as a paragraph or line break hands the
 * whole top element back to the base class's addNode. Any other leaf turns the top element's full
 * HTML into one styled TextView with clickable links. Each non-empty TextView bumps a counter kept
 * across calls on this instance, and when the counter equals the configured ad paragraph index, an
 * ad element is added right after that text. Pause and destroy callbacks are passed on to that ad
 * element.
 */
package ua.lanlenex.kenya.newsi.dom.elements;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.dom.ElementNode;
import ua.lanlenex.kenya.newsi.dom.ElementsFactory;
import ua.lanlenex.kenya.newsi.dom.LifeCycleListener;
import ua.lanlenex.kenya.newsi.dom.Properties;

/**
 * This class represent element for tag 'p'.<br/>
 * If the tag contains nested tags they are parsed deeper, otherwise the text is shown in a separate TextView.<br/>
 * Nested 'p' and 'br' tags are passed to {@link ElementNode#addNode}.
 */
public class ParagraphElement extends ElementNode implements LifeCycleListener {
    private static final String TAG = ParagraphElement.class.getSimpleName();

    private Context mContext;

    /**
     * Zero-based count of non-empty TextViews this instance has added across every addNode call;
     * it only grows, so the ad slot can match at most once per instance.
     */
    private int mParagraphCount;
    private Properties mProperties;
    private AdsElement mAdsElement;

    public ParagraphElement(@NotNull Context context, ElementsFactory elementsFactory, Properties props) {
        super(context, elementsFactory);
        mProperties = props;
        // Created once and reused, so onPause and onDestroy reach the same ad element that
        // addTextView inserted.
        mAdsElement = new AdsElement(context, elementsFactory);
        mContext = context;
    }

    @NotNull
    @Override
    public ViewGroup addNode(@NotNull Element element, @NotNull ViewGroup parent) {
        iterateText(element, parent, element);
        return parent;
    }

    /**
     * Every leaf returns true and every non-leaf returns its first child's result, so in practice
     * only the first leaf in document order produces output, and that output always uses
     * topElement, not the leaf. Example: for <p><b>a</b><i>b</i></p> the walk reaches b, adds one
     * TextView holding the whole <p> HTML, and never visits i.
     */
    public boolean iterateText(@NotNull Element node, @NotNull ViewGroup parent, @NotNull Element topElement) {
        boolean res = false;
        if (node.children().size() != 0) {
            for (Element element : node.children()) {
                res = iterateText(element, parent, topElement);
                //if any element was handled we stop iterate further
                if (res) {
                    break;
                }
            }
            return res;
        } else {
            // When the factory's contain check matches this leaf against P or BR, the entire top
            // element goes to the base implementation instead of being rendered as text here.
            if (getFactory().contain(node, ElementsFactory.Elements.P, ElementsFactory.Elements.BR)) {
                super.addNode(topElement, parent);
            } else {
                // topElement.toString() is Jsoup's outer HTML of the whole top element, tags
                // included; Html.fromHtml later turns it into styled text.
                addTextView(node, topElement.toString(), parent);
            }
        }
        return true;
    }


    public String cleanText(String text) {
        // Removes non-breaking spaces outright, whereas isEmpty first turns them into ordinary
        // spaces so that trim can drop them.
        text = text.replaceAll("\\u00a0", "");
        return text;
    }

    /**
     * The check runs on raw HTML, so tags count as content: "<p></p>" is not empty, while a string
     * of only spaces and non-breaking spaces is.
     */
    public boolean isEmpty(@NotNull String html) {
        String space = String.valueOf((char) 0x00A0);
        String t = html.replaceAll(space, " ");
        t = t.trim();
        return t.length() == 0;
    }

    @NotNull
    private ViewGroup addTextView(@NotNull Element element, @NotNull String text, @NotNull ViewGroup parent) {
        if (!isEmpty(text)) {
            String s = cleanText(text);
            TextView tv = new TextView(mContext);
            tv.setText(Html.fromHtml(s));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setLinkTextColor(mContext.getResources().getColor(R.color.link_color));
            tv.setTextAppearance(mContext, R.style.TextStyle16);
            tv.setTextColor(mContext.getResources().getColor(R.color.text_color));
            parent.addView(tv);

            // The ad goes after the TextView whose zero-based index equals getAdParagraph(); for
            // example, a value of 2 places it after the third non-empty paragraph, and a negative
            // value never matches.
            if (mProperties.getAdParagraph() == mParagraphCount) {
                mAdsElement.addNode(element, parent);
            }
            // Counted only inside the non-empty branch, so skipped blank paragraphs do not shift
            // the ad position.
            mParagraphCount++;

        }

        return parent;
    }

    @Override
    public void onPause() {
        if (mAdsElement != null) {
            mAdsElement.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdsElement != null) {
            mAdsElement.onDestroy();
        }
    }
}
