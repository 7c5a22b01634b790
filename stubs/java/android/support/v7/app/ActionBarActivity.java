package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's ActionBarActivity (not served by any registry): the platform action
 * bar of the Holo theme behind the support ActionBar. supportInvalidateOptionsMenu() is
 * support-v4's own.
 */
public class ActionBarActivity extends FragmentActivity {

    private ActionBar mSupportActionBar;

    public ActionBar getSupportActionBar() {
        if (mSupportActionBar == null) {
            mSupportActionBar = new ActionBar(getActionBar());
        }
        return mSupportActionBar;
    }
}
