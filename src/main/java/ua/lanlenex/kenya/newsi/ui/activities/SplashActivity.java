/*
 * Shows a full-screen splash with a moving text image, records analytics, then waits three seconds
 * on a background thread before opening SlideActivity and finishing. When the launch intent
 * carries app link data whose target URL matches the news pattern, it opens NewsActivity for the
 * numeric id in that URL instead. onStart creates a fresh waiting thread each time and onStop
 * interrupts it, so a splash that is left early launches nothing.
 */
package ua.lanlenex.kenya.newsi.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.helpers.AppHelper;

public class SplashActivity extends Activity {

    private static String TAG = SplashActivity.class.getName();
    /**
     * In seconds; IntentLauncher multiplies by 1000, giving 3000 ms.
     */
    private static long SLEEP_TIME = 3; //sec
    public static boolean isBack = false;
    private ImageView text;
    private IntentLauncher mLauncher;


    @Override
    public void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_app_id));
        //Start the delayed launch of the main activity.
        mLauncher = new IntentLauncher();
        // A new thread on each start, because a Thread cannot be started twice.
        mLauncher.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A splash left before the delay ends opens nothing; onStart begins a new wait.
        mLauncher.interrupt();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//to make the activity full screen like our splash screen
        setContentView(R.layout.activity_splash);
        // Sends a single screen view for the splash.
        Tracker t = AppHelper.getInstance().getTracker(getApplicationContext(), AppHelper.TrackerName.APP_TRACKER);
        t.setScreenName(SplashActivity.class.getSimpleName());

        t.send(new HitBuilders.AppViewBuilder().build());
        text = (ImageView) findViewById(R.id.iv_text);
        Animation animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        // Keeps the image at the animation's end position once the move finishes.
        animMove.setFillAfter(true);
        text.startAnimation(animMove);

        // Initialises the Facebook SDK before the app link extras are read.
        Settings.sdkInitialize(this);
        Bundle appLinkData = getIntent().getBundleExtra("al_applink_data");
        if (appLinkData != null) {
            String targetUrl = appLinkData.getString("target_url");

            // Capture group 1 holds only digits, so parseLong receives a plain number.
            Pattern p = Pattern.compile("http:\\/\\/portal\\.example\\/news\\/(\\d+)");
            Matcher m = p.matcher(targetUrl);
            // Each match opens NewsActivity with that id and finishes the splash.
            while (m.find()) {
                String id = m.group(1);
                Intent intent = new Intent(SplashActivity.this, NewsActivity.class);
                intent.putExtra(NewsActivity.POST_ID_EXTRA, Long.parseLong(id));
                startActivity(intent);
                finish();

            }


        }
    }

    //The thread to wait for splash screen events
    private class IntentLauncher extends Thread {
        /**
         * Sleep for some time and than start new activity.
         */
        @Override
        public void run() {
            // Interrupting the sleep from onStop ends the thread here, before any activity is
            // started.
            try {
                //Sleeping
                Thread.sleep(SLEEP_TIME * 1000);
            } catch (Exception e) {
                // Interrupted by onStop, so the main activity is not started.
                Log.e(TAG, e.getMessage());
                return;
            }
            //Start main activity
            Intent intent = new Intent(SplashActivity.this, SlideActivity.class);
            // Suppresses the transition animation when moving to the main screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            SplashActivity.this.startActivity(intent);
            // Finished so that Back from the main screen does not return to the splash.
            SplashActivity.this.finish();
        }
    }
}
