package ua.lanlenex.kenya.newsi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import ua.lanlenex.kenya.newsi.gcm.GcmIntentService;
import ua.lanlenex.kenya.newsi.ui.activities.NewsActivity;
import ua.lanlenex.kenya.newsi.ui.activities.SlideActivity;
import ua.lanlenex.kenya.newsi.utils.PreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and push messages. */
public class PushTest extends AppTestBase {

    private String storedId() {
        return PreferencesManager.getInstance().getRegistrationId(app());
    }

    private void start(Intent intent) {
        launch(SlideActivity.class, intent.setClass(app(), SlideActivity.class));
    }

    /** Sends a GCM broadcast, runs the service it starts as the system would; the notification's tap intent. */
    private Intent push(Intent message) throws Exception {
        // The action and category make this look like a GCM delivery; the receiver that answers it
        // is not run until the main looper idles.
        app().sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("ua.lanlenex.brazil.newsi"));
        // Idling delivers the broadcast, so the started service is on record before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null if no service was started, which fails as a NullPointerException on the
        // next line, not as an assertion.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The service handles intents on its own worker thread (Picasso refuses the main one).
        GcmIntentService s = Robolectric.buildIntentService(GcmIntentService.class, service).create().get();
        // onHandleIntent is protected, so it is called by reflection.
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(s, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, service)));
        worker.start();
        // If the worker runs past 15 s the test goes on anyway, and the notification count below
        // is what fails.
        worker.join(15000);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // This holds across several pushes in one test only while each notification replaces the
        // one before.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** With no stored id a start registers, stores the id for this version and the backend gets it. */
    @Test
    public void firstStartRegistersAndSendsId() throws Exception {
        start(new Intent());
        waitUntil(() -> !storedId().isEmpty() && mBackend.hasRegId(storedId()));
    }

    /** A stored id the backend lacks is sent again, not replaced. */
    @Test
    public void storedIdMissingOnBackendIsSentAgain() throws Exception {
        PreferencesManager.getInstance().storeRegistrationId(app(), "stored-id");
        start(new Intent());
        waitUntil(() -> mBackend.hasRegId("stored-id"));
        assertEquals("stored-id", storedId());
    }

    /** A message opens NewsActivity on the id from its link (-1 with none); a send error posts the plain notification. */
    @Test
    public void messagesPostNotifications() throws Exception {
        Intent open = push(new Intent().putExtra("msg", "<b>Goal</b>")
                .putExtra("image", "http://localhost:18080/images/red.png")
                .putExtra("link", "http://portal.example/news/4242-title"));
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        // The id is the number after /news/ in the link: .../news/4242-title gives 4242.
        assertEquals(4242L, open.getLongExtra(NewsActivity.POST_ID_EXTRA, -1));

        // A send_error message carries no msg or link.
        open = push(new Intent().putExtra("message_type", "send_error").putExtra("why", "x"));
        assertEquals(SlideActivity.class.getName(), open.getComponent().getClassName());

        open = push(new Intent().putExtra("msg", "No link").putExtra("image", "http://localhost:18080/images/red.png"));
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        // The default here is 0, so reading -1 shows the extra was really put.
        assertEquals(-1L, open.getLongExtra(NewsActivity.POST_ID_EXTRA, 0));
    }

    /** SlideActivity hands a push_news start on to NewsActivity with its extras. */
    @Test
    public void pushNewsStartOpensNews() throws Exception {
        start(new Intent().putExtra(GcmIntentService.PUSH_TYPE_EXTRA, "push_news")
                .putExtra(NewsActivity.POST_ID_EXTRA, 4242L));
        Intent next = nextStarted();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4242L, next.getLongExtra(NewsActivity.POST_ID_EXTRA, -1));
        assertTrue(next.hasExtra(GcmIntentService.PUSH_TYPE_EXTRA));
    }
}
