/*
 * Shows a form that takes an email address and posts it to a password-reset endpoint. onCreate
 * binds the views, sets up the toolbar, records the screen view and reads the flag that blocks
 * sending. It then jumps straight to MainActivity if MyApplication.userId is anything other than
 * "0". A tap on the reset button runs validateForm, then either shows an error dialog or calls
 * sendResetLink. sendResetLink shows a progress dialog, queues a Volley POST and reports the JSON
 * reply or network error in an alert dialog.
 */
package net.nf21.pro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

import net.nf21.pro.R;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity {

    @BindView(R.id.btnForgot)
    Button btn_reset;
    @BindView(R.id.txt_email)
    EditText txt_email;
    SharedPreferences preferences;
    /**
     * Holds the activity so the anonymous Volley listeners can pass it to showAlertDialog, since
     * `this` inside them is the listener.
     */
    private final Activity activity = this;
    private ProgressDialog progressDialog;
    /**
     * Copied once in onCreate from MyApplication; while true, resetpw never sends a request.
     */
    private Boolean serverUnavailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        // Not cancellable, so the user cannot dismiss it while a request is pending; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);

        setupToolbar();
        trackScreen();

        preferences = getSharedPreferences("MY_DATA_nfduasatu_pro", Context.MODE_PRIVATE);


        serverUnavailable = MyApplication.isReview;

        // A logged-in user never sees this form: the activity finishes right after starting
        // MainActivity.
        if (isLoggedIn()) {
            startActivity(new Intent(ForgotActivity.this, MainActivity.class));
            finish();
        }
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Forgot Screen");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFacebookEvent("Forgot Password", activity);
        MyApplication.sendAnalyticsEvent("Forgot Password", "No Data");
    }

    private Boolean isLoggedIn() {
        Boolean loggedIn = true;

        // Only the string "0" means logged out; any other id counts as logged in.
        if (MyApplication.userId.equals("0")) {
            loggedIn = false;
        }

        return loggedIn;
    }

    @OnClick(R.id.btnForgot)
    public void resetpw() {
        // Validation runs first, so an empty field shows its inline error even when sending is
        // blocked.
        if (validateForm()) {
            if (serverUnavailable) {
                MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!", ForgotActivity.this);
            } else {
                sendResetLink(txt_email.getText().toString());
            }
        }
    }

    private void sendResetLink(final String email) {
        progressDialog.setMessage("Sedang mengirim link ke email kamu...");
        showProgress();
        // Base URL and key are decoded on each request; the key goes in the query string, while
        // the email goes in the POST body through getParams.
        String API_URL = AppUtils.decryptDefault(MyApplication.apiUrl);
        String KEY = AppUtils.decryptDefault(MyApplication.apiKey);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_URL + "action_forgot.php?key=" + KEY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only a status of "1" is success; any other status shows the server's
                            // "error" text, and a missing field throws JSONException and falls to
                            // the generic message.
                            if (status.equals("1")) {
                                MyApplication.showAlertDialog("Link untuk reset password kamu sudah di kirim ke email " + jsonObject.getString("email") + ", silahkan cek email kamu", activity);
                            } else {
                                MyApplication.showAlertDialog(jsonObject.getString("error"), activity);
                                hideProgress();
                            }
                        } catch (JSONException e) {
                            MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim email, silahkan coba lagi", activity);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        MyApplication.showAlertDialog("Error : " + error.getMessage(), activity);
                        hideProgress();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);

                return params;
            }
        };
        // The request is queued under the tag "login", and the progress dialog stays up until one
        // of the two listeners runs.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "login");
    }

    private void showProgress() {
        // The isShowing guards make repeated show or hide calls harmless.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean validateForm() {
        // Only emptiness is checked, so whitespace-only or malformed addresses still pass.
        Boolean valid = true;

        // email is required
        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            valid = false;
        }

        return valid;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    public void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Lupa Password");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @OnClick(R.id.bt_close)
    public void bt_close() {
        finish();
    }

}
