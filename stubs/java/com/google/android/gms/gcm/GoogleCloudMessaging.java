package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play Services' GoogleCloudMessaging (not served by any registry): register
 * gives a new unique id, and the message type is read from the intent's "message_type" extra.
 */
public class GoogleCloudMessaging {

    private static final String TAG = GoogleCloudMessaging.class.getSimpleName();

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object each call, unlike the real singleton.
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        String regId = UUID.randomUUID().toString();
        Log.i(TAG, "registered " + regId);
        return regId;
    }

    /** A message with no "message_type" extra is a plain message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
