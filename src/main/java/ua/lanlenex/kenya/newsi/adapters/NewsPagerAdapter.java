/*
 * Feeds a pager with one NewsDetailsFragment per post, kept in insertion order in a linked list.
 * Adding a list skips any post whose id is already present, and each post that is added triggers a
 * refresh. Page positions index straight into that list.
 */
package ua.lanlenex.kenya.newsi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dbMain.Posts;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.ui.fragments.NewsDetailsFragment;

public class NewsPagerAdapter extends FragmentPagerAdapter {

    private ListContains<Posts> pages = new ListContains<>();


    public NewsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPage(@NotNull List<Posts> postsList) {
        for (Posts post : postsList) {
            // Uses the id-based contains below, so a different Posts object with the same id is
            // not added twice.
            if (!pages.contains(post)) {
                addPage(post);
            }
        }
    }

    public void addPage(@NotNull Posts post) {
        pages.add(post);
        notifyDataSetChanged();
    }

    public void clear() {
        pages.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return NewsDetailsFragment.newInstance(getPostInFragment(position));
    }

    public Posts getPostInFragment(int pos) {
        return pages.get(pos);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Linear search by id; an unknown id returns 0, the first page, rather than -1.
     */
    public int getPositionById(long postId) {
        for (int i = 0; i < pages.size(); i++)
            if (postId == pages.get(i).getId())
                return i;
        return 0;
    }

    // list whose contains() compares posts by id
    class ListContains<P extends Posts> extends LinkedList<P> {
        @Override
        public boolean contains(Object object) {
            // Loops up to the adapter's count, which equals this list's size because getCount
            // returns pages.size().
            for (int i = 0; i < NewsPagerAdapter.this.getCount(); i++) {
                P res = get(i);
                // Ids are compared with equals, so two distinct Posts objects that both have id 7
                // count as the same page.
                if (res.getId().equals(((Posts) object).getId())) {
                    return true;
                }
            }
            return false;
        }
    }
}
