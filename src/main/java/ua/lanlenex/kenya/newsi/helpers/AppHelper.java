/*
 * Singleton that groups network checks, version lookup, a rate-the-app prompt flow and analytics
 * event sending. The prompt flow starts at appLaunched, which counts launches in preferences and,
 * once enough launches have passed while the prompt is still enabled, opens a question dialog. The
 * answers in that dialog lead to a rate dialog that opens the store page, a feedback dialog that
 * sends an email intent, or a choice that turns the prompt off for good. Analytics trackers are
 * created lazily, cached per tracker name, and used by sendUserAction; the tracker methods are
 * synchronized on the singleton.
 */
package ua.lanlenex.kenya.newsi.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

import ua.lanlenex.kenya.newsi.BuildConfig;
import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.utils.PreferencesManager;

public class AppHelper {
    /**
     * Compared with the launch count after it is incremented, so if the stored count starts at
     * zero, the prompt first appears on the third launch.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    /**
     * volatile is what makes the double-checked locking in getInstance work; without it, another
     * thread could see a partly built instance.
     */
    private static volatile AppHelper instance;
    /**
     * Read and written in getTracker, which is synchronized, so concurrent callers do not both
     * create a tracker for the same name.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    private AppHelper() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Looking up the app's own package should always succeed, so the checked exception is wrapped
     * as an unchecked RuntimeException and callers need not catch it.
     */
    public int getAppVersion(Context c) {
        try {
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true at the first one that
     * is connected; getNetworkInfo can return null on devices without that radio, hence the null
     * checks.
     */
    public boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    public boolean getShowAgain(Context context) {
        return PreferencesManager.getInstance().showRateApp(context);
    }

    /**
     * Launches are counted only while the prompt is enabled. The local increment mirrors the
     * stored one, so the comparison uses the new value without reading it again: a stored 2
     * becomes 3, which reaches the threshold and shows the dialog. The count keeps growing, so
     * every later launch shows it again until a choice disables the prompt.
     */
    public void appLaunched(Context context) {
        if (getShowAgain(context)) {
            long launchCount = PreferencesManager.getInstance().getAppLaunchedCount(context);
            launchCount++;

            // Increment launch counter
            PreferencesManager.getInstance().incrementAppLaunchedCount(context);

            // Show the prompt after enough launches
            if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
                showRateDialog(context);
            }
        }

    }

    /**
     * Needs a context that can show windows, such as an Activity, because it creates and shows a
     * Dialog.
     */
    public void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context);

        // Window features must be requested before setContentView, which is why this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_question, null);

        String text = context.getResources().getString(R.string.do_you_love, context.getResources().getString(R.string.app_name));
        TextView tvDoYouLove = (TextView) dialogView.findViewById(R.id.tv_do_you_love);
        tvDoYouLove.setText(text);


        dialog.setContentView(dialogView);

