/*
 * Holds the app-wide session, settings and server-driven values in static fields that any screen
 * can read, and provides shared helpers for messages, analytics, encrypted tokens and one-way GET
 * requests. onCreate sets the instance, the SharedPreferences and the analytics tracker, then
 * loads the stored session into the fields. Static methods that use these must not run before
 * onCreate. setUserSession, logout and reloadUser keep the session fields in step with the stored
 * keys: each change is written first and then read back. buildAuthKey and buildUserToken both go
 * through encryptToken, which returns null when any step throws.
 */
package net.nf21.pro.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.CipherHelper;
import net.nf21.pro.utils.VolleySingleton;

/**
 * Application state every screen reads statically: the session (kept in the SharedPreferences
 * MY_DATA_nfduasatu_pro and loaded in onCreate), the settings, the server-driven values that
 * Splash fills from setting.php, and the shared helpers (messages, analytics, tokens).
 */
public class MyApplication extends Application {

    private static final String TAG = "nf21";
    private static final String PREFS_NAME = "MY_DATA_nfduasatu_pro";

    private static MyApplication instance;
    private static SharedPreferences prefs;

    // Session
    public static String userId = "0";
    public static String userName = "";
    public static String userEmail = "";
    public static String userImage = "";
    public static int userType = 1;
    public static String expiredText = "";
    public static String loginToken = "";
    public static String loginStatus = "0";
    public static String userAge18Plus = "0";

    // Settings (apiUrl must end with "/": the code appends paths to it)
    public static String apiUrl = "http://127.0.0.1:8021/";
    public static String apiKey = "local-api-key";
    public static int loadMore = 12;
    public static String admobId = "ca-app-pub-0000000000000000~0000000000";
    public static String admobBannerId = "ca-app-pub-0000000000000000/0000000000";
    public static String fbBanner1Id = "000000000000000_000000000000000";
    public static String fbNative1Id = "000000000000000_000000000000000";
    public static int sdkVersion = Build.VERSION.SDK_INT;

    // Server-driven values (setting.php); the defaults let every screen run
    public static String latestVersion = "2.5";
    public static String latestVersionCaption = "";
    public static String adultMenuEnabled = "0";
    public static boolean isReview = false;
    public static boolean useGooglePayment = true;
    public static boolean showStats = true;
    public static boolean showAds = false;
    public static int adsType = 2;
    public static int ratingInterval = 5;

