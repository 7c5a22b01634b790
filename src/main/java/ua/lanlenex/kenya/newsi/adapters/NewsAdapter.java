/*
 * Binds a list of Posts to news rows. Each row's views are looked up once and kept in a ViewHolder
 * stored as the row's tag, so recycled rows skip findViewById. Binding loads the post image with
 * Picasso from a base path string resource plus the post's image name. It then looks up the post's
 * categories through CategoriesRepository to show the first one's name, and shows a relative date
 * via PrettyTime along with the view count.
 */
package ua.lanlenex.kenya.newsi.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dbMain.Categories;
import dbMain.Posts;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.ocpsoft.prettytime.PrettyTime;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.db.CategoriesRepository;

public class NewsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Posts> mData;

    public NewsAdapter(Context context, List<Posts> data) {
        // Keeps the application context, so Picasso loads and repository lookups do not hold the
        // caller's context; the inflater still comes from the context that was passed in.
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Posts getItem(int position) {
        // Returns null when the list is null or empty, and getView then leaves the row's contents
        // unset.
        return mData != null && !mData.isEmpty() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_news, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvViewsCount = (TextView) convertView.findViewById(R.id.tv_views_count);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Posts post = getItem(position);

        if (post != null) {
            // A post without an image name hides the image view. Visibility is set in both
            // branches because rows are recycled.
            if (!TextUtils.isEmpty(post.getImg())) {
                holder.iv.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(mContext.getResources().getString(R.string.path_images) + post.getImg())
                        .placeholder(R.drawable.dummy)
                        .into(holder.iv);
            } else {
                holder.iv.setVisibility(View.GONE);
            }

            holder.tvTitle.setText(post.getTitle());

            List<Categories> categoriesList = CategoriesRepository.getCategoriesForPost(mContext, post.getId());

            // When the lookup returns null, the category text is not set.
            if (categoriesList != null) {
                holder.tvCategory.setText(getCategoriesNames(categoriesList));
            }

            // A new PrettyTime is made on each bind and formats the post date relative to the
            // current time.
            PrettyTime p = new PrettyTime();
            holder.tvDate.setText(p.format(post.getDate()));
            holder.tvViewsCount.setText(String.valueOf(post.getViews()));
        }

        return convertView;
    }

    /**
     * Uses only the first category's name, so [Sports, World] gives "Sports"; an empty list gives
     * an empty string.
     */
    private String getCategoriesNames(@NotNull List<Categories> categories) {
        return categories.size() > 0 ? categories.get(0).getName() : "";
    }

    /**
     * Holds a row's child views so getView can rebind them without searching the layout again.
     */
    static class ViewHolder {
        ImageView iv;
        TextView tvTitle;
        TextView tvCategory;
        TextView tvDate;
        TextView tvViewsCount;
    }
}
