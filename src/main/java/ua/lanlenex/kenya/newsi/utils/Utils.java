package ua.lanlenex.kenya.newsi.utils;

import android.content.Context;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses the server's date text, e.g. "2026-12-01 10:15:00"; null or unparsable text gives
     * null.
     */
    public static Date getDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // A new formatter is made each call, as SimpleDateFormat keeps state while parsing and
            // cannot be shared across threads. The text has no zone, so it is read in the device's
            // default zone.
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The theme's action bar height in pixels, or 0 when the theme has none.
     */
    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // For example, 56dp on a screen of density 2 gives 112 px.
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
