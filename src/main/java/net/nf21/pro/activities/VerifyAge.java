/*
 * Shows the user's age-verification state and offers three ways to verify: reading the age range
 * from a Facebook login, uploading an ID card photo plus a selfie for manual review, or handing
 * off to a browser for Google login. On creation it asks the server whether the user is already
 * verified and switches between the "already verified" panel and the "verify" panel. The Facebook
 * path depends on onActivityResult passing results to the CallbackManager while isFacebookVerify
 * is set. The manual path fills ktpBitmap and selfiBitmap from the gallery, then uploads the ID
 * photo and, only if the server accepts it, the selfie. Uploads run on AsyncTasks through
 * HttpUploader, which turns network failures into the same JSON shape the server sends.
 */
package net.nf21.pro.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.nf21.pro.R;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifikasi Usia
 */
public class VerifyAge extends AppCompatActivity {

    /**
     * The one progress dialog that showProgress and hideProgress toggle; the upload tasks replace
     * it with a new non-cancelable dialog, so later calls act on whichever dialog was stored last.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled in onCreate before any request is built; every server URL and upload form uses them.
     */
    String apiKey, baseUrl;
    /**
     * Holds user id, name and email for the analytics event sent by trackScreen, so fillUserBundle
     * must run before it.
     */
    Bundle userData = new Bundle();
    Bundle extraData = new Bundle();
    private Context context = this;
    /**
     * Set true only by the Facebook button and false by the manual path; onActivityResult forwards
     * results to callbackManager only while it is true, since callbackManager stays null until
     * verifyWithFacebook runs.
     */
    private Boolean isFacebookVerify = false;

    //imageview
    ImageView ivBuktiKtp, ivBuktiSelfi;
    /**
     * These and the two image views are looked up again each time showKtpDialog builds a new
     * dialog, so they always point at the latest dialog's views.
     */
    ImageButton imbSelfi, imbKtp;

    //request code
    int requestKtp = 55;
    /**
     * Together with requestKtp (55), tells onActivityResult which gallery picker returned; 56
     * marks the selfie picker.
     */
    int requestSelfi = 56;

    //helper
    boolean firstParam = true;

    // Uri = alamat lokasi gambar didalam memory external divice
    private Uri imageUri;

    //Bitmap = Mengubah imageUri ke bentuk image yg bisa ditampilkan
    Bitmap ktpBitmap, selfiBitmap;

    // Create callback Manager
    CallbackManager callbackManager;

    /**
     * Bound by VerifyAge_ViewBinding; loadVerificationStatus and the selfie upload switch
     * visibility between this panel and ly_sudah.
     */
    @BindView(R.id.ly_verifikasi)
    LinearLayout ly_verifikasi;
    @BindView(R.id.ly_sudah)
    LinearLayout ly_sudah;

    //ktp
    Dialog ktpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The server base URL and key are decrypted once here and reused by every request in this
        // class.
        baseUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        apiKey = AppUtils.decryptDefault(MyApplication.apiKey);

        // The Facebook SDK is initialised before the layout holding its LoginButton and
        // ProfilePictureView is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.verifyage);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; only after it are login_button, ly_sudah and ly_verifikasi usable.
        ButterKnife.bind(this);
        // Non-cancelable so the user cannot dismiss it while a request is still pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The status check runs asynchronously; both panels keep their layout visibility until its
        // response arrives.
        loadVerificationStatus();

