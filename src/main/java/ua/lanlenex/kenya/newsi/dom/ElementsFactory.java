package ua.lanlenex.kenya.newsi.dom;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.dom.elements.ParagraphElement;
import ua.lanlenex.kenya.newsi.ui.activities.PopImageActivity;

/**
 * Turns the cleaned post body into views: 'p' through ParagraphElement, 'img' as a picture, the
 * rest through ElementNode. Views may be built off the UI thread; image and ad loading wait for
 * finishCreatingOnUIThread.
 */
public class ElementsFactory {
    private static final String TAG = ElementsFactory.class.getSimpleName();

    public enum Elements {
        P, BR, IMG
    }

    private ViewGroup mParent;
    private Context mContext;
    private Properties mProperties;
    /**
     * One paragraph element for the whole body, so its paragraph count places a single ad.
     */
    private ParagraphElement mParagraphElement;
    private ElementNode mElementNode;
    /**
     * Filled while views are built and emptied by finishCreatingOnUIThread; tasks run in the order
     * they were queued.
     */
    private List<Runnable> mUiTasks = new LinkedList<>();

    public ElementsFactory(@NotNull ViewGroup parent, @NotNull Context context, @NotNull Properties properties) {
        mParent = parent;
        mContext = context;
        mProperties = properties;
        mParagraphElement = new ParagraphElement(context, this, properties);
        mElementNode = new ElementNode(context, this);
    }

    public void addElement(@NotNull Element element) {
        addElement(element, mParent);
    }

    /**
     * A 'p' holding a picture goes to ElementNode, which shows its text and picture apart.
     */
    @NotNull
    public ViewGroup addElement(@NotNull Element element, @NotNull ViewGroup parent) {
        // Only the element's own tag is checked here, and a picture wins over a paragraph.
        if (contain(element, Elements.IMG)) {
            addPicture(element, parent);
        } else if (contain(element, Elements.P) && element.select("img").isEmpty()) {
            mParagraphElement.addNode(element, parent);
        } else {
            mElementNode.addNode(element, parent);
        }
        return parent;
    }

    /**
     * True when the tag name equals one of the given names, ignoring case; with no names given,
     * false.
     */
    public boolean contain(@NotNull Element element, Elements... elements) {
        for (Elements e : elements) {
            if (e.name().equalsIgnoreCase(element.tagName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues work that must run on the UI thread until finishCreatingOnUIThread.
     */
    public void runOnUIThread(@NotNull Runnable task) {
        mUiTasks.add(task);
    }

    /**
     * Runs the queued work, once the built views are attached to the parent.
     */
    public void finishCreatingOnUIThread(ViewGroup parent) {
        for (Runnable task : mUiTasks) {
            task.run();
        }
        // Cleared after the run, so a later call does not repeat the tasks.
        mUiTasks.clear();
    }

    /**
     * The paragraph element passes pause and destroy on to its in-text ad.
     */
    public LifeCycleListener getLifeCycle() {
        return mParagraphElement;
    }

    /**
     * A tap on the picture opens it in PopImageActivity; nothing is added when pictures are off.
     */
    private void addPicture(@NotNull Element element, @NotNull ViewGroup parent) {
        // A missing src reads as an empty string and is skipped by the check below.
        final String url = element.attr("src");
        if (!mProperties.isLoadPicture() || url.isEmpty()) {
            return;
        }
        final ImageView iv = new ImageView(mContext);
        // Keeps the picture's aspect ratio, so at full width the height follows the picture.
        iv.setAdjustViewBounds(true);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PopImageActivity.class);
                intent.putExtra(PopImageActivity.IMAGE_URL_EXTRA, url);
                v.getContext().startActivity(intent);
            }
        });
        parent.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is added now to hold its place among the text. Picasso must be called on the
        // main thread, so the load waits.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Picasso.with(mContext).load(url).placeholder(R.drawable.dummy).into(iv);
            }
        });
    }
}
