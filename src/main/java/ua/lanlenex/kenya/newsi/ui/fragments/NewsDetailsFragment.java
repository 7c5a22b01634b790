/*
 * Builds the page for one post, whose id comes from the arguments and whose data is read from the
 * database. The header shows the title, relative date, views and picture. The body is handed to
 * ViewRenderer, which builds it asynchronously into ll_post_content. onPause and onDestroy pass on
 * to the renderer's lifecycle listener once it exists. The host must be a NewsActivity that is
 * also an ActionBarActivity, because both casts are made.
 */
package ua.lanlenex.kenya.newsi.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dbMain.Posts;

import org.jetbrains.annotations.NotNull;
import org.ocpsoft.prettytime.PrettyTime;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.asyncTasks.ViewRenderer;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.dom.LifeCycleListener;
import ua.lanlenex.kenya.newsi.ui.activities.NewsActivity;
import ua.lanlenex.kenya.newsi.ui.activities.PopImageActivity;
import ua.lanlenex.kenya.newsi.ui.widgets.ScrollViewAds;
import ua.lanlenex.kenya.newsi.ui.widgets.SupportingLayout;

/**
 * One post of the pager: title, date, views and picture, with the body built by ViewRenderer.
 */
public class NewsDetailsFragment extends Fragment {
    private static final String TAG = NewsDetailsFragment.class.getSimpleName();
    private static final String POST_ID_ARG = "post_id_arg";

    /**
     * Created in onCreateView and null before that, which getLifeCycleListener checks.
     */
    private ViewRenderer mViewRenderer;

    /**
     * Only the post id goes into the arguments; the post is read back from the database.
     */
    public static NewsDetailsFragment newInstance(@NotNull Posts post) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        Bundle args = new Bundle();
        // The id is read back under the same key in onCreateView.
        args.putLong(POST_ID_ARG, post.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_details, container, false);
        // The post is read again each time the view is created, so the header shows the values
        // stored at that moment.
        Posts post = PostsRepository.getPostById(getActivity(), getArguments().getLong(POST_ID_ARG)).getPosts();

        ((TextView) view.findViewById(R.id.tv_post_title)).setText(post.getTitle());
        ((TextView) view.findViewById(R.id.tv_post_date)).setText(new PrettyTime().format(post.getDate())
                + " · " + post.getViews() + " " + getString(R.string.views));

        // As in the list, a post with no image shows no picture.
        ImageView picture = (ImageView) view.findViewById(R.id.iv_post_picture);
        if (TextUtils.isEmpty(post.getImg())) {
            picture.setVisibility(View.GONE);
        } else {
            // The stored img is a file name, so the path_images base is put in front of it; for
            // example, a.jpg becomes path_images followed by a.jpg.
            final String url = getString(R.string.path_images) + post.getImg();
            Picasso.with(getActivity()).load(url).placeholder(R.drawable.dummy).into(picture);
            // The click handler opens the same full URL in PopImageActivity for a larger view.
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PopImageActivity.class);
                    intent.putExtra(PopImageActivity.IMAGE_URL_EXTRA, url);
                    startActivity(intent);
                }
            });
        }

        ScrollViewAds scrollView = (ScrollViewAds) view.findViewById(R.id.sv_post);
        // If the host activity is not an ActionBarActivity, this cast throws.
        scrollView.setActionBar(((ActionBarActivity) getActivity()).getSupportActionBar(), null);

        mViewRenderer = new ViewRenderer(getActivity(), (ViewGroup) view.findViewById(R.id.ll_post_content),
                (SupportingLayout) view.findViewById(R.id.post_support_layout), post);
        // The renderer gets the scroll view and the host's anchor ad view before execute, so both
        // are set when it runs.
        mViewRenderer.setScrollView(scrollView, ((NewsActivity) getActivity()).getAnchorAdView());
        // The view is returned without waiting for the body to be built.
        mViewRenderer.execute();
        return view;
    }

    @Override
    public void onPause() {
        // While the renderer has not yet produced a listener, the pause is not passed on.
        LifeCycleListener listener = getLifeCycleListener();
        if (listener != null) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // If the fragment is destroyed before the background step finishes, no listener exists and
        // nothing is destroyed.
        LifeCycleListener listener = getLifeCycleListener();
        if (listener != null) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Null until the renderer's background step has run.
     */
    private LifeCycleListener getLifeCycleListener() {
        return mViewRenderer == null ? null : mViewRenderer.getLifeCycleListener();
    }
}
