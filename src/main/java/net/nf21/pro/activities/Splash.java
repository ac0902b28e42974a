/*
 * Fetches the server's settings once at launch, copies them into static fields of MyApplication
 * and then leaves for the next screen. fetchSettings sends a Volley GET built from the decrypted
 * base URL and key plus the app signature hash. Both the success and the error listener end in
 * openNextScreen, so the app moves on whether or not the request works. Because openNextScreen
 * runs only after applySettings, whichever activity opens next already sees the new values.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import net.nf21.pro.R;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: loads the server-driven settings from setting.php into MyApplication, then opens
 * MainActivity for a signed-in user or WelcomeActivity otherwise. A failed fetch keeps the
 * defaults.
 */
public class Splash extends AppCompatActivity {

    private Context context = Splash.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        fetchSettings();
    }

    private void fetchSettings() {
        final String baseUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        final String apiKeyValue = AppUtils.decryptDefault(MyApplication.apiKey);

        // The query carries the decrypted key, the signature hash as "hs" and a fixed version of
        // 2.5.
        StringRequest req = new StringRequest(Request.Method.GET,
                baseUrl + "setting.php?key=" + apiKeyValue + "&hs=" + AppUtils.getAppSignatureHash(context) + "&version=2.5",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getString throws JSONException when "status" is absent, which is
                            // caught below. Any status other than "1" leaves every setting at its
                            // current value.
                            if (jObj.getString("status").equals("1")) {
                                applySettings(jObj);
                            }
                        } catch (JSONException e) {
                            MyApplication.logDebug("setting.php: " + e);
                        }
                        // This sits outside the try so that malformed JSON still leads to the next
                        // screen instead of leaving the splash on display.
                        openNextScreen();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.logDebug("setting.php: " + error);
                openNextScreen();
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req, "get_setting");
    }

    /**
     * Missing keys keep the current value; the rating interval is never set to 0 (it is a modulo
     * divisor in MainActivity).
     */
    private void applySettings(JSONObject jObj) {
        MyApplication.latestVersion = jObj.optString("latest_version", MyApplication.latestVersion);
        MyApplication.latestVersionCaption = jObj.optString("latest_version_caption", MyApplication.latestVersionCaption);
        MyApplication.adultMenuEnabled = jObj.optString("adult_menu", MyApplication.adultMenuEnabled);
        MyApplication.isReview = jObj.optBoolean("is_review", MyApplication.isReview);
        MyApplication.useGooglePayment = jObj.optBoolean("use_google_payment", MyApplication.useGooglePayment);
        MyApplication.showStats = jObj.optBoolean("show_stats", MyApplication.showStats);
        MyApplication.showAds = jObj.optBoolean("show_ads", MyApplication.showAds);
        MyApplication.adsType = jObj.optInt("ads_type", MyApplication.adsType);
        // The fallback is the current interval, so a missing key changes nothing. A value of 0 or
        // -3 fails the check below and also leaves the old interval in place.
        int interval = jObj.optInt("rating_interval", MyApplication.ratingInterval);
        if (interval > 0) {
            MyApplication.ratingInterval = interval;
        }
    }

    private void openNextScreen() {
        // The answer can arrive after the user has left the splash. This guard stops a finishing
        // activity from starting another screen.
        if (isFinishing()) {
            return;
        }
        Intent intent;
        // A userId of "0" marks a signed-out user; the field must not be null here.
        if (!MyApplication.userId.equals("0")) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, WelcomeActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }
}
