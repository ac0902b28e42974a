/*
 * Sign-up screen that checks name, email and password, then sends them with the gender chosen in
 * spinner1 to the register API. On success the returned user becomes the session and MainActivity
 * opens. onCreate forwards users who already have a session, meaning a user id other than "0", to
 * MainActivity. Other buttons open the email login and Facebook login screens or close the screen.
 * A non-cancelable progress dialog covers the screen while the request runs.
 */
package net.nf21.pro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;

import net.nf21.pro.R;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.models.DUsers;
import net.nf21.pro.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    String apiKey;
    private final Activity activity = this;
    /**
     * Copied from MyApplication.isReview in onCreate. While true, a valid form shows a generic
     * error instead of registering.
     */
    private Boolean blocked = false;
    Bundle extras = new Bundle();
    @BindView(R.id.btn_register)
    Button btn_register;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.btn_fb)
    Button btn_fb;

    SharedPreferences prefs;
    @BindView(R.id.txt_email)
    EditText txt_email;
    @BindView(R.id.txt_name)
    EditText txt_name;
    @BindView(R.id.txt_password)
    EditText txt_password;
    @BindView(R.id.spinner1)
    Spinner spinner1;
    /**
     * Non-cancelable, so it closes only through hideProgress in the request callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // A null auth key only raises an alert; the screen keeps loading.
        apiKey = MyApplication.buildAuthKey();
        if (apiKey == null) {
            MyApplication.showAlertDialog("Sepertinya ada kesalahan dalam menerbitkan key untuk akses api, jika ini muncul terus menerus harap laporkan ke admin", activity);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        setupToolbar();
        trackScreen();

        prefs = getSharedPreferences("MY_DATA_nfduasatu_pro", MODE_PRIVATE);
        blocked = MyApplication.isReview;

        // Runs after the views are set up. A user who already has a session goes to MainActivity
        // and this screen finishes.
        if (isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Register Screen");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.sendAnalyticsEvent("Register Screen", "No Data");
    }

    /**
     * Any userId other than "0" counts as logged in; userId must not be null.
     */
    private Boolean isLoggedIn() {
        Boolean loggedIn = true;
        if (MyApplication.userId.equals("0")) {
            loggedIn = false;
        }
        return loggedIn;
    }

    @OnClick(R.id.btn_register)
    public void register_click() {
        // The request goes out only when validation passes and blocked is false. spinner1 needs a
        // selected item, since its text is sent as the gender.
        if (validateForm()) {
            if (blocked) {
                MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!", this);
            } else {
                registerUser(txt_name.getText().toString(), txt_email.getText().toString(), txt_password.getText().toString(), spinner1.getSelectedItem().toString());
            }
        }
    }

    @OnClick(R.id.btn_login)
    public void btnSignIn(){
        startActivity(new Intent(this, ActivityLogin.class));
    }

    @OnClick(R.id.btn_fb)
    public void btnSignFacebook(){
        startActivity(new Intent(this, FBLoginActivity.class));
    }

    @OnClick(R.id.bt_close)
    public void bt_close() {
        finish();
    }

    @OnClick(R.id.link_signin)
    public void link_signin(){
        startActivity(new Intent(this, ActivityLogin.class));
    }

    /**
     * Both helpers check isShowing first, so repeated calls are harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks every field without stopping at the first problem, so each bad field gets its own
     * error. An empty email fails both the empty check and the "@" check, and the later message
     * replaces the first. For example, name "A", email "a.b" and password "x" returns false with
     * an error on email only.
     */
    public boolean validateForm() {
        Boolean valid = true;

        if (txt_name.getText().toString().isEmpty()) {
            txt_name.setError("Please Fill out this field");
            valid = false;
        }
        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            valid = false;
        }

        if (txt_password.getText().toString().isEmpty()) {
            txt_password.setError("Please Fill out this field");
            valid = false;
        }

        if (!isValidEmail(txt_email.getText().toString())) {
            txt_email.setError("Please input valid email!");
            valid = false;

        }
        return valid;
    }

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Sign Up");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Accepts any text that contains "@"; "a@" passes.
     */
    public boolean isValidEmail(String target) {
        return target.contains("@");
    }

    /**
     * Sends the string from AppUtils.decryptDefault and the app signature hash along with the form
     * values. Status "1" stores the returned fields through MyApplication.setUserSession, with
     * type parsed to an int, and opens MainActivity carrying the new user id. Otherwise the
     * server's error text, or a generic message for a null body, is shown. Both callbacks hide the
     * progress dialog first.
     */
    private void registerUser(String name, String email, String password, String gender) {
        progressDialog.setMessage("Registering...");
        showProgress();
        ApiClient.createApiService().register(
                AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"),
                AppUtils.getAppSignatureHash(activity),
                name, email, password, gender).enqueue(new Callback<DUsers>() {

            @Override
            public void onResponse(Call<DUsers> call, Response<DUsers> response) {
                hideProgress();

                DUsers resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    String uID = resp.data.id;
                    String name = resp.data.name;
                    String image = resp.data.image;

                    MyApplication.setUserSession(uID, name, resp.data.email, image, resp.data.gender,
                            resp.data.login_token, AppUtils.parseToInt(resp.data.type),resp.data.expirated,
                            resp.data.teks_expirated, resp.data.is_expirated);

                    Intent myIntent = new Intent(RegisterActivity.this, MainActivity.class);
                    myIntent.putExtra("user_id", uID);
                    startActivity(myIntent);
                    MyApplication.logDebug("Json data : " + resp.data);
                    finish();

                } else if (resp != null) {
                    MyApplication.showAlertDialog(resp.error, activity);
                } else {
                    MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!", activity);
                }
            }

            @Override
            public void onFailure(Call<DUsers> call, Throwable t) {
                // A network failure shows a connection-related alert in Indonesian instead of a
                // server message.
                hideProgress();
                MyApplication.showAlertDialog(
                    ("Ada kesalahan saat mencoba login, tidak dapat terhubung ke server... silahkan coba lagi dan pastikan koneksi internet kamu aktif"), activity);
            }

        });
    }

}
