/*
 * Lazily created singleton that wraps the default SharedPreferences of a given Context. It stores
 * a registration id tied to the app version, a showFbAd flag, a rate-app opt-out, a launch counter
 * and the chosen language. Besides the instance it keeps no state, since each call fetches the
 * preferences from the Context passed in. Writes use apply(), which updates memory at once and
 * saves to disk in the background.
 */
package ua.lanlenex.kenya.newsi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import ua.lanlenex.kenya.newsi.R;
import ua.lanlenex.kenya.newsi.helpers.AppHelper;

public class PreferencesManager {


    private final static String PROPERTY_REG_ID = "registration_id";
    private final static String PROPERTY_APP_VERSION = "appVersion";

    protected static PreferencesManager instance;

    private SharedPreferences getPrefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public String getRegistrationId(Context c) {
        SharedPreferences prefs = getPrefs(c);
        // An empty string is both the default and the "not registered" answer.
        String registrationId = prefs.getString(
                PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        // The MIN_VALUE default means an id saved without a version never matches and so reads as
        // absent. A version mismatch returns empty but leaves the stored id in place.
        int currentVersion = AppHelper.getInstance().getAppVersion(c);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }


    public void storeRegistrationId(Context c, String regId) {
        final SharedPreferences prefs = getPrefs(c);
        // The version is saved alongside the id so getRegistrationId can reject the id once the
        // app version changes.
        int appVersion = AppHelper.getInstance().getAppVersion(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    public void showFbAd(Context c, boolean show) {
        SharedPreferences.Editor editor = getPrefs(c).edit();
        editor.putBoolean("showFbAd", show);
        editor.apply();
    }

    public boolean isFbShow(Context c) {
        SharedPreferences prefs = getPrefs(c);
        // Defaults to false when never set.
        return prefs.getBoolean("showFbAd", false);
    }


    public void setDisableShowRateApp(Context c) {
        SharedPreferences.Editor editor = getPrefs(c).edit();
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.apply();
        }
    }

    public boolean showRateApp(Context c) {
        SharedPreferences prefs = getPrefs(c);
        // True until setDisableShowRateApp has been called.
        return !prefs.getBoolean("dontshowagain", false);
    }

    public long getAppLaunchedCount(Context c) {
        SharedPreferences prefs = getPrefs(c);
        return prefs.getLong("launch_count", 0);
    }

    public void incrementAppLaunchedCount(Context c) {
        // A missing count reads as 0, so the first call stores 1.
        long currentLaunchedCount = getAppLaunchedCount(c);
        getPrefs(c).edit().putLong("launch_count", currentLaunchedCount + 1).apply();
    }


    private PreferencesManager() {
    }

    public static PreferencesManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // making an instance; the lock is held on the framework PreferenceManager class.
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager();
                }
            }
        }
        return instance;
    }

    public AppLanguage getCurrentLanguage(Context c) {
        SharedPreferences prefs = getPrefs(c);
        // Defaults to "en" when nothing has been saved.
        String lang = prefs.getString("language", "en");
        return AppLanguage.getLanguage(lang);
    }

    public enum AppLanguage {
        /**
         * EN is the only constant, so every lookup resolves to it.
         */
        EN("en", "en", R.string.lang_english);

        private String mLocale, mServerParam;
        private int mReadableLang;

        AppLanguage(String locale, String serverParam, @StringRes int readableLang) {
            this.mLocale = locale;
            this.mServerParam = serverParam;
            this.mReadableLang = readableLang;
        }

        public String getLocale() {
            return mLocale;
        }

        public String getServerParam() {
            return mServerParam;
        }

        public int getReadableLang() {
            return mReadableLang;
        }

        /**
         * Linear search by locale; any unmatched code, null included, yields EN.
         */
        static AppLanguage getLanguage(String locale) {
            for (AppLanguage language : AppLanguage.values()) {
                if (language.getLocale().equals(locale))
                    return language;
            }
            return EN;
        }
    }

}
