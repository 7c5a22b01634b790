/*
 * Adapts a list of Category objects to drawer rows that reuse the group-row layout. Each row shows
 * the category name, and only the last row shows a rating bar wired to the listener given at
 * construction. updateData swaps in a new list, treating null as empty, and redraws.
 */
package ua.lanlenex.kenya.newsi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.models.Category;

public class NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Category> mData;
    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener;
    private LayoutInflater mInflater;

    public NavDrawerListAdapter(Context context, ArrayList<Category> data,
                                RatingBar.OnRatingBarChangeListener onRatingBarChangeListener) {
        this.context = context;
        this.mData = data;
        this.onRatingBarChangeListener = onRatingBarChangeListener;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Category getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates without a parent, and only when no recycled row is passed in.
            convertView = mInflater.inflate(R.layout.exp_list_group_item,
                    null);
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        txtTitle.setText(mData.get(position).getName());
        RatingBar rb = (RatingBar) convertView.findViewById(R.id.rb);
        rb.setOnRatingBarChangeListener(onRatingBarChangeListener);

        // Visibility is set in both branches because a recycled row may have shown the bar; with 3
        // categories, only position 2 shows it.
        if (position == getCount() - 1) {
            rb.setVisibility(View.VISIBLE);
        } else {
            rb.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void updateData(ArrayList<Category> list) {
        // Null becomes an empty list, so after an update getCount and getView work on a real list.
        mData = list == null ? new ArrayList<Category>() : list;
        notifyDataSetChanged();
    }
}
