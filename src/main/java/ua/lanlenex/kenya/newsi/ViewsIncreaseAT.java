/*
 * Sends a view-count increase request for one id off the main thread. Only when that request
 * returns without an exception does it record the id in ViewsCache, on the main thread.
 */
package ua.lanlenex.kenya.newsi;

import android.content.Context;
import android.os.AsyncTask;

import ua.lanlenex.kenya.newsi.helpers.RequestsHolder;

public class ViewsIncreaseAT extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private Long id;

    public ViewsIncreaseAT(Context context, Long id) {
        this.context = context;
        this.id = id;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            RequestsHolder.getInstance().requestViewsIncrease(context, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is printed and swallowed here, so onPostExecute does not cache the id.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isViewsIncreased) {
        if (isViewsIncreased) {
            ViewsCache.setId(id);
        }
    }
}
