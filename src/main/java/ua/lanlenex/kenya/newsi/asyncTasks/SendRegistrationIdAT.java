/*
 * Reads the stored registration id from PreferencesManager and posts it to the app server on a
 * background thread, then logs the result on the UI thread. The logged text is a string-resource
 * prefix followed by the server's reply, or a failure prefix followed by the IOException.
 */
package ua.lanlenex.kenya.newsi.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.helpers.RequestsHolder;
import ua.lanlenex.kenya.newsi.utils.PreferencesManager;

public class SendRegistrationIdAT extends AsyncTask<Void, Void, String> {
    private static final String TAG = SendRegistrationIdAT.class.getSimpleName();
    private Context context;

    public SendRegistrationIdAT(Context context){
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The id is read when the task runs rather than when it is built, so the value sent is
        // whatever is stored at that moment.
        String regId = PreferencesManager.getInstance().getRegistrationId(context);
        String msg;
        try {
            msg = context.getString(R.string.regid_send_to_app_server);
            msg = msg + RequestsHolder.getInstance().requestRegIdStore(context, regId);
        } catch (IOException e) {
            msg = context.getString(R.string.post_failure_status) + e;
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        Log.d(TAG, context.getString(R.string.registered_with_app_server) + msg);
    }
}
