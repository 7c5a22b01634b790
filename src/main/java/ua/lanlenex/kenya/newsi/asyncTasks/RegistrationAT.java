/*
 * Registers the device with Google Cloud Messaging on a background thread, then has the
 * IRegistrationDataHandler notify the backend and persist the new registration id. The task's
 * result is a status string built from string resources: either the device-registered text plus
 * the id, or the error text plus the exception message.
 */
package ua.lanlenex.kenya.newsi.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import ua.lanlenex.kenya.newsi.IRegistrationDataHandler;
import ua.lanlenex.kenya.newsi.R;

public class RegistrationAT extends AsyncTask<Void, Void, String> {
    private Context context;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging gcm;
    private String regId;
    private IRegistrationDataHandler iRegistrationDataHandler;

    public RegistrationAT(Context context, GoogleCloudMessaging gcm, String regId, IRegistrationDataHandler iRegistrationDataHandler){
        this.context = context;
        this.gcm = gcm;
        this.regId = regId;
        this.iRegistrationDataHandler = iRegistrationDataHandler;
    }

    @Override
    protected String doInBackground(Void... params) {
        String msg = "";
        try {
            // A GoogleCloudMessaging instance is obtained from the context only when none was
            // passed to the constructor.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            regId = gcm.register(SENDER_ID);
            msg = context.getString(R.string.device_registered) + regId;

            // The backend is notified before the id is stored, and if register throws, neither
            // handler call runs.
            iRegistrationDataHandler.sendRegistrationIdToBackend();
            iRegistrationDataHandler.storeRegistrationId(regId);
        } catch (IOException ex) {
            msg = context.getString(R.string.error) + ex.getMessage();
        }
        return msg;
    }
}
