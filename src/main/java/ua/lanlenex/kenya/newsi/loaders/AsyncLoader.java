package ua.lanlenex.kenya.newsi.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base loader that starts loading when started and keeps its last result, so a restarted loader
 * hands the kept result back instead of loading again.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {

    private static final String TAG = AsyncLoader.class.getSimpleName();
    private T mData;

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        // Kept before delivery so the next start can hand it back.
        mData = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // A null result is never reused, so a loader that delivered null loads again on the next
        // start.
        if (mData != null) {
            deliverResult(mData);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Dropped on reset so a reset loader loads afresh.
        mData = null;
    }
}
