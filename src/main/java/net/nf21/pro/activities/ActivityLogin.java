/*
 * Presents an email-and-password sign-in screen and sends the user on to MainActivity once signed
 * in. onCreate binds the views, builds the API auth key, records the screen with analytics and
 * skips straight to MainActivity when MyApplication.loginStatus is anything but "0". The sign-in
 * button runs validateInput. It then either shows an alert when the copied hasError flag is set,
 * or calls loginUser, which posts the credentials through Retrofit. A status of "1" is stored with
 * MyApplication.setUserSession before MainActivity opens. The other buttons open the
 * forgot-password, alternative sign-in and registration screens, or close this one.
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
import android.widget.ImageButton;
import android.widget.TextView;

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

public class ActivityLogin extends AppCompatActivity {

    @BindView(R.id.btnSignIn)
    Button btn_login;
    @BindView(R.id.btnSignFacebook)
    Button btn_fb;
    @BindView(R.id.txt_email)
    EditText txt_email;
    @BindView(R.id.txt_password)
    EditText txt_password;
    @BindView(R.id.txt_forgot)
    TextView txt_forgot;
    @BindView(R.id.bt_close)
    ImageButton bt_close;
    /**
     * Result of MyApplication.buildAuthKey(); on this screen it is only checked for null so the
     * user can be warned.
     */
    String apiKey;

    /**
     * Opened in onCreate under a fixed file name in private mode; nothing else in this class reads
     * it.
     */
    SharedPreferences prefs;
    /**
     * Shared by showProgress and hideProgress; made non-cancelable so it stays up until the login
     * callback dismisses it.
     */
    private ProgressDialog progressDialog;

    private Boolean hasError;

    /**
     * Held so that dialogs and analytics calls, including those made inside the Retrofit callback,
     * receive this Activity.
     */
    private final Activity activity = this;
    Bundle bundle = new Bundle();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);


        apiKey= MyApplication.buildAuthKey();

        // A missing key only triggers a warning dialog; the screen keeps loading and the sign-in
        // button stays usable.
        if (apiKey ==null){
            MyApplication.showAlertDialog("Sepertinya ada kesalahan dalam menerbitkan key untuk akses api, jika ini muncul terus menerus harap laporkan ke admin",activity);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        setupToolbar();

        trackScreen();

        prefs = getSharedPreferences("MY_DATA_nfduasatu_pro", MODE_PRIVATE);

        // The error flag is copied once here. A later change to MyApplication.isReview does not
        // reach this screen until it is recreated.
        hasError=MyApplication.isReview;

        // finish() keeps this screen out of the back stack, but the rest of onCreate, including
        // the debug log below, still runs first.
        if (isLoggedIn()){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        MyApplication.logDebug("my_url:"+AppUtils.encryptDefault("http://api.movieapp.example/"));
    }

    private void trackScreen(){
        MyApplication.defaultTracker.setScreenName("Login Screen");

        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        MyApplication.setCurrentScreen("Login Screen", activity);

        MyApplication.sendAnalyticsEvent("Login Screen", "No Data");
    }

    // A status of "0" means the login screen must stay open
    private Boolean isLoggedIn(){
        // Any value other than "0", for example "1", counts as signed in and returns true.
        Boolean enabled = true;
        if (MyApplication.loginStatus.equals("0")){
            enabled = false;
        }
        return enabled;
    }

    @OnClick(R.id.btnSignIn)
    public void login_click(){
        // validateInput runs before the hasError check, so empty fields are marked even when the
        // alert is shown instead of a request.
        if ( validateInput() ) {
            if (hasError){
                MyApplication.showAlertDialog("Sorry, Something went wrong, please try again later!", this);
            } else {
                loginUser(txt_email.getText().toString(),txt_password.getText().toString());
            }
        }
    }

    @OnClick(R.id.txt_forgot)
    public void txt_forgot(){

        MyApplication.setCurrentScreen("Click Forgot Password", activity);

        MyApplication.sendAnalyticsEvent("Click Forgot Password", "No Data");

        startActivity(new Intent(this, ForgotActivity.class));
    }

    @OnClick(R.id.btnSignFacebook)
    public void btnSignFacebook(){
        startActivity(new Intent(this, FBLoginActivity.class));
    }

    @OnClick(R.id.bt_close)
    public void bt_close(){
        finish();
    }

    @OnClick(R.id.link_signup)
    public void link_signup(){
        startActivity(new Intent(this, RegisterActivity.class));
    }

    private void loginUser(String username, String password){
        // The message is set before showProgress so the dialog never appears with stale text.
        progressDialog.setMessage("Logging you in...");
        showProgress();

        final String pesan_gagal = "Ada kesalahan saat mencoba login, tidak dapat terhubung ke server... silahkan coba lagi dan pastikan koneksi internet kamu aktif";

        // The first argument comes from AppUtils.decryptDefault applied to a fixed string, and the
        // second is this app's signature hash from AppUtils; the user's credentials follow.
        Call<DUsers> call = ApiClient.createApiService().login(AppUtils.decryptDefault("9ZrGUpccZ6AaR3kUK8eRGe0LjNF05rrCHhtm8fDIX1zsRFQSKb8loRZatmpRG+oP"), AppUtils.getAppSignatureHash(activity), username, password);
        // enqueue sends the request asynchronously, and Retrofit on Android delivers onResponse or
        // onFailure on the main thread, so the UI can be touched there.
        call.enqueue(new Callback<DUsers>() {
            @Override
            public void onResponse(Call<DUsers> call, Response<DUsers> response) {
                // The dialog is hidden on every outcome before any alert or navigation.
                hideProgress();
                DUsers ds = response.body();
                // Only a parsed body with status "1" signs in; for example, status "1" stores the
                // session, opens MainActivity with the user_id extra and closes this screen.
                if (ds!= null && ds.status.equals("1")){
                    String userId = ds.data.id;
                    String userName= ds.data.name;
                    String userImage= ds.data.image;
                    MyApplication.setUserSession(userId, userName, ds.data.email, userImage,ds.data.gender, ds.data.login_token, AppUtils.parseToInt(ds.data.type), ds.data.expirated, ds.data.teks_expirated, ds.data.is_expirated);

                    Intent intent = new Intent(ActivityLogin.this, MainActivity.class);
                    intent.putExtra("user_id",userId);
                    startActivity(intent);

                    MyApplication.logDebug("Json data : "+ ds.data);

                    finish();
                } else {
                    // A null body gives the generic connection message; otherwise the server's own
                    // error text is shown.
                    MyApplication.showAlertDialog(ds != null ? ds.error : pesan_gagal, activity);
                }
            }

            @Override
            public void onFailure(Call<DUsers> call, Throwable t) {
                hideProgress();

                // Network or parsing failures reach here and always show the generic connection
                // message.
                MyApplication.showAlertDialog(pesan_gagal, activity);
            }
        });
    }

    private void showProgress(){
        // Guards against showing an already visible dialog if loginUser runs again.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void hideProgress(){
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public boolean validateInput() {

        // Both fields are checked independently, so two empty fields each get an error mark in one
        // pass.
        Boolean valid = true;

        if (txt_email.getText().toString().isEmpty()) {
            txt_email.setError("Please Fill out this field");
            valid = false;
        }


        if (txt_password.getText().toString().isEmpty()) {
            txt_password.setError("Please Fill out this field");
            valid = false;
        }


        return valid;
    }


    //!! -- BEGIN OF CUSTOM TOOLBAR METHODES -- //


    /*
     * Setup Toolbar
     *
     */

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
