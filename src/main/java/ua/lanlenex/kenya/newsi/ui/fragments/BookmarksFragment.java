/*
 * Shows the bookmarked posts in the fragment_list layout and opens NewsActivity for the tapped
 * row. onCreateView binds the adapter to mPosts once. onResume refills that same list from
 * PostsRepository and notifies the adapter. The supporting layout shows its text when there are no
 * bookmarks.
 */
package ua.lanlenex.kenya.newsi.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import dbMain.Posts;

import java.util.ArrayList;
import java.util.List;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.adapters.NewsAdapter;
import ua.lanlenex.kenya.newsi.db.PostsRepository;
import ua.lanlenex.kenya.newsi.ui.activities.NewsActivity;
import ua.lanlenex.kenya.newsi.ui.widgets.SupportingLayout;

/**
 * The bookmarked posts; a tap opens the post. The list is read again on every resume, so a post
 * unbookmarked in NewsActivity is gone on return.
 */
public class BookmarksFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = BookmarksFragment.class.getSimpleName();
    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place and never
     * replaced.
     */
    private List<Posts> mPosts = new ArrayList<Posts>();
    private NewsAdapter mAdapter;
    private SupportingLayout mSupportingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mSupportingLayout = (SupportingLayout) view.findViewById(R.id.supporting_layout);
        mAdapter = new NewsAdapter(getActivity(), mPosts);
        ListView listView = (ListView) view.findViewById(R.id.lv_news);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the adapter and supporting layout are already set.
        mPosts.clear();
        mPosts.addAll(PostsRepository.getFavoritePosts(getActivity()));
        mAdapter.notifyDataSetChanged();
        // With zero bookmarks the text is shown over the empty list.
        mSupportingLayout.showText(mPosts.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        // The cast makes the extra a long, as ListFragment also puts it. No category or list
        // position is passed here.
        intent.putExtra(NewsActivity.POST_ID_EXTRA, (long) mAdapter.getItem(position).getId());
        startActivity(intent);
    }
}
