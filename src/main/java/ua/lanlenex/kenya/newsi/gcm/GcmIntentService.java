/*
 * Turns incoming push-message intents into system notifications. onHandleIntent reads the message
 * type: the send-error and deleted types post a plain text notification that opens SlideActivity,
 * while a regular message posts a rich notification built from its msg, image and link extras. The
 * rich notification opens NewsActivity with a news id parsed from the link, shows the downloaded
 * image as its large icon and offers a share action. Both paths post under one notification id, so
 * a new notification replaces the one shown before. The receiver's wake lock is released at the
 * end of the call, including when the extras are empty or the type is unrecognised.
 */
package ua.lanlenex.kenya.newsi.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.Constants;
import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.ui.activities.NewsActivity;
import ua.lanlenex.kenya.newsi.ui.activities.SlideActivity;

/**
 * This {@link android.app.IntentService} is responsible for handling GCM messages and
 * is called by the {@link GcmBroadcastReceiver}.
 */
public class GcmIntentService extends IntentService {

    /**
     * Both send methods post under this id, so only the latest notification from this service
     * stays visible.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = "GCM Demo";
    public static final String PUSH_TYPE_EXTRA = "PUSH_TYPE";

    /**
     * Reassigned at the start of each send method, so no state carries over between intents.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        // IntentService uses this name for its worker thread, and onHandleIntent runs on that
        // thread, so the blocking image download in sendCustomNotification stays off the main
        // thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any other message
             * types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // The Bundle's toString form is appended to the localized prefix, so the
                // notification shows the raw extras.
                sendNotification(getString(R.string.send_error) + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification(getString(R.string.deleted_messages) + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Missing "msg", "image" or "link" extras come through as null; a null link gives
                // id -1 below.
                String msg = (String) extras.get("msg");
                String image = (String) extras.get("image");
                String link = (String) extras.get("link");
                sendCustomNotification(msg, image, link);
                Log.i(TAG, getString(R.string.received) + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT lets an existing matching PendingIntent be
        // reused with its extras replaced, instead of creating a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, SlideActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(getString(R.string.gcm_notification))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        builder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Blocks while the image downloads, so it must only be called from the worker thread.
     */
    private void sendCustomNotification(String msg, String image, String link) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Extract the news id from the link, -1 if the link does not match
        Pattern p = Pattern.compile(Constants.PATTERN_GCM);
        // Using an empty string keeps Pattern.matcher from throwing a NullPointerException when
        // the link extra is missing.
        Matcher m = p.matcher(link == null ? "" : link);
        // A link such as ".../news/12345-title" gives id 12345; any other shape, or no link,
        // leaves -1.
        Long id = -1L;
        if (m.matches()) {
            // The first capture group of the pattern is parsed as a decimal long.
            id = Long.valueOf(m.group(1));
        }

        Intent resultIntent = new Intent(this, NewsActivity.class);
        resultIntent.putExtra(NewsActivity.POST_ID_EXTRA, id);
        // FLAG_ONE_SHOT lets a tap fire only once, and FLAG_UPDATE_CURRENT writes the newest id
        // into an equal pending intent that already exists.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        // msg is parsed as HTML, so markup shows as formatting in both the collapsed and expanded
        // text, while the share subject below gets the raw string with its tags.
        bigStyle.bigText(Html.fromHtml(msg));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, msg);
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);

        // Wrapping the share intent in a chooser makes the user pick a target on each share; this
        // PendingIntent is separate from the tap action because it targets a different intent.
        PendingIntent pendingShareIntent = PendingIntent.getActivity(this, 0, Intent.createChooser(shareIntent, "share..."), PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap;
        try {
            // Picasso's get() loads synchronously on this thread; any exception it throws, such as
            // a network failure, falls back to the bundled placeholder bitmap.
            bitmap = Picasso.with(this).load(image).get();
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dummy);
            e.printStackTrace();
        }

        // Auto-cancel removes the notification once it is tapped, and DEFAULT_ALL turns on the
        // system's default sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(Html.fromHtml(msg))
                .setLargeIcon(bitmap)
                .setStyle(bigStyle)
                .addAction(android.R.drawable.ic_menu_share, getResources().getString(R.string.share), pendingShareIntent)
                .setContentIntent(contentIntent);

        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * Maps a push-type string to a constant, ignoring case; unknown, null or empty input gives
     * NONE.
     */
    public enum PushType {
        PUSH_NEWS("push_news"),
        NONE("");

        private String mType;

        PushType(String type) {
            mType = type;
        }

        @NotNull
        public static PushType getPushType(String type) {
            // TextUtils.isEmpty covers both null and the empty string, so NONE's own empty type is
            // never reached through the loop.
            if (!TextUtils.isEmpty(type)) {
                for (PushType t : values()) {
                    // Matching ignores case, so "Push_News" and "PUSH_NEWS" both return PUSH_NEWS.
                    if (t.mType.equalsIgnoreCase(type)) {
                        return t;
                    }
                }
                return NONE;
            }
            return NONE;
        }

        public String getType() {
            return mType;
        }

    }

}
