package ua.lanlenex.kenya.newsi.dom;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import ua.lanlenex.kenya.newsi.R;

/**
 * Renders an element that has no class of its own: children holding a 'p' or 'img' go back to
 * the factory, the inline nodes between them are joined into one TextView.
 */
public class ElementNode {
    private static final String TAG = ElementNode.class.getSimpleName();

    private Context mContext;
    private ElementsFactory mFactory;

    public ElementNode(@NotNull Context context, ElementsFactory elementsFactory) {
        mContext = context;
        mFactory = elementsFactory;
    }

    /**
     * The element itself is never handed back to the factory, so a 'p' given here by
     * ParagraphElement is shown as text.
     */
    @NotNull
    public ViewGroup addNode(@NotNull Element element, @NotNull ViewGroup parent) {
        StringBuilder inline = new StringBuilder();
        for (Node node : element.childNodes()) {
            // A child holding a 'p' or 'img' anywhere inside, itself included, goes back to the
            // factory. The text gathered before it is shown first, so text and blocks keep their
            // source order.
            if (node instanceof Element && !((Element) node).select("p, img").isEmpty()) {
                addTextView(inline.toString(), parent);
                // Emptied after the flush so the same text is not shown twice.
                inline.setLength(0);
                mFactory.addElement((Element) node, parent);
            } else {
                inline.append(node.outerHtml());
            }
        }
        // Shows the text after the last block, or the whole element when no child went to the
        // factory.
        addTextView(inline.toString(), parent);
        return parent;
    }

    public ElementsFactory getFactory() {
        return mFactory;
    }

    /**
     * Html with no visible text (spaces, no-break spaces, 'br') adds nothing.
     */
    private void addTextView(@NotNull String html, @NotNull ViewGroup parent) {
        Spanned text = Html.fromHtml(html);
        // trim drops only characters up to U+0020, so no-break spaces are made plain spaces first.
        if (text.toString().replace('\u00a0', ' ').trim().length() == 0) {
            return;
        }
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setLinkTextColor(mContext.getResources().getColor(R.color.link_color));
        // The colour is set after the appearance so it wins over any colour the style carries.
        tv.setTextAppearance(mContext, R.style.TextStyle16);
        tv.setTextColor(mContext.getResources().getColor(R.color.text_color));
        parent.addView(tv);
    }
}
