/*
 * Opens the target of a notification tap while a non-cancelable progress dialog is shown. The
 * intent's "action" extra picks the path: "0" goes to the splash screen, "1" fetches a movie by
 * the "open_id" extra through Retrofit and opens its detail, and "2" fetches a comment through
 * Volley and opens the comment screen. Each request path hides the dialog when its reply arrives.
 * The movie path finishes this activity on every outcome, falling back to the splash screen on
 * errors, while the comment path finishes only after opening the comment screen and otherwise
 * stays open with an alert.
 */
package net.nf21.pro.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import net.nf21.pro.api.ApiClient;
import net.nf21.pro.api.ApiService;
import net.nf21.pro.models.Movies;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenNotification extends AppCompatActivity {

    private String openId;
    private String action;
    private Context context = OpenNotification.this;
    private ProgressDialog progressDialog;

    /**
     * Retrofit service created in onCreate and used only by fetchMovie.
     */
    ApiService apiService;
    /**
     * Analytics parameters: user id, email, name and open id, plus "error" once a movie request
     * fails.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = ApiClient.createApiService();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown before the extras are read so it covers every path; each path hides it when done.
        showProgress();

        action = getIntent().getStringExtra("action");
        openId = getIntent().getStringExtra("open_id");

        bundle.putString("user_id", MyApplication.userId);
        bundle.putString("user_email", MyApplication.userEmail);
        bundle.putString("user_name", MyApplication.userName);
        bundle.putString("open_id", openId);

        // These are independent checks on the same value, so at most one of them matches.
        if (action.equals("0")) {
            Intent intent = new Intent(OpenNotification.this, Splash.class);
            startActivity(intent);
            hideProgress();
            finish();
        }

        if (action.equals("1")) {
            fetchMovie(openId);
        }

        if (action.equals("2")) {
            fetchCommentDetail(openId);
        }
    }

    /**
     * Sends a POST whose key and comment id travel in the query string, tagged
     * "generate_link_download" in the shared Volley queue. On status "1" the comment screen
     * receives the movie id, title, comment count, the comment id as with_kid and the whole raw
     * response as json_komentar.
     */
    private void fetchCommentDetail(final String commentId) {
        String apiUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        String apiKey = AppUtils.decryptDefault(MyApplication.apiKey);
        String url = apiUrl + "get_detail_kid.php?key=" + apiKey + "&kid=" + commentId;

        StringRequest pencarianRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject respon = new JSONObject(response);
                            String status = respon.getString("status");

                            if (status.equals("1")) {
                                String mId = respon.getString("m_id");
                                String title = respon.getString("m_title");
                                String jmlKomentar = respon.getString("jumlah_komentar");

                                Intent intent = new Intent(context, LihatKomentarActivity.class);
                                intent.putExtra("m_id", mId);
                                intent.putExtra("m_title", title);
                                intent.putExtra("with_kid", commentId);
                                intent.putExtra("json_komentar", response);
                                intent.putExtra("jumlah_komentar", String.valueOf(jmlKomentar));
                                context.startActivity(intent);
                                finish();
                            } else {
                                String error = respon.getString("error");
                                // On a non-"1" status the screen stays open with the alert.
                                MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengambil data komentar..." + error, context);
                            }
                        } catch (JSONException err) {
                            MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengambil data komentar... " + err.getMessage().toString(), context);
                            err.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengambil data komentar... " + error.getMessage(), context);
                error.printStackTrace();
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(pencarianRequest, "generate_link_download");
    }

    /**
     * Requests the movie by id with a decrypted first argument and the app's signature hash. A
     * body whose id is not "0" opens the movie detail and logs open_notif to Facebook and
     * analytics; a null body or id "0" logs a server error, shows a toast and returns to the
     * splash screen.
     */
    private void fetchMovie(String mId) {
        apiService.getMovie(
                AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"),
                AppUtils.getAppSignatureHash(context),
                mId)
                .enqueue(new retrofit2.Callback<Movies>() {
                    @Override
                    public void onResponse(retrofit2.Call<Movies> call, retrofit2.Response<Movies> response) {
                        hideProgress();
                        Movies obj = response.body();
                        if (obj != null && !obj.id.equals("0")) {
                            AppUtils.openMovieDetail(context, obj);

                            MyApplication.logFacebookEventWithParams("open_notif", bundle, OpenNotification.this);
                            MyApplication.sendAnalyticsEvent("open_notif", openId);

                            finish();
                        } else {
                            MyApplication.logFacebookEventWithParams("error_open_notif server", bundle, OpenNotification.this);
                            MyApplication.showToast("Ada kesalahan saat membuka data notifikasi", Toast.LENGTH_LONG, context);
                            Intent intent = new Intent(OpenNotification.this, Splash.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                    // Failures store the throwable's message under "error" in bundle before
                    // logging, then also fall back to the splash screen.
                    @Override
                    public void onFailure(retrofit2.Call<Movies> call, Throwable t) {
                        hideProgress();
                        bundle.putString("error", t.getMessage());

                        MyApplication.logFacebookEventWithParams("error_open_notif user", bundle, OpenNotification.this);
                        MyApplication.showToast("Ada kesalahan saat membuka notifikas, tidak dapat terhubung ke server... silahkan coba lagi dan pastikan koneksi internet kamu aktif", Toast.LENGTH_LONG, context);
                        Intent intent = new Intent(OpenNotification.this, Splash.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * The isShowing checks make repeated show or hide calls no-ops, which matters because several
     * paths call hideProgress.
     */
    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
