/*
 * Exercises the VerifyAge screen under Robolectric against a fresh local server started before
 * each test, with user 1 signed in from the server's own user record. Each test opens the screen,
 * waits until it shows either ly_sudah or ly_verifikasi, then drives one route: manual picture
 * upload, Facebook sign-in with a chosen minimum age, or Google through a browser link carrying
 * the user token. Results are checked on the screen, in dialogs and toasts, in MyApplication's
 * static user state and by reading the server back.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import net.nf21.pro.activities.ActivityVideoPlayer;
import net.nf21.pro.activities.MovieDetail;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.VerifyAge;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyAgeTest {

    /**
     * Order matters: startServer stops any earlier server, seeds new state and points
     * MyApplication.apiUrl at it, so the reads in signIn must follow it. clearTestAccount drops
     * any Facebook account and current AccessToken a previous test left, so a Facebook click
     * answers cancel unless the test sets an account.
     */
    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        FacebookSdk.clearTestAccount();
        signIn(get("data_user.php?id=1"));
    }

    /**
     * Appends "&key=k", so every path given must already carry a query string. A "data" object is
     * unwrapped when present, else the whole answer is returned; any read or parse failure fails
     * the test as an AssertionError.
     */
    private static JSONObject get(String path) {
        try {
            JSONObject o = new JSONObject(TestUtil.read(path + "&key=k"));
            return o.has("data") ? o.getJSONObject("data") : o;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Copies the server's user record into the app session and its 18+ flag; a missing or mistyped
     * key throws JSONException.
     */
    private static void signIn(JSONObject u) throws Exception {
        MyApplication.setUserSession(u.getString("id"), u.getString("name"), u.getString("email"), u.getString("image"),
                u.getString("gender"), u.getString("login_token"), u.getInt("type"), u.getString("expirated"),
                u.getString("teks_expirated"), u.getBoolean("is_expirated"));
        MyApplication.setUser18Plus(u.getString("user_age_18_plus"));
    }

    /**
     * setup() runs create, start and resume; the wait ends once either layout is visible, or fails
     * after 15 seconds.
     */
    private static VerifyAge open(Intent intent) {
        VerifyAge screen = Robolectric.buildActivity(VerifyAge.class, intent).setup().get();
        TestUtil.idleUntil(() -> shown(screen, R.id.ly_sudah) || shown(screen, R.id.ly_verifikasi));
        return screen;
    }

    /**
     * Throws NullPointerException if the id is not in the activity's current layout.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the newest dialog only, so call it right after the dialog in question appears.
     */
    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void statusShowsMethodsOrAlreadySent() throws Exception {
        // User 1 from setUp gets ly_verifikasi; user 2 is seeded as verified.
        assertTrue(shown(open(null), R.id.ly_verifikasi));
        signIn(get("data_user.php?id=2")); // verified on the server
        VerifyAge verified = open(null);
        assertTrue(shown(verified, R.id.ly_sudah));
        assertFalse(shown(verified, R.id.ly_verifikasi));
    }

    @Test
    public void manualNeedsBothPicturesThenUploadsThem() throws Exception {
        VerifyAge screen = open(null);
        screen.findViewById(R.id.btn_verif_manual).performClick();
        Dialog ktp = ShadowDialog.getLatestDialog();
        // Sending before either picture is chosen must raise this alert instead of uploading.
        ktp.findViewById(R.id.bt_kirim).performClick();
        assertEquals("Harap Pilih Foto Terlebih dahulu!", alertText());

        // An 8x8 PNG in the cache dir; its file Uri serves as the picked picture for both buttons.
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each button starts an activity for result; the shadow takes that intent and answers
        // RESULT_OK with the photo Uri, as a picker would.
        for (int button : new int[] {R.id.imb_ktp, R.id.imb_selfi}) {
            ktp.findViewById(button).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        ktp.findViewById(R.id.bt_kirim).performClick();
        TestUtil.idleUntil(() -> shown(screen, R.id.ly_sudah));
        assertFalse(shown(screen, R.id.ly_verifikasi));
        assertTrue(alertText().startsWith("SUCCESS!"));
        // The upload must also be recorded on the server for user 1.
        assertEquals("1", get("verify_age_cek.php?user_id=1").getString("sudah"));
    }

    @Test
    public void facebookAdultIsMarked18PlusAndTheFilmPlays() throws Exception {
        // Premium (an invoice paid on the server), as every 18+ film is premium.
        String invoice = get("action_premium_new.php?metode=1&siklus=0&user_id=1").getString("id_tagihan");
        // Re-reads user 1 from the paid invoice's answer, so the session carries what the server
        // now reports.
        signIn(get("action_paid_invoice_new.php?user_id=1&bukti=x&id_tagihan=" + invoice));
        FacebookSdk.setTestAccount("fb-1", "Budi Santoso", "budi@example.org", "male", 18);

        // Film 15 is marked premium and 18+; with the user not yet marked 18+, play must open
        // VerifyAge rather than the player.
        Intent film = new Intent(RuntimeEnvironment.getApplication(), MovieDetail.class).putExtra("m_id", "15")
                .putExtra("m_title", "Midnight Room 18").putExtra("m_category", "Korean Movie,18+")
                .putExtra("m_is_premium", "1");
        MovieDetail detail = Robolectric.buildActivity(MovieDetail.class, film).setup().get();
        TestUtil.idleUntil(() -> shown(detail, R.id.moviesContent));
        detail.findViewById(R.id.img_play).performClick();
        Intent gate = shadowOf(detail).getNextStartedActivity();
        assertEquals(VerifyAge.class.getName(), gate.getComponent().getClassName());

        VerifyAge screen = open(gate);
        screen.findViewById(R.id.btn_verif_fb).performClick();
        // The click's sign-in and the Graph answer both arrive as posts on the main looper, so the
        // test idles until the screen finishes.
        TestUtil.idleUntil(screen::isFinishing);
        assertEquals("1", MyApplication.userAge18Plus);
        // The app flag is checked at once, but the server's copy is polled, as it may be written
        // later.
        TestUtil.idleUntil(() -> get("data_user.php?id=1").optString("user_age_18_plus").equals("1"));

        // Playing again now reaches the player with the film's stream URL.
        detail.findViewById(R.id.img_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("https://stream.example.org/hls/midnight-room-18/index.m3u8", play.getStringExtra("streaming"));
    }

    @Test
    public void facebookUnder18IsRefusedAndCancelCloses() throws Exception {
        // A minimum age of 17 makes the Graph age_range answer min 17, which must be refused with
        // flag "2".
        FacebookSdk.setTestAccount("fb-1", "Budi Santoso", "budi@example.org", "male", 17);
        VerifyAge screen = open(null);
        screen.findViewById(R.id.btn_verif_fb).performClick();
        TestUtil.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("di bawah 18 tahun"));
        assertEquals("2", MyApplication.userAge18Plus);

        // Still signed in, the Graph request goes out at once; signed out before it answers, it
        // fails and answers no object.
        VerifyAge failed = open(null);
        failed.findViewById(R.id.btn_verif_fb).performClick();
        // Clearing nulls the current AccessToken before the looper runs the queued Graph answer,
        // which then compares unequal to the current token and delivers null.
        FacebookSdk.clearTestAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ada kesalahan saat memuat data dari facebook, silahkan coba lagi", alertText());

        // No account is set now, so the click answers onCancel and the screen finishes.
        VerifyAge cancelled = open(null);
        cancelled.findViewById(R.id.btn_verif_fb).performClick();
        TestUtil.idleUntil(cancelled::isFinishing);
    }

    @Test
    public void googleOpensTheBrowserWithThisUsersToken() {
        VerifyAge screen = open(null);
        screen.findViewById(R.id.btn_verif_google).performClick();
        // The token is read on both sides of the confirm click and the URL's token must equal
        // either, so the test holds if the value changes across the click.
        String before = MyApplication.buildUserToken();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String after = MyApplication.buildUserToken();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        // The offset 7 skips the characters of "?token=".
        String token = browser.getDataString().substring(browser.getDataString().indexOf("?token=") + 7);
        assertTrue(token, token.equals(before) || token.equals(after));
    }
}
