/*
 * Supplies an expandable list with one group per SlideActivity.DrawerItem constant, in enum order,
 * and takes each group's children from a map keyed by drawer item. Group and child rows are
 * inflated once and then reused through convertView. Each row gets a title; groups also get an
 * icon and a rating bar, which is visible only on the last group and reports to the listener
 * passed in. updateData replaces the children of the CATEGORIES group and refreshes the list.
 */
package ua.lanlenex.kenya.newsi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import dbMain.Categories;

import java.util.HashMap;
import java.util.List;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.ui.activities.SlideActivity;

public class ExpandableListAdapter extends BaseExpandableListAdapter
{

	private Context context;
    // child data keyed by drawer item
    private HashMap<SlideActivity.DrawerItem, List<Categories>> listDataChild;
	private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener;

	public ExpandableListAdapter(Context context,
								 HashMap<SlideActivity.DrawerItem, List<Categories>> listChildData,
								 RatingBar.OnRatingBarChangeListener onRatingBarChangeListener) {
		this.context = context;
		this.listDataChild = listChildData;
		this.onRatingBarChangeListener = onRatingBarChangeListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Maps the group position to a DrawerItem through getItem, then indexes the child list
		// stored for that item in the map.
		return this.listDataChild.get(SlideActivity.DrawerItem.getItem(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

        Categories childCategory = (Categories) getChild(groupPosition, childPosition);
        String childText = childCategory.getName();

		// Inflates only when the list offers no recycled row; a recycled row is simply relabelled
		// below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.exp_list_child_item,
					null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.title);

		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        List<Categories> list = this.listDataChild.get(SlideActivity.DrawerItem.getItem(groupPosition));
        // A drawer item with no list in the map counts as an empty group instead of failing.
        return list != null? list.size(): 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return SlideActivity.DrawerItem.getItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// There is one group per DrawerItem constant, so adding a constant adds a group.
		return SlideActivity.DrawerItem.values().length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

        SlideActivity.DrawerItem drawerItem = (SlideActivity.DrawerItem) getGroup(groupPosition);
		String headerTitle = drawerItem.getName();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.exp_list_group_item,
					null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.title);
        // Draws the item's drawable resource to the left of the title; the zeros leave the other
        // three sides empty.
        lblListHeader.setCompoundDrawablesWithIntrinsicBounds(drawerItem.getDrawable(), 0, 0, 0);
		lblListHeader.setText(headerTitle);
        RatingBar rb = (RatingBar) convertView.findViewById(R.id.rb);
        // The listener is set on every bind, including on recycled rows.
        rb.setOnRatingBarChangeListener(onRatingBarChangeListener);

        // Only the last group shows the rating bar; with 5 drawer items, only position 4 shows it.
        // Both branches set visibility because a recycled row may come from the other case.
        if (groupPosition == getGroupCount() - 1) {
            rb.setVisibility(View.VISIBLE);
        }
        else {
            rb.setVisibility(View.GONE);
        }

        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    /**
     * A null list leaves the current categories in place, but the list is refreshed either way.
     */
    public void updateData(List<Categories> data) {
        if (data != null) {
            listDataChild.put(SlideActivity.DrawerItem.CATEGORIES, data);
        }
        notifyDataSetChanged();
    }
}
