/*
 * Tests push handling. MyFirebaseMessagingService turns data messages into notifications whose tap
 * intent opens OpenNotification with action and open_id. Messages from Freshchat go to Freshchat
 * rather than to a notification, and a refreshed token is passed to Freshchat. OpenNotification
 * routes action 1 with a known film to MovieDetail and the other tested cases to Splash. receive
 * clears the notification manager before each message, so the notification it returns is the one
 * just posted. setUp starts the stub server, which supplies film data and the poster image, and
 * signs in user 2.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import net.nf21.pro.activities.MovieDetail;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.OpenNotification;
import net.nf21.pro.activities.Splash;
import net.nf21.pro.fcm.MyFirebaseInstanceIDService;
import net.nf21.pro.fcm.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Gives the base URL used to build the image and icon links the service downloads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        MyApplication.setUserSession("2", "Sari Dewi", "sari@example.org", "", "female", "t", 2, "", "", false);
    }

    /** Hands the message to a fresh service; answers the notification it posted (null if none). */
    private static Notification receive(String... keyValues) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first keeps a notification from an earlier call in the same test from being
        // returned.
        manager.cancelAll();
        ShadowNotificationManager nm = shadowOf(manager);
        RemoteMessage.Builder b = new RemoteMessage.Builder("x");
        // Arguments are read as key/value pairs, so an odd count would overrun the array.
        for (int i = 0; i < keyValues.length; i += 2) b.addData(keyValues[i], keyValues[i + 1]);
        // A new service is built for each message, and onMessageReceived is called directly
        // instead of through the messaging framework.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(b.build());
        return nm.getAllNotifications().isEmpty() ? null : nm.getAllNotifications().get(0);
    }

    /** Taps the notification: answers the activity it started. */
    private static Intent tapped(Notification n) throws Exception {
        // Firing the PendingIntent records the started activity on the application's shadow, which
        // is where the next line reads it from.
        n.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dataMessagesPostNotificationsThatOpenOpenNotification() throws Exception {
        // Image and icon both point at the stub server's poster, so a large icon can be loaded.
        String image = server.baseUrl() + "poster.png";
        Notification film = receive("action", "1", "message", "Film baru", "description", "Seoul Detective",
                "image", image, "icon", image, "open_id", "12");
        assertEquals("Film baru", film.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seoul Detective", film.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The large icon is present only if the poster download succeeded.
        assertNotNull(film.getLargeIcon());
        Intent open = tapped(film);
        assertEquals(OpenNotification.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra("open_id"));
        assertEquals("1", open.getStringExtra("action"));

        // Action 2 carries its open_id through to the tap intent unchanged.
        Notification reply = receive("action", "2", "message", "Balasan baru", "description", "Sari membalas",
                "open_id", "1");
        assertEquals("Balasan baru", reply.extras.getString(Notification.EXTRA_TITLE));
        open = tapped(reply);
        assertEquals("1", open.getStringExtra("open_id"));
        assertEquals("2", open.getStringExtra("action"));

        // A message with no action and no open_id still opens OpenNotification, with both set to
        // "0".
        Notification info = receive("message", "Info", "description", "Server dipelihara");
        assertEquals("Server dipelihara", info.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        open = tapped(info);
        assertEquals("0", open.getStringExtra("action"));
        assertEquals("0", open.getStringExtra("open_id"));
    }

    @Test
    public void freshchatMessageGoesToFreshchatNotToANotification() {
        Freshchat chat = Freshchat.getInstance(RuntimeEnvironment.getApplication());
        // Handled messages are counted before and after, and null from receive shows no
        // notification was posted.
        int before = chat.getHandledMessages().size();
        assertNull(receive("source", "freshchat_user", "message", "Halo"));
        assertEquals(before + 1, chat.getHandledMessages().size());
    }

    @Test
    public void refreshedTokenGoesToFreshchat() {
        // The service's token refresh must leave Freshchat holding the same token that
        // FirebaseInstanceId reports.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                Freshchat.getInstance(RuntimeEnvironment.getApplication()).getPushRegistrationToken());
    }

    private static Intent openNotification(String action, String openId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenNotification.class)
                .putExtra("action", action).putExtra("open_id", openId);
        OpenNotification a = Robolectric.buildActivity(OpenNotification.class, i).setup().get();
        // OpenNotification starts its next screen only after looking up the data, so the test
        // polls for the started activity.
        TestUtil.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void action1OpensTheFilm() {
        Intent next = openNotification("1", "12");
        assertEquals(MovieDetail.class.getName(), next.getComponent().getClassName());
        // For open_id 12, the film's title is fetched from the server and passed as m_title.
        assertEquals("12", next.getStringExtra("m_id"));
        assertEquals("Seoul Detective", next.getStringExtra("m_title"));
    }

    @Test
    public void unknownFilmAlertsAndOpensSplashAsAction0Does() {
        // An id with no film on the server falls back to Splash after a toast, the same screen
        // that action 0 opens.
        Intent next = openNotification("1", "999");
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        assertEquals("Ada kesalahan saat membuka data notifikasi", ShadowToast.getTextOfLatestToast());

        assertEquals(Splash.class.getName(), openNotification("0", "0").getComponent().getClassName());
    }
}