        // Must come before trackScreen, which sends userData with its event.
        fillUserBundle();
        trackScreen();
    }

    /**
     * Posts a status check with the key and user id in the query string, showing the progress
     * dialog until a response or error comes back. A reply such as {"status":"1","sudah":"1"}
     * shows ly_sudah; status "1" with any other sudah shows ly_verifikasi; any other status hides
     * both panels and toasts the server's error field.
     */
    private void loadVerificationStatus() {
        progressDialog.setMessage("Loading....");
        showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl + "verify_age_cek.php?&key="
                + apiKey + "&user_id=" + MyApplication.userId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when "status" is missing, which lands in the
                    // catch below.
                    String status = jObj.getString("status");

                    if (status.equals("1")) {
                        String sudah = jObj.getString("sudah");
                        if (sudah.equals("1")) {
                            ly_sudah.setVisibility(View.VISIBLE);
                            ly_verifikasi.setVisibility(View.GONE);
                        } else {
                            ly_sudah.setVisibility(View.GONE);
                            ly_verifikasi.setVisibility(View.VISIBLE);
                        }
                        hideProgress();

                    } else {
                        ly_sudah.setVisibility(View.GONE);
                        ly_verifikasi.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Opppsss... " + jObj.getString("error"), Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON hides both panels, so the user sees neither
                    // option.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Opppsss... error 6 " + e, Toast.LENGTH_LONG).show();
                    ly_sudah.setVisibility(View.GONE);
                    ly_verifikasi.setVisibility(View.GONE);
                    hideProgress();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only toasts; the panels keep whatever visibility the
                // layout gave them.
                Toast.makeText(getApplicationContext(), "Opppsss... error 7 : " + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgress();

            }
        });
        // Adding the string request to the queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "is_sudah_verif");
    }

    /**
     * Requests the public_profile, email and user_age_range permissions, clicks the login button
     * to start a login when no token exists, then registers the callback. With a token already
     * present, setupFacebookLogin reads the age directly.
     */
    private void verifyWithFacebook() {
        progressDialog.setMessage("Memverifikasi Melalui Facebook....");
        showProgress();

        callbackManager = CallbackManager.Factory.create();

        // Set permissions
        login_button.setReadPermissions(Arrays.asList("public_profile", "email", "user_age_range"));

        // Start Facebook login when there is no active token
        if (AccessToken.getCurrentAccessToken() == null) {
            // performClick starts the SDK login flow; its result comes back through
            // onActivityResult to callbackManager.
            login_button.performClick();
        }
        setupFacebookLogin();
    }


    /*
  * Tambahkan user bundle untuk raporan komprehensif
  */
    public void fillUserBundle() {
        // Copies the current user's id, name and email from MyApplication as they are, null
        // included.
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;
        String user_id = MyApplication.userId;
        userData.putString("user_id", user_id);
        userData.putString("user_name", user_name);
        userData.putString("user_email", user_email);
    }

    /**
     * Sends one screen view to the Google Analytics tracker, plus a Facebook event carrying
     * userData and an analytics event, all under the name "Verify Age".
     */
    private void trackScreen() {
        // Track Google Analytic Screen
        MyApplication.defaultTracker.setScreenName("Verify Age");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFacebookEventWithParams("Verify Age", userData, context);
        MyApplication.sendAnalyticsEvent("Verify Age", "18+");
    }


    /**
     * When a token already exists the age lookup starts at once; the callback registered below
     * handles a login that finishes later.
     */
    private void setupFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            loadFacebookAge(AccessToken.getCurrentAccessToken());
        }
        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        // Success passes the fresh token to loadFacebookAge; cancel and error both toast and
        // finish the activity, returning the user to the previous screen.
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                loadFacebookAge(loginResult.getAccessToken());

            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Kamu membatalkan Verifikasi Usia melalui Login Facebook", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), "Ada kesalahan saat login ke facebook " + exception.toString(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Asks the Graph API for the user's id, name, email and age_range, and decides by the lower
     * bound of the range. For example, a range with min 21 sets the user flag to "1", reports the
     * result to the server and closes the screen; a range with min 13 sets "2" and leaves the
     * screen open. A reply without age_range or min falls into the catch, which tells the user to
     * choose another method.
     */
    private void loadFacebookAge(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.v("LoginActivity", response.toString());
                // Hidden on every outcome, including a null object when the request failed.
                hideProgress();
                if (object == null) {
                    MyApplication.showAlertDialog("Ada kesalahan saat memuat data dari facebook, silahkan coba lagi", context);
                    return;
                }
                try {
                    object.getString("email");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // hideProgress checks isShowing, so this second call does nothing harmful.
                    hideProgress();

                    JSONObject ageRange = object.getJSONObject("age_range");
                    // min is the lower bound of the Facebook age range, so age >= 18 holds only
                    // when the whole range lies at or above 18.
                    Integer age = ageRange.getInt("min");
                    if (age >= 18) {
                        Toast.makeText(getApplicationContext(), "Verifikasi Usia Sukses :) , Kamu sekarang sudah bisa menonton film/drama yang mengandung konten 18+, jika masih belum bisa silahkan buka ulang aplikasi StreamKu kamu", Toast.LENGTH_LONG).show();
                        MyApplication.setUser18Plus("1");
                        // The server learns of the result through a GET carrying the key, user id,
                        // auth key and login token, sent after the local flag is set.
                        MyApplication.sendGetRequest(baseUrl + "verif_age_fb.php?key=" + apiKey + "&user_id=" + MyApplication.userId + "&powder=" + MyApplication.buildAuthKey() + "&token=" + MyApplication.loginToken, context);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Maaf saat ini Usia kamu masih di bawah 18 tahun, jadi kamu belum boleh untuk menonton film/drama ini :)", Toast.LENGTH_LONG).show();
                        MyApplication.setUser18Plus("2");
                    }
                } catch (JSONException e) {
                    hideProgress();
                    MyApplication.showAlertDialog("Maaf sepertinya sistem verifikasi kami sedang di tangguhkan oleh pihak facebook, silahkan gunakan metode verifikasi lainya, kami mohon maaf atas ketidaknyamanan ini", context);

                    e.printStackTrace();
                }
            }
        });

        Bundle parameters = new Bundle();
        // The fields parameter limits the /me reply to these four values.
        parameters.putString("fields", "id,name,email,age_range");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @OnClick(R.id.bt_close)
    public void bt_close() {
        finish();
    }

    @BindView(R.id.login_button)
    LoginButton login_button;

    @OnClick(R.id.btn_verif_fb)
    public void btn_verif_fb() {
        // The flag is set before login starts, so the login activity's result is forwarded to
        // callbackManager.
        isFacebookVerify = true;
        verifyWithFacebook();
    }

    @OnClick(R.id.btn_verif_manual)
    public void btn_verif_manual() {
        verifyManual();
    }

    @OnClick(R.id.btn_verif_google)
    public void btn_verif_google() {
        showGoogleDialog();
    }

    /**
     * Asks for consent first. On Yes, a browser opens a login page whose query carries
     * MyApplication.buildUserToken(); No only closes the dialog.
     */
    private void showGoogleDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Harap Baca!!");
        dialogBuilder.setMessage("Verifikasi usia menggunakan akun google akan di arahkan ke browser, dan kami sarankan gunakan browser google chrome agar proses login ke akun google kamu lebih mudah.. jika kamu setuju kami akan mengarahkan kamu ke halaman login google dan kami akan memverifikasi usia kamu melalui akun google kamu.. jika kamu setuju klik yes....");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String url = "https://glogin.streamku.example/auth.php?token=" + MyApplication.buildUserToken();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuilder.show();
    }

    private void verifyManual() {
        // Clears the Facebook flag so gallery results are not also forwarded to callbackManager.
        isFacebookVerify = false;
        showKtpDialog();

    }

    /**
     * Both helpers check isShowing first, so calling either one twice in a row is harmless.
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
     * Custom layout
     *
     */
    private void showKtpDialog() {
        // Each call builds a new dialog and rebinds the image fields to it. ktpBitmap and
        // selfiBitmap are not cleared, so photos picked in an earlier opening still let the send
        // button upload.
        ktpDialog = new Dialog(context);
        ktpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// show or hide title
        ktpDialog.setContentView(R.layout.dialog_ktp);//layout file
        ktpDialog.setCancelable(true);

        // Width fills the screen and height wraps the content; the params are applied after show()
        // at the end of this method.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(ktpDialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatButton btKirim = (AppCompatButton) ktpDialog.findViewById(R.id.bt_kirim);
        TextView txtInfo = (TextView) ktpDialog.findViewById(R.id.txt_info);
        imbKtp = (ImageButton) ktpDialog.findViewById(R.id.imb_ktp);
        imbSelfi = (ImageButton) ktpDialog.findViewById(R.id.imb_selfi);
        ivBuktiKtp = (ImageView) ktpDialog.findViewById(R.id.img_bukti_ktp);
        ivBuktiSelfi = (ImageView) ktpDialog.findViewById(R.id.img_bukti_selfi);

        ImageButton btnClose = (ImageButton) ktpDialog.findViewById(R.id.bt_close);
        //button action
        btKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both photos are required; the upload chain starts with the ID card and sends the
                // selfie only after that succeeds.
                if (ktpBitmap == null || selfiBitmap == null) {
                    MyApplication.showAlertDialog("Harap Pilih Foto Terlebih dahulu!", context);
                } else {
                    uploadKtp();
                }
            }
        });

        txtInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openInBrowser("http://apps.streamku.example/static/contoh-foto-ktp.php", "Contoh Foto Yang Benar", context);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog object, so ktpDialog stays valid for the later
                // ktpDialog.hide() in the selfie upload.
                ktpDialog.hide();
            }
        });
        imbKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickKtpImage();
            }
        });
        imbSelfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSelfiImage();
            }
        });

        ktpDialog.show();
        ktpDialog.getWindow().setAttributes(lWindowParams);
    }

    /**
     * Opens a chooser for any image content; the pick arrives in onActivityResult under
     * requestKtp.
     */
    private void pickKtpImage() {
        //menampilkan file explorer android
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT); // buka galeri
        startActivityForResult(Intent.createChooser(intent, "Pilih Foto KTP kamu"), requestKtp);
        // mengambil gambar dari Gallery
    }

    /**
     * Same chooser as pickKtpImage but tagged requestSelfi, so the result fills selfiBitmap
     * instead.
     */
    private void pickSelfiImage() {
        //menampilkan file explorer android
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT); // buka galeri
        startActivityForResult(Intent.createChooser(intent, "Pilih Foto Selfi kamu"), requestSelfi);
        // mengambil gambar dari Gallery
    }

    /**
     * Encodes ktpBitmap as full-quality JPEG in Base64 on the UI thread, then posts it with the
     * key, user id and auth key on an AsyncTask. A reply with status "1" starts uploadSelfi; any
     * other reply shows its error field, and unparsable text shows a fixed message. It relies on
     * ktpBitmap being non-null, which the send button checks.
     */
    public void uploadKtp() {
        MyApplication.sendAnalyticsEvent("Verify Use KTP", MyApplication.userId);
        // Convert KTP to String
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ktpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps lines, and URLEncoder later escapes those line breaks along with
        // '+', '/' and '='.
        final String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        class UploadKtpTask extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... params) {
                return uploadImage(params);
            }

            @Override
            protected void onPostExecute(String s) {
                handleResponse(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Showing progress dialog while uploading.
                progressDialog = ProgressDialog.show(context, "Sedang mengupload foto ktp, harap tunggu!", "", false, false);
                showProgress();
            }

            protected void handleResponse(String response) {
                super.onPostExecute(response);
                hideProgress();

                try {
                    // A failed post still parses here, because HttpUploader.post returns a status
                    // "0" object whose error field names the exception.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");

                    if (status.equals("1")) {

                        uploadSelfi();
                    } else {

                        MyApplication.showAlertDialog(jObj.getString("error"), context);
                    }
                } catch (JSONException e) {
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat meng-upload foto ktp kamu, silahkan laporkan ke admin, ERRORCODE611", context);

                }

            }

            // Creating http httpRequest using URL.
            protected String uploadImage(Void... param) {

                HttpUploader httpUploader = new HttpUploader();

                // Parameters sent to the upload script.
                HashMap<String, String> HashMapParams = new HashMap<>();
                HashMapParams.put("key", apiKey);
                HashMapParams.put("user_id", MyApplication.userId);
                HashMapParams.put("image", encodedImage);
                HashMapParams.put("powder", MyApplication.buildAuthKey());

                return httpUploader.post(baseUrl + "/verify_age_ktp.php", HashMapParams);
            }
        }

        UploadKtpTask uploadKtp = new UploadKtpTask();

        uploadKtp.execute();

    }

    /**
     * Runs only after the ID card upload returns status "1". On success it hides the ID dialog and
     * shows ly_sudah, the same panel loadVerificationStatus shows for sudah "1".
     */
    public void uploadSelfi() {
        MyApplication.sendAnalyticsEvent("Verify Use KTP", MyApplication.userId);
        // Convert selfie to String
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        selfiBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        final String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        class UploadSelfieTask extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... params) {
                return uploadImage(params);
            }

            @Override
            protected void onPostExecute(String s) {
                handleResponse(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Showing progress dialog while uploading.
                progressDialog = ProgressDialog.show(context, "Sedang mengupload foto selfi kamu, harap tunggu!", "", false, false);
                showProgress();
            }

            protected void handleResponse(String response) {
                super.onPostExecute(response);
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");

                    if (status.equals("1")) {
                        MyApplication.showAlertDialog("SUCCESS!... Biasanya proses review usia secara manual memakan waktu 1 - 24jam, jadi mohon bersabar ya :)", context);
                        ktpDialog.hide();
                        ly_sudah.setVisibility(View.VISIBLE);
                        ly_verifikasi.setVisibility(View.GONE);

                    } else {

                        MyApplication.showAlertDialog(jObj.getString("error"), context);
                    }
                } catch (JSONException e) {
                    // The fallback text here is the same one the ID card task uses.
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat meng-upload foto ktp kamu, silahkan laporkan ke admin, ERRORCODE611", context);

                }

            }

            // Creating http httpRequest using URL.
            protected String uploadImage(Void... param) {

                HttpUploader httpUploader = new HttpUploader();

                // Parameters sent to the upload script.
                HashMap<String, String> HashMapParams = new HashMap<>();
                HashMapParams.put("key", apiKey);
                HashMapParams.put("user_id", MyApplication.userId);
                HashMapParams.put("image", encodedImage);
                HashMapParams.put("powder", MyApplication.buildAuthKey());

                return httpUploader.post(baseUrl + "/verify_age_selfi.php", HashMapParams);
            }
        }

        UploadSelfieTask uploadSelfi = new UploadSelfieTask();

        uploadSelfi.execute();

    }

    /**
     * Handles results from the Facebook login and from both gallery pickers. The Facebook forward
     * comes first and happens only under isFacebookVerify. A picker result needs a matching
     * request code, RESULT_OK and a non-null data URI; otherwise it is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFacebookVerify) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == requestKtp && resultCode == RESULT_OK && data != null && data.getData() != null) {

            // imageUri is shared by both pickers and holds only the latest pick.
            imageUri = data.getData();

            try {

                // Mengambil gambar dari Gallery untuk ditampilkan sebagai Bitmap
                ktpBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                // Menampilkan Bitmap di ImageView
                ivBuktiKtp.setImageBitmap(ktpBitmap);
                // The preview replaces the pick button, so picking again needs the dialog
                // reopened.
                ivBuktiKtp.setVisibility(View.VISIBLE);
                imbKtp.setVisibility(View.GONE);

            } catch (IOException e) {

                // When loading fails the previous ktpBitmap stays, because the assignment never
                // happened.
                e.printStackTrace();
                ivBuktiKtp.setVisibility(View.GONE);
                Toast.makeText(context, "Ada kesalahan saat mengambil foto dari galeri!, silahkan coba lagi", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == requestSelfi && resultCode == RESULT_OK && data != null && data.getData() != null) {

            imageUri = data.getData();

            try {

                // Mengambil gambar dari Gallery untuk ditampilkan sebagai Bitmap
                selfiBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                // Menampilkan Bitmap di ImageView
                ivBuktiSelfi.setImageBitmap(selfiBitmap);
                ivBuktiSelfi.setVisibility(View.VISIBLE);
                imbSelfi.setVisibility(View.GONE);

            } catch (IOException e) {

                e.printStackTrace();
                ivBuktiSelfi.setVisibility(View.GONE);
                Toast.makeText(context, "Ada kesalahan saat mengambil foto dari galeri!, silahkan coba lagi", Toast.LENGTH_LONG).show();
            }
        }
    }

    @BindView(R.id.picture)
    ProfilePictureView profile;

    /**
     * Posts a form-encoded body to a URL and returns the response text with its lines joined. Any
     * failure, including a non-200 status, becomes a JSON string with status "0" and an error
     * field holding a fixed message plus the exception, for example ending in
     * "java.io.IOException: HTTP 500". The upload tasks read that the same way as a server
     * refusal. It does network I/O, so it runs on the AsyncTask worker thread, not the UI thread.
     */
    public class HttpUploader {

        public String post(String link, HashMap<String, String> postParams) {

            StringBuilder sb = new StringBuilder();
            HttpURLConnection client = null;
            try {
                URL url = new URL(link);
                client = (HttpURLConnection) url.openConnection();
                // Allows 19 seconds each for connecting and for each read; a timeout throws and
                // takes the error path below.
                client.setReadTimeout(19000);
                client.setConnectTimeout(19000);
                client.setRequestMethod("POST");
                client.setDoInput(true);
                client.setDoOutput(true);
                OutputStream os = client.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is fully written and closed before the status code is read.
                writer.write(encodeParams(postParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = client.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    // readLine drops line breaks, so a multi-line reply comes back as one joined
                    // line.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()))) {
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                } else {
                    // Thrown into the catch below so a non-200 status gets the same JSON error
                    // reply as a network failure.
                    throw new IOException("HTTP " + responseCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Answered as the server answers a refusal, so the caller shows the cause.
                return "{\"status\":\"0\",\"error\":" + JSONObject.quote("Ada kesalahan saat meng-upload foto kamu: " + e) + "}";
            } finally {
                // Runs on success and on failure, including after the return inside the catch.
                if (client != null) {
                    client.disconnect();
                }
            }
            return sb.toString();
        }

        /**
         * Joins key=value pairs with "&", URL-encoding both sides as UTF-8. HashMap order is
         * unspecified, so {"key":"k","user_id":"7"} can yield "key=k&user_id=7" or
         * "user_id=7&key=k".
         */
        private String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
            StringBuilder encodedParams = new StringBuilder();
            // firstParam is an activity field, so it is reset on each call to keep a leading "&"
            // off the body.
            firstParam = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (firstParam) {
                    firstParam = false;
                } else {
                    encodedParams.append("&");
                }

                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return encodedParams.toString();
        }

    }

}
