/*
 * Drives the rate prompt through PreferencesManager's launch count and AppHelper.appLaunched, then
 * clicks the dialogs' buttons through ShadowDialog and reads the intents they start from the
 * showing activity's shadow. Each test ends by checking that showRateApp now reports the prompt
 * finished. The asked helper reaches the asking launch directly over a plain Activity, so only the
 * rate path goes through SlideActivity.
 */
package ua.lanlenex.kenya.newsi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ua.lanlenex.kenya.newsi.helpers.AppHelper;
import ua.lanlenex.kenya.newsi.ui.activities.SlideActivity;
import ua.lanlenex.kenya.newsi.utils.PreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate-the-app prompt. */
public class RateTest extends AppTestBase {

    /**
     * True while the prompt is still due; every test expects false once its path is done.
     */
    private boolean prompting() {
        return PreferencesManager.getInstance().showRateApp(app());
    }

    /**
     * Always clicks in the dialog opened last, so after a button replaces one dialog with another
     * the next click reaches the new one.
     */
    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The question dialog as on a 3rd launch, shown over a plain activity. */
    private Activity asked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two counted launches plus appLaunched give the launch on which the question is asked.
        PreferencesManager.getInstance().incrementAppLaunchedCount(app());
        PreferencesManager.getInstance().incrementAppLaunchedCount(app());
        AppHelper.getInstance().appLaunched(activity);
        return activity;
    }

    /** The 3rd launch asks, earlier ones don't; "love" then rate opens the market and ends the prompt. */
    @Test
    public void thirdLaunchAsksAndRateOpensMarket() {
        Intent start = new Intent(app(), SlideActivity.class);
        launch(SlideActivity.class, start);
        launch(SlideActivity.class, start);
        // Null means no dialog was ever created on the first two launches, not just a hidden one.
        assertNull(ShadowDialog.getLatestDialog());
        SlideActivity activity = launch(SlideActivity.class, start);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.btn_love);
        click(R.id.btn_rate);
        // The market view is started from the activity that showed the dialog, so it is read from
        // that activity's shadow.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(app().getString(R.string.market_url), market.getDataString());
        assertFalse(prompting());
    }

    /** "Do not love" then Send mails the typed text with the device details and ends the prompt. */
    @Test
    public void feedbackSendOpensMailChooser() {
        Activity activity = asked();
        click(R.id.btn_do_not_love);
        // Choosing do-not-love alone keeps the prompt due; only sending the feedback ends it.
        assertTrue(prompting());
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Too slow");
        click(R.id.btn_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT, and that intent holds the text.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Too slow") && text.contains("API level: "));
        assertFalse(prompting());
    }

    /** "Don't ask" ends the prompt. */
    @Test
    public void dontAskEndsPrompt() {
        asked();
        click(R.id.btn_do_not_ask);
        // The question dialog itself is still the latest one, and the click has closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prompting());
    }
}