        Button btnLove = (Button) dialogView.findViewById(R.id.btn_love);
        btnLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow-up dialog is shown before this one is dismissed; both are built from
                // the same context.
                showPositiveDialog(context);
                dialog.dismiss();
            }
        });

        Button btnDoNotLove = (Button) dialogView.findViewById(R.id.btn_do_not_love);
        btnDoNotLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNegativeDialog(context);
                dialog.dismiss();
            }
        });

        Button btnDoNotAsk = (Button) dialogView.findViewById(R.id.btn_do_not_ask);
        btnDoNotAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only choice here that is sent to analytics, and it also turns the prompt off
                // permanently.
                sendUserAction(context, R.string.ga_category_movement, "Rate this app - Don't ask");
                PreferencesManager.getInstance().setDisableShowRateApp(context);
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    public void showPositiveDialog(final Context context) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_rate, null);

        String text = context.getResources().getString(R.string.we_are_so_happy, context.getResources().getString(R.string.app_name));
        TextView tvWeAreSoHappy = (TextView) dialogView.findViewById(R.id.tv_we_are_so_happy);
        tvWeAreSoHappy.setText(text);

        TextView tvClarification = (TextView) dialogView.findViewById(R.id.clarification);
        setClarificationView(context, tvClarification);


        dialog.setContentView(dialogView);

        Button btnRate = (Button) dialogView.findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is turned off only after the store page is opened; "remind later"
                // just closes the dialog, so appLaunched will ask again on the next launch.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.market_url))));
                PreferencesManager.getInstance().setDisableShowRateApp(context);
                dialog.dismiss();
            }
        });

        Button btnRemindLater = (Button) dialogView.findViewById(R.id.btn_remind_later);
        btnRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Replaces every '|' in the clarification text with a star image
    private SpannableStringBuilder setClarificationView(Context context, TextView textView) {
        final String resultString = context.getString(R.string.for_clarification);
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_icon);
        SpannableStringBuilder ssb = new SpannableStringBuilder(resultString);

        // A new ImageSpan is needed for each marker because calling setSpan with an object that is
        // already attached moves it instead of adding a copy. Each span covers exactly the one
        // marker character, so for "Tap | now" the star replaces index 4 to 5.
        for (int index = resultString.indexOf('|');
             index >= 0;
             index = resultString.indexOf('|', index + 1)) {
            ImageSpan span = new ImageSpan(context, b);
            ssb.setSpan(span, index, index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(ssb, TextView.BufferType.SPANNABLE);
        return ssb;
    }

    public void showNegativeDialog(final Context context) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_send_feedback, null);
        // Final so the Send click handler can read the text the user has typed by the time of the
        // click.
        final EditText etFeedback = (EditText) dialogView.findViewById(R.id.et_feedback);

        dialog.setContentView(dialogView);

        Button btnSend = (Button) dialogView.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback(context, etFeedback);
                dialog.dismiss();
            }
        });

        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void sendFeedback(Context context, EditText etFeedback) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/email");
        email.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"support@feedback.example"});
        email.putExtra(Intent.EXTRA_SUBJECT,
                String.format(context.getString(R.string.feedback), context.getResources().getString(R.string.app_name), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
        email.putExtra(Intent.EXTRA_TEXT, buildFeedbackText(context, etFeedback.getText().toString()));
        context.startActivity(Intent.createChooser(email, "Send Feedback:"));
        // The prompt is turned off as soon as the chooser opens, even if the user then cancels
        // sending.
        PreferencesManager.getInstance().setDisableShowRateApp(context);
    }

    /**
     * Produces the user's text, a blank line, a localized header, then lines for Android release,
     * API level, device maker and model, and time zone name, each ending in a newline.
     */
    private String buildFeedbackText(@NotNull Context c, String userText) {
        StringBuilder sb = new StringBuilder();
        sb.append(userText).append("\n\n");

        sb.append(c.getString(R.string.extra_information)).append("\n");
        sb.append("Android: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("API level: ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        sb.append("TimeZone: ").append(TimeZone.getDefault().getDisplayName()).append("\n");
        return sb.toString();
    }

    /**
     * Keys for the tracker cache.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }


    public synchronized void sendUserAction(final Context context, int resCategory, final String action) {
        // Passes a null label, which the four-argument form leaves unset.
        sendUserAction(context, resCategory, action, null);
    }

    public synchronized void sendUserAction(final Context context, int resCategory, final String action, String label) {
        Tracker t = getTracker(context, TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(context.getString(resCategory))
                .setAction(action);
        // A null or empty label is left off the event entirely.
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        t.send(builder.build());
    }

    /**
     * Every tracker name is built from the same global_tracker configuration, so the map holds
     * separate Tracker objects that share one setup; advertising-id collection is switched on at
     * every call, not just when the tracker is created.
     */
    public synchronized Tracker getTracker(Context context, TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG

            Tracker t = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
            mTrackers.put(trackerId, t);

        }

        Tracker tracker = mTrackers.get(trackerId);
        tracker.enableAdvertisingIdCollection(true);
        return tracker;
    }

}