    public static Tracker defaultTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // encryptToken passes this instance to AppUtils.decryptForPackage as its context, so token
        // building depends on onCreate having run.
        instance = this;
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        defaultTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        // Restores a saved login at start. With no stored keys, the defaults apply: userId "0",
        // loginStatus "0" and userType 1.
        reloadUser();
    }

    public static void setUserSession(String id, String name, String email, String image, String gender,
                                      String token, int type, String expirated, String expiredString,
                                      Boolean isExpirated) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_id", id);
        editor.putString("user_name", name);
        editor.putString("user_email", email);
        editor.putString("user_image", image);
        editor.putString("user_gender", gender);
        editor.putString("login_token", token);
        editor.putInt("user_type", type);
        editor.putString("expirated", expirated);
        editor.putString("teks_expirated", expiredString);
        // isExpirated is a boxed Boolean, so null is stored as false here instead of throwing
        // while it is unboxed.
        editor.putBoolean("is_expirated", isExpirated != null && isExpirated);
        // Every session save marks the user as logged in, so loginStatus reads "1" after the
        // reloadUser below.
        editor.putString("login_status", "1");
        // commit writes to disk before returning, so the saved session is already persisted when
        // reloadUser reads it back.
        editor.commit();
        reloadUser();
    }

    /**
     * Loads only the keys that have fields here. user_gender, expirated and is_expirated are
     * stored by setUserSession but are not read into fields.
     */
    public static void reloadUser() {
        userId = prefs.getString("user_id", "0");
        userName = prefs.getString("user_name", "");
        userEmail = prefs.getString("user_email", "");
        userImage = prefs.getString("user_image", "");
        loginToken = prefs.getString("login_token", "");
        userType = prefs.getInt("user_type", 1);
        expiredText = prefs.getString("teks_expirated", "");
        loginStatus = prefs.getString("login_status", "0");
        userAge18Plus = prefs.getString("user_age_18_plus", "0");
    }

    public static void logout() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("user_id");
        editor.remove("user_name");
        editor.remove("user_email");
        editor.remove("user_image");
        editor.remove("user_gender");
        editor.remove("login_token");
        editor.remove("user_type");
        editor.remove("expirated");
        editor.remove("teks_expirated");
        editor.remove("is_expirated");
        editor.remove("login_status");
        // Also clears the 18+ answer, so the next user who logs in starts at the default "0".
        editor.remove("user_age_18_plus");
        editor.commit();
        // With the keys removed, every session field falls back to its default, for example userId
        // "0" and loginStatus "0".
        reloadUser();
    }

    public static void setUser18Plus(String value) {
        prefs.edit().putString("user_age_18_plus", value).commit();
        // Sets the field directly instead of calling reloadUser, because only this one key
        // changed.
        userAge18Plus = value;
    }

    public static void setBannerSetting(String provider) {
        // Only persists the value under banner_yang_muncul; no static field here mirrors it.
        prefs.edit().putString("banner_yang_muncul", provider).commit();
    }

    /** The time-limited powder token, built as TagihanDetailActivity builds its own. */
    public static String buildAuthKey() {
        return encryptToken(AppUtils.generateToken());
    }

    /** Names this user (id and login token) to the age check, time-limited like buildAuthKey. */
    public static String buildUserToken() {
        // The text is userId, then "::", then loginToken, with the generated token appended with
        // no separator. For example, id "42" and token "abc" give "42::abc" followed by the
        // generated token, and the whole string is then encrypted.
        return encryptToken(userId + "::" + loginToken + AppUtils.generateToken());
    }

    private static String encryptToken(String text) {
        try {
            // Both keys are decrypted again on every call; nothing is cached between tokens.
            String key1 = AppUtils.decryptForPackage("M63bhdkg2TQAc7TtGTFsIkE1fQZtg4qrcBmbJBvTK9I=", instance);
            String key2 = AppUtils.decryptForPackage("WKnaCKMAylANoZa9+MxtCgZyBFUbwOiXuYX/In+L5vs=", instance);
            CipherHelper cipher = new CipherHelper(key1, key2);
            return CipherHelper.encode(cipher.encrypt(text));
        } catch (Exception e) {
            // On failure the error is only logged and the caller gets null, so callers must handle
            // a null token.
            Log.e(TAG, "Can't build token: " + e);
            return null;
        }
    }

    public static void showAlertDialog(String message, Context context) {
        // The builder shows a window, so context must be one that can host a dialog, such as an
        // Activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showToast(String message, int length, Context context) {
        Toast.makeText(context, message, length).show();
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void sendAnalyticsEvent(String category, String action) {
        defaultTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    public static void logFacebookEvent(String name, Context context) {
        // Facebook-named events are sent to the same Google Analytics tracker, under category
        // "facebook" with the name as the action.
        sendAnalyticsEvent("facebook", name);
    }

    public static void logFacebookEventWithParams(String name, Bundle params, Context context) {
        sendAnalyticsEvent("facebook", name);
    }

    public static void setCurrentScreen(String name, Activity activity) {
        // The screen name stays set on the shared tracker, so it also applies to later hits until
        // another call changes it.
        defaultTracker.setScreenName(name);
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** Fire-and-forget GET; the answer is ignored. */
    public static void sendGetRequest(String url, Context context) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged at debug level; callers are not told
                        // about the failure.
                        logDebug("GET request failed : " + error);
                    }
                });
        VolleySingleton.getInstance(context).addToRequestQueue(request, "send_get_request");
    }

}
