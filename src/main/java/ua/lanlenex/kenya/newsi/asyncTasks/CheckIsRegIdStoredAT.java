/*
 * Asks the app server on a background thread whether the given registration id is already stored.
 * If the answer is false, it starts SendRegistrationIdAT from the UI thread to upload the id that
 * PreferencesManager holds.
 */
package ua.lanlenex.kenya.newsi.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import ua.lanlenex.kenya.newsi.helpers.RequestsHolder;

public class CheckIsRegIdStoredAT extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private String regId;

    public CheckIsRegIdStoredAT(Context context, String regId){
        this.context = context;
        this.regId = regId;
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        return RequestsHolder.getInstance().requestIsRegIdStored(context, regId);
    }

    @Override
    protected void onPostExecute(Boolean isRegStored) {
        if(!isRegStored){
            new SendRegistrationIdAT(context).execute();
        }
    }
}
