/*
 * Facebook sign-in screen driven by the SDK's LoginButton and CallbackManager. The sign-in runs in
 * three steps: a Facebook token (either one already held or one from the login dialog), then a
 * Graph "me" request, then the app's facebookLogin API call, which sends the app key and signature
 * hash. The Facebook result reaches the registered callback only through onActivityResult, so that
 * override is part of the flow. A single progress dialog covers both network steps.
 */
package net.nf21.pro.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import net.nf21.pro.R;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.models.DUsers;
import net.nf21.pro.utils.AppUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the user in with Facebook: the Graph "me" fields go to fb_login.php, the returned user is
 * stored as the session and MainActivity opens. A cancelled or failed Facebook sign-in finishes.
 */
public class FBLoginActivity extends AppCompatActivity {

    private Context context = FBLoginActivity.this;
    private ProgressDialog progressDialog;
    CallbackManager callbackManager;
    LoginButton login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView because the layout contains the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_fb_login);

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user; only the request callbacks hide it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.fb_login_progress));

        // Sign-in is closed in review mode, as on the login screen.
        if (MyApplication.isReview) {
            Toast.makeText(getApplicationContext(), R.string.login_refused, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        login_button = (LoginButton) findViewById(R.id.fb_login_button);
        // The email permission is requested because the later Graph call asks for the email field.
        login_button.setReadPermissions(Arrays.asList("public_profile", "email"));

        callbackManager = CallbackManager.Factory.create();
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loadFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), R.string.fb_login_cancelled, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), "Ada kesalahan saat login ke facebook " + exception.toString(), Toast.LENGTH_LONG).show();
                finish();
            }
        });

        // If a token is already held, the dialog is skipped. Otherwise the button is clicked in
        // code, so the Facebook sign-in opens without a tap.
        if (AccessToken.getCurrentAccessToken() != null) {
            loadFacebookProfile(AccessToken.getCurrentAccessToken());
        } else {
            login_button.performClick();
        }
    }

    private void loadFacebookProfile(AccessToken accessToken) {
        showProgress();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the Graph request brought back no profile, so the screen
                // closes after a toast.
                if (object == null) {
                    hideProgress();
                    Toast.makeText(getApplicationContext(), getString(R.string.fb_login_failed), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // optString gives an empty string for a missing field; a profile without an email
                // therefore sends "" instead of failing.
                loginUser(object.optString("id"), object.optString("name"),
                        object.optString("email"), object.optString("gender"));
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void loginUser(String fbId, String name, String email, String gender) {
        // showProgress does nothing when the dialog is already up, so calling it again after
        // loadFacebookProfile still leaves a single dialog.
        showProgress();
        Call<DUsers> call = ApiClient.createApiService().facebookLogin(
                AppUtils.decryptDefault(MyApplication.apiKey), AppUtils.getAppSignatureHash(context),
                name, email, fbId, gender);
        call.enqueue(new Callback<DUsers>() {
            @Override
            public void onResponse(Call<DUsers> call, Response<DUsers> response) {
                hideProgress();
                DUsers ds = response.body();
                // Success needs status "1" and a data object. Otherwise the server's error text is
                // shown if it has one, or else the generic failure text, and the screen stays open
                // for another attempt.
                if (ds != null && "1".equals(ds.status) && ds.data != null) {
                    MyApplication.setUserSession(ds.data.id, ds.data.name, ds.data.email, ds.data.image,
                            ds.data.gender, ds.data.login_token, AppUtils.parseToInt(ds.data.type),
                            ds.data.expirated, ds.data.teks_expirated, ds.data.is_expirated);

                    Intent intent = new Intent(context, MainActivity.class);
                    // MainActivity receives the new user's id as the user_id extra.
                    intent.putExtra("user_id", ds.data.id);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                } else {
                    MyApplication.showAlertDialog(ds != null && ds.error != null ? ds.error : getString(R.string.fb_login_failed), context);
                }
            }

            @Override
            public void onFailure(Call<DUsers> call, Throwable t) {
                hideProgress();
                MyApplication.showAlertDialog(getString(R.string.fb_login_failed), context);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The CallbackManager is null when review mode ended onCreate before creating it, so a
        // result arriving then is ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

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
}
