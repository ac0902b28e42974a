/*
 * Drives the sign-in, sign-up, password-reset, Facebook and sign-out screens under Robolectric
 * against a stub server. It checks three things for each flow: the screen it opens next, the alert
 * or field error it shows, and the session fields it leaves in MyApplication. Helpers type into
 * fields and click without waiting. next() and alert() then wait through TestUtil.idleUntil for
 * the asynchronous reply to start an activity or show a dialog. Before each test, setUp starts a
 * server and clears the review flag and the Facebook test account, so one test's settings don't
 * steer the next.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import net.nf21.pro.activities.ActivityLogin;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.activities.FBLoginActivity;
import net.nf21.pro.activities.ForgotActivity;
import net.nf21.pro.activities.MainActivity;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.RegisterActivity;
import net.nf21.pro.activities.Splash;
import net.nf21.pro.activities.WelcomeActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        // Must be cleared here because signInRefusals sets it to true. A leftover true turns every
        // later sign-in, even with correct credentials, into the generic error.
        MyApplication.isReview = false;
        // Without this, an account set by facebookSignInCreatesAccountOrCancels would make the
        // first FBLoginActivity sign in instead of cancelling.
        FacebookSdk.clearTestAccount();
    }

    /** Waits until the activity starts another screen, and answers that screen's class name. */
    private static String next(Activity activity) {
        // peekNextStartedActivity only looks while waiting. getNextStartedActivity then consumes
        // the intent, so a later call on the same activity sees the start after it.
        ShadowActivity shadow = shadowOf(activity);
        TestUtil.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    /** The message of the alert the screen shows, once it has arrived. */
    private static String alert() {
        // Progress dialogs are excluded because the screen shows one while the request runs. It
        // also has a message view, so without that check this helper would return the progress
        // text instead of the reply.
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing matters for tests that call alert() twice. The isShowing condition then waits
        // for a new dialog instead of returning this one again.
        dialog.dismiss();
        return text;
    }

    /** Clicks, and lets the click's debounce reset (ButterKnife keeps it in a static). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Returns as soon as the sign-in button is tapped. Callers wait for the outcome with next() or
     * alert().
     */
    private static ActivityLogin login(String email, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.txt_email, email);
        type(login, R.id.txt_password, password);
        click(login, R.id.btnSignIn);
        return login;
    }

    @Test
    public void splashLoadsSettingsAndRoutesBySession() {
        // Set to "0" first, so the "1" asserted after the splash proves the value came from the
        // server's settings and is not a leftover.
        MyApplication.adultMenuEnabled = "0";
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next(splash));
        assertEquals("1", MyApplication.adultMenuEnabled); // seed settings arrived

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome buttons start their screens directly inside the click, so the started intent
        // is read without waiting.
        welcome.findViewById(R.id.btn_welcome_sign_in).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.btn_welcome_sign_up).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A stored session is the only difference from the first splash, and it switches the route
        // from WelcomeActivity to MainActivity.
        MyApplication.setUserSession("1", "Budi Santoso", "budi@example.org", "", "male", "t", 1, "", "", false);
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(Splash.class).setup().get()));
    }

    @Test
    public void signInStoresSessionAndOpensMain() {
        assertEquals(MainActivity.class.getName(), next(login("budi@example.org", "budi123")));
        assertEquals("1", MyApplication.userId);
        assertEquals("Budi Santoso", MyApplication.userName);
        assertEquals("1", MyApplication.loginStatus);
        assertNotEquals("", MyApplication.loginToken);
        // The password travels in the form body, not in the address that logs keep.
        for (okhttp3.Request sent : new okhttp3.Request[] {
                ApiClient.createApiService().login("k", "h", "budi@example.org", "budi123").request(),
                ApiClient.createApiService().register("k", "h", "Budi", "budi@example.org", "budi123", "male").request()}) {
            assertEquals("POST", sent.method());
            assertFalse(sent.url().toString().contains("budi123"));
        }
    }

    @Test
    public void signInRefusals() {
        // A wrong password brings back the server's refusal text, and the session id stays "0".
        login("budi@example.org", "wrong");
        assertEquals("Email atau password salah", alert());
        assertEquals("0", MyApplication.userId);

        // Clears the latest dialog, so the null check below sees only dialogs from the empty form.
        ShadowDialog.reset();
        ActivityLogin empty = login("", "");
        assertEquals("Please Fill out this field", error(empty, R.id.txt_email).toString());
        assertEquals("Please Fill out this field", error(empty, R.id.txt_password).toString());
        assertNull(ShadowDialog.getLatestDialog()); // no progress: nothing was sent

        // In review mode, even correct credentials give the generic error and no screen starts.
        MyApplication.isReview = true;
        ActivityLogin review = login("budi@example.org", "budi123");
        assertEquals("Sorry, Something went wrong, please try again later!", alert());
        assertNull(shadowOf(review).getNextStartedActivity());
        assertEquals("0", MyApplication.userId);
    }

    private static RegisterActivity register(String name, String email, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.txt_name, name);
        type(register, R.id.txt_email, email);
        type(register, R.id.txt_password, password);
        click(register, R.id.btn_register);
        return register;
    }

    @Test
    public void signUpCreatesAccountAndSignsIn() {
        // The new account gets id "3", the one after the seeded ids "1" and "2" used elsewhere in
        // this class.
        assertEquals(MainActivity.class.getName(), next(register("Nina", "nina@example.org", "nina123")));
        assertEquals("nina@example.org", MyApplication.userEmail);
        assertEquals("3", MyApplication.userId);
    }

    @Test
    public void signUpRefusals() {
        // An email already registered is refused by the server with a message naming it.
        register("Budi", "budi@example.org", "x");
        assertEquals("Email budi@example.org sudah terdaftar", alert());
        assertEquals("0", MyApplication.userId);

        ShadowDialog.reset();
        RegisterActivity empty = register("", "", "");
        assertEquals("Please Fill out this field", error(empty, R.id.txt_name).toString());
        assertEquals("Please Fill out this field", error(empty, R.id.txt_password).toString());
        // An address without "@" is refused on the device with a field error, before any request.
        RegisterActivity noAt = register("Nina", "nina.example.org", "nina123");
        assertEquals("Please input valid email!", error(noAt, R.id.txt_email).toString());
        assertNull(ShadowDialog.getLatestDialog()); // no progress: nothing was sent
    }

    @Test
    public void forgotPasswordSendsLinkOrShowsError() {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        type(forgot, R.id.txt_email, "sari@example.org");
        click(forgot, R.id.btnForgot);
        // alert() dismissed this dialog, so the second tap's reply is awaited as a new dialog on
        // the same screen.
        assertTrue(alert().contains("sari@example.org"));

        type(forgot, R.id.txt_email, "nobody@example.org");
        click(forgot, R.id.btnForgot);
        assertEquals("Email tidak terdaftar", alert());
    }

    @Test
    public void facebookSignInCreatesAccountOrCancels() {
        // With no Facebook test account set, the login cancels and the activity finishes without
        // creating a session.
        FBLoginActivity cancelled = Robolectric.buildActivity(FBLoginActivity.class).setup().get();
        TestUtil.idleUntil(cancelled::isFinishing);
        assertEquals("0", MyApplication.userId);

        FacebookSdk.setTestAccount("fb-77", "Rina Fb", "rina@example.org", "female", 21);
        // A Facebook test account creates an account on the server and opens MainActivity with id
        // "3", as sign-up does.
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(FBLoginActivity.class).setup().get()));
        assertEquals("rina@example.org", MyApplication.userEmail);
        assertEquals("3", MyApplication.userId);
    }

    @Test
    public void profileRefreshUpdatesStoredProfile() {
        next(login("sari@example.org", "sari123"));
        // Overwrites the stored name but keeps the real token. Seeing the server's name appear
        // then proves that MainActivity fetched and saved the profile.
        MyApplication.setUserSession("2", "Old Name", "sari@example.org", "", "female", MyApplication.loginToken, 1, "", "", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestUtil.idleUntil(() -> "Sari Dewi".equals(MyApplication.userName));
        assertEquals(2, MyApplication.userType);
        assertEquals("1", MyApplication.userAge18Plus); // verified on the server, so 18+ films play here too
    }

    @Test
    public void tokenReplacedElsewhereLogsOut() throws Exception {
        next(login("budi@example.org", "budi123"));
        // The same account signs in on another device: this one's token is no longer valid.
        TestUtil.read("login.php?email=budi@example.org&password=budi123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.idleUntil(main::isFinishing);
        // MainActivity may start more than one activity before finishing, so the last started one
        // is the screen that matters.
        assertEquals(WelcomeActivity.class.getName(), lastStarted(shadowOf(main)));
        assertEquals("0", MyApplication.userId);
    }

    private static String lastStarted(ShadowActivity shadow) {
        // Drains every started intent. Intents without a component keep the previous value, so
        // only explicit screen starts count.
        String last = null;
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            last = i.getComponent() != null ? i.getComponent().getClassName() : last;
        }
        return last;
    }

    @Test
    public void signOutFromDrawerEndsSession() {
        next(login("sari@example.org", "sari123")); // a valid token: only the drawer may sign out
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's logout inside the call, so isFinishing can be
        // checked right away.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), lastStarted(shadowOf(main)));

        MyApplication.reloadUser(); // as the next start reads the stored session
        // Checked after reloadUser, so the stored session is shown to be cleared and not only the
        // in-memory fields.
        assertEquals("0", MyApplication.userId);
        assertEquals(WelcomeActivity.class.getName(), next(Robolectric.buildActivity(Splash.class).setup().get()));
    }
}
