/*
 * Builds the backend addresses from a scheme, host and path segments held in string resources, so
 * they come from app resources rather than code. Each method starts a fresh Uri.Builder and
 * returns the finished string. getNewsById is the only one that extends the shared
 * getCommonBuilder. Uri.Builder percent-encodes every appended segment and query value.
 */
package ua.lanlenex.kenya.newsi.helpers;

import android.content.Context;
import android.net.Uri;

import ua.lanlenex.kenya.newsi.R;

public class UriBuilder {

    /**
     * Returns the builder unbuilt so callers can add segments. Uri.Builder keeps path and query
     * apart, so a segment appended after the exclude_fields parameter still lands in the path.
     */
    public Uri.Builder getCommonBuilder(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority))
                .appendPath(context.getResources().getString(R.string.path_api)).
                appendPath(context.getResources().getString(R.string.path_news))
                .appendQueryParameter("exclude_fields", "country_id,channel_id,source_news,twit_id,tweet_url,summary," +
                        "moderated,meta_description,is_parsed_content,is_deleted,deleted_comment,parsed_comment,day_stats," +
                        "updated,reported");
        return builder;
    }

    public String getNewsById(Context context, long id) {
        Uri.Builder builder = getCommonBuilder(context);
        builder.appendPath(String.valueOf(id));
        return builder.build().toString();
    }

    /**
     * The id becomes one encoded segment, so a "/" inside it turns into %2F instead of starting a
     * new segment.
     */
    public String getCheckRegIdUri(Context context, String id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority))
                .appendPath(context.getResources().getString(R.string.path_api))
                .appendPath(context.getResources().getString(R.string.path_gcmregids))
                .appendPath(context.getResources().getString(R.string.path_check))
                .appendPath(id);
        return builder.build().toString();
    }

    /**
     * Plain path with no query, so the categories reply is not filtered by exclude_fields.
     */
    public String getUriCategories(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority))
                .appendPath(context.getResources().getString(R.string.path_api))
                .appendPath(context.getResources().getString(R.string.path_categories))
                .appendPath(context.getResources().getString(R.string.path_list));
        return builder.build().toString();
    }


    /**
     * Example: page 2 and category 7 give .../<path_news>/<path_list>?category_id=7&p=2. Unlike
     * getNewsById, no exclude_fields parameter is added.
     */
    public String getUriByCategoriesId(Context context, int page, long id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority))
                .appendPath(context.getResources().getString(R.string.path_api))
                .appendPath(context.getResources().getString(R.string.path_news))
                .appendPath(context.getResources().getString(R.string.path_list))
                .appendQueryParameter("category_id", String.valueOf(id))
                .appendQueryParameter("p", String.valueOf(page));
        return builder.build().toString();
    }


    /**
     * The only address here without the path_api segment; the path is built from three
     * push-related segments under the authority.
     */
    public String getUriForPush(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority))
                .appendPath(context.getResources().getString(R.string.path_push))
                .appendPath(context.getResources().getString(R.string.path_google))
                .appendPath(context.getResources().getString(R.string.path_savegsmid));
        return builder.build().toString();
    }

    /**
     * The news id sits between the news segment and the increase-views segment. A null id becomes
     * the text "null" through String.valueOf.
     */
    public String getUriViewsIncrease(Context context, Long id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority))
                .appendPath(context.getResources().getString(R.string.path_api))
                .appendPath(context.getResources().getString(R.string.path_news))
                .appendPath(String.valueOf(id))
                .appendPath(context.getResources().getString(R.string.path_increase_views));
        return builder.build().toString();
    }

    /**
     * Exchange rates live under path_api like the other data calls but carry no query.
     */
    public String getUriExchangeRates(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority))
                .appendPath(context.getResources().getString(R.string.path_api))
                .appendPath(context.getResources().getString(R.string.path_exchange))
                .appendPath(context.getResources().getString(R.string.path_rates));
        return builder.build().toString();
    }

}
