/*
 * Detail screen for one film. It first shows the values from its extras and then overwrites them
 * field by field when getMovie answers. After the header, onCreate starts four independent
 * requests: the full details, a row of other films from the first category, the comment count, and
 * a favourites lookup for the star. Play and download need the movie field that showMovie sets,
 * and both go through the premium check; play also goes through the 18+ check before recording
 * history and opening the player. Favouriting is sent through Volley and updates the star and
 * count from its reply.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nf21.pro.R;
import net.nf21.pro.adapters.MovieAdapter;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.KomentarCallback;
import net.nf21.pro.callbacks.MoviesCallback;
import net.nf21.pro.models.Movies;
import net.nf21.pro.models.Recent;
import net.nf21.pro.util.DatabaseHelper;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieDetail extends AppCompatActivity {

    @BindView(R.id.txt_error_msg)
    TextView txt_error_msg;
    @BindView(R.id.error_msg)
    LinearLayout error_msg;
    @BindView(R.id.moviesImage)
    ImageView l_movies_image;
    @BindView(R.id.img_play)
    ImageView img_play;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.txt_category)
    TextView txt_category;
    @BindView(R.id.txt_views)
    TextView txt_views;
    @BindView(R.id.bt_trailer)
    AppCompatButton bt_trailer;
    @BindView(R.id.bt_download)
    AppCompatButton bt_download;
    @BindView(R.id.progress_general)
    ProgressBar progress_general;
    @BindView(R.id.moviesContent)
    WebView moviesContent;
    @BindView(R.id.img_fav)
    FloatingActionButton img_fav;
    @BindView(R.id.cv_saran_upgrade)
    CardView cv_saran_upgrade;
    @BindView(R.id.text_saran_upgrade)
    TextView text_saran_upgrade;
    @BindView(R.id.btn_show_komentar)
    Button btn_show_komentar;
    @BindView(R.id.pb_film_lainya)
    ProgressBar pb_film_lainya;
    @BindView(R.id.seall_film_lainya)
    TextView seall_film_lainya;
    @BindView(R.id.txt_lainya)
    TextView txt_lainya;
    @BindView(R.id.recyclerViewlainya)
    RecyclerView rm_recycleViewlainya;

    private Context context = this;
    /**
     * The API key and base URL are decrypted once in onCreate and reused by every request on this
     * screen.
     */
    private String apiKey;
    private String baseUrl;

    // The film as the extras describe it; getMovie's answer replaces these values.
    private String movieId;
    private String movieTitle;
    private String movieTipe;
    private String movieCategory;
    private String movieHits;
    private String movieImage;
    private String movieJumlahFavorit;
    private String movieIsPremium;
    private String movieIsSub;

    // Filled by getMovie; img_play and bt_download wait for it.
    private Movies movie = null;
    /**
     * Starts at "0" so the comments screen still receives a count when the count request fails.
     */
    private String jumlahKomentar = "0";

    /**
     * These two calls are kept so that onDestroy can cancel them.
     */
    private Call<Movies> movieCall = null;
    private Call<MoviesCallback> lainyaCall = null;

    /**
     * trackScreen fills this bundle, and img_play sends it again with the Play Movie event.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        // ButterKnife.bind has to follow setContentView, because the bound views belong to that
        // layout.
        ButterKnife.bind(this);

        apiKey = AppUtils.decryptDefault(MyApplication.apiKey);
        baseUrl = AppUtils.decryptDefault(MyApplication.apiUrl);

        Intent intent = getIntent();
        movieId = intent.getStringExtra("m_id");
        movieTitle = intent.getStringExtra("m_title");
        movieTipe = intent.getStringExtra("m_tipe");
        movieCategory = intent.getStringExtra("m_category");
        movieHits = intent.getStringExtra("m_hits");
        movieImage = intent.getStringExtra("m_image");
        movieJumlahFavorit = intent.getStringExtra("m_jumlah_favorit");
        movieIsPremium = intent.getStringExtra("m_is_premium");
        movieIsSub = intent.getStringExtra("m_is_sub");

        // The toolbar and tracking run before the sign-in check, so a visit by a signed-out user
        // is still recorded.
        setupToolbar();
        trackScreen();

        // A signed-out user goes to the welcome screen, as on every other screen.
        if (MyApplication.userId.equals("0")) {
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
            return;
        }

        // The header is filled from the extras first, so the screen has content while the four
        // requests run; none of them waits for another.
        showHeader();
        loadMovie();
        loadLainya();
        loadJumlahKomentar();
        loadFavorit(1);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(movieTitle);
        }
    }

    private void trackScreen() {
        bundle.putString("user_id", MyApplication.userId);
        bundle.putString("m_id", movieId);
        bundle.putString("m_title", movieTitle);
        MyApplication.setCurrentScreen("Movie Detail", this);
        MyApplication.logFacebookEventWithParams("Movie Detail", bundle, context);
        MyApplication.sendAnalyticsEvent("Movie Detail", movieTitle);
    }

    /**
     * Title, category, views and image from the extras, shown before getMovie answers.
     */
    private void showHeader() {
        txt_title.setText(movieTitle);
        txt_category.setText(movieCategory);
        showViews();
        // Without an image extra, the image view keeps whatever the layout gives it until getMovie
        // supplies a picture.
        if (movieImage != null) {
            Glide.with(context).load(movieImage).thumbnail(0.01f).crossFade().centerCrop().into(l_movies_image);
        }
        // The upgrade card is shown only after a refused play or download.
        cv_saran_upgrade.setVisibility(View.GONE);
    }

    private void showViews() {
        // The favourites text is always shown, and the views text is put in front only when
        // showStats is on, joined by " | ". A null count is shown as "0", so a film without extras
        // reads "0" in both.
        String views = getString(R.string.detail_favorit, nullToZero(movieJumlahFavorit));
        if (MyApplication.showStats) {
            views = getString(R.string.detail_views, nullToZero(movieHits)) + " | " + views;
        }
        txt_views.setText(views);
    }

    private static String nullToZero(String value) {
        return value == null ? "0" : value;
    }

    private void loadMovie() {
        progress_general.setVisibility(View.VISIBLE);
        error_msg.setVisibility(View.GONE);
        moviesContent.setVisibility(View.GONE);

        // The request is signed with the app signature hash rather than
        // MyApplication.buildAuthKey, which the list requests use.
        movieCall = ApiClient.createApiService().getMovie(apiKey, AppUtils.getAppSignatureHash(context), movieId);
        movieCall.enqueue(new Callback<Movies>() {
            @Override
            public void onResponse(Call<Movies> call, Response<Movies> response) {
                progress_general.setVisibility(View.GONE);
                Movies obj = response.body();
                // An id of "0" is the server's answer for an unknown film.
                if (obj != null && obj.id != null && !obj.id.equals("0")) {
                    showMovie(obj);
                } else if (obj != null) {
                    showError(getString(R.string.detail_not_found));
                } else {
                    showError(getString(R.string.detail_error_load));
                }
            }

            @Override
            public void onFailure(Call<Movies> call, Throwable t) {
                progress_general.setVisibility(View.GONE);
                showError(getString(R.string.detail_error_load));
            }
        });
    }

    private void showError(String message) {
        txt_error_msg.setText(message);
        error_msg.setVisibility(View.VISIBLE);
        moviesContent.setVisibility(View.GONE);
    }

    private void showMovie(Movies obj) {
        movie = obj;
        // Only non-null fields of the reply replace the extras, so any field the server leaves out
        // keeps the value the caller passed.
        if (obj.title != null) movieTitle = obj.title;
        if (obj.category != null) movieCategory = obj.category;
        if (obj.hits != null) movieHits = obj.hits;
        if (obj.image != null) movieImage = obj.image;
        if (obj.jumlah_favorit != null) movieJumlahFavorit = obj.jumlah_favorit;
        if (obj.is_premium != null) movieIsPremium = obj.is_premium;
        if (obj.is_sub != null) movieIsSub = obj.is_sub;
        if (obj.tipe != null) movieTipe = obj.tipe;

        txt_title.setText(movieTitle);
        txt_category.setText(movieCategory);
        showViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(movieTitle);
        }

        // The table markup is fixed here, and each value goes through appendRow, which escapes it
        // before it reaches the WebView.
        StringBuilder html = new StringBuilder();
        html.append("<html><head><style type=\"text/css\">body{color: #525252;} td{padding:2px 8px 2px 0;vertical-align:top;}</style></head><body><table>");
        appendRow(html, "Judul", obj.title);
        appendRow(html, "Episode", obj.title_eps);
        appendRow(html, "Tahun", obj.tahun);
        appendRow(html, "Kategori", obj.category);
        appendRow(html, "Kualitas", obj.video_quality);
        appendRow(html, "IMDb", obj.imdb_rating);
        appendRow(html, "Pemain", obj.imdb_actors);
        // The Subtitle and Premium rows always appear: "1" gives "Ya", and any other value,
        // including null, gives "Tidak".
        appendRow(html, "Subtitle", "1".equals(movieIsSub) ? "Ya" : "Tidak");
        appendRow(html, "Premium", "1".equals(movieIsPremium) ? "Ya" : "Tidak");
        html.append("</table></body></html>");

        error_msg.setVisibility(View.GONE);
        moviesContent.setVisibility(View.VISIBLE);
        // The charset in the MIME type tells the WebView to read the page text as UTF-8.
        moviesContent.loadData(html.toString(), "text/html; charset=UTF-8", "utf-8");
    }

    private static void appendRow(StringBuilder html, String label, String value) {
        // Null or empty values drop the whole row; for example, a film without title_eps shows no
        // Episode line. Labels are written unescaped because every caller passes a fixed label.
        if (value == null || value.isEmpty()) return;
        html.append("<tr><td><b>").append(label).append("</b></td><td>")
                .append(Html.escapeHtml(value)).append("</td></tr>");
    }

    /**
     * The first of the film's comma-separated categories names the "lainya" row.
     */
    private String firstCategory() {
        if (movieCategory == null) return "";
        // For example, "Action, Drama" gives "Action". An empty category splits into one empty
        // string, so the result is "" and the header uses the plain label.
        String[] names = movieCategory.split(",");
        return names.length > 0 ? names[0].trim() : "";
    }

    private List<Movies> lainyaList;
    private MovieAdapter lainyaAdapter;

    private void loadLainya() {
        final String category_name = firstCategory();

        txt_lainya.setText(category_name.isEmpty() ? getString(R.string.detail_lainya) : getString(R.string.detail_lainya_category, category_name));
        pb_film_lainya.setVisibility(View.VISIBLE);
        seall_film_lainya.setVisibility(View.GONE);
        // Each load starts from a new list and adapter, so a retry never shows items from an
        // earlier attempt.
        lainyaList = new ArrayList<>();

        LinearLayoutManager lainyaLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewlainya.setLayoutManager(lainyaLayoutManager);
        // A reload sets a fresh adapter; the decoration is added only once.
        if (rm_recycleViewlainya.getItemDecorationCount() == 0) {
            rm_recycleViewlainya.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        }
        rm_recycleViewlainya.setItemAnimator(new DefaultItemAnimator());

        lainyaAdapter = new MovieAdapter(context, lainyaList, rm_recycleViewlainya, 2, false);
        rm_recycleViewlainya.setAdapter(lainyaAdapter);
        lainyaAdapter.setOnItemClickListener(new MovieAdapter.MovieItemClickListener() {
            @Override
            public void onItemClick(View v, Movies obj, int position) {
                AppUtils.openMovieDetail(context, obj);
            }
        });

        // Up to 20 random films of that category are requested; an empty category name is sent as
        // it is.
        lainyaCall = ApiClient.createApiService().getRandomMoviesByCategory(apiKey, MyApplication.buildAuthKey(), 20, category_name);
        lainyaCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback jsonResponse = response.body();

                // Success shows the more label. Any failure sets the label to "RETRY", which the
                // click handler below treats as a reload.
                if (jsonResponse != null && jsonResponse.status.equals("1")) {
                    lainyaAdapter.appendItems(jsonResponse.data);
                    seall_film_lainya.setText(getString(R.string.detail_more));
                    pb_film_lainya.setVisibility(View.GONE);
                    seall_film_lainya.setVisibility(View.VISIBLE);
                } else {
                    seall_film_lainya.setText("RETRY");
                    pb_film_lainya.setVisibility(View.GONE);
                    seall_film_lainya.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                seall_film_lainya.setText("RETRY");
                pb_film_lainya.setVisibility(View.GONE);
                seall_film_lainya.setVisibility(View.VISIBLE);
            }
        });

        // The listener is set again on each load and keeps the category name computed in that
        // load.
        seall_film_lainya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "MORE" opens the whole category; any other text ("RETRY") reloads the row.
                if (seall_film_lainya.getText().toString().equals("MORE")) {
                    // The same name serves as both the server category and the title of the
                    // category screen.
                    Intent moreView = new Intent(context, CategoryMovies.class);
                    moreView.putExtra("category_name", category_name);
                    moreView.putExtra("category_label", category_name);
                    startActivity(moreView);
                } else {
                    loadLainya();
                }
            }
        });
    }

    /**
     * The comment count comes from the first comment page's count_total; it labels the button
     * and goes to LihatKomentarActivity as jumlah_komentar.
     */
    private void loadJumlahKomentar() {
        ApiClient.createApiService().getComments(apiKey, AppUtils.getAppSignatureHash(context), 1, 1, movieId)
                .enqueue(new Callback<KomentarCallback>() {
                    @Override
                    public void onResponse(Call<KomentarCallback> call, Response<KomentarCallback> response) {
                        KomentarCallback resp = response.body();
                        // Only count_total is used from the reply; on any failure the button keeps
                        // its default text and jumlahKomentar stays "0".
                        if (resp != null && resp.status.equals("1") && resp.count_total >= 0) {
                            jumlahKomentar = String.valueOf(resp.count_total);
                            btn_show_komentar.setText(getString(R.string.detail_lihat_komentar_jumlah, jumlahKomentar));
                        }
                    }

                    @Override
                    public void onFailure(Call<KomentarCallback> call, Throwable t) {
                    }
                });
    }

    /**
     * The star shows whether the film is among the user's favourites: the favourites list is read
     * page by page until the film is found or no page remains.
     */
    private void loadFavorit(final int page) {
        ApiClient.createApiService().getFavoriteMovies(apiKey, MyApplication.buildAuthKey(), page, MyApplication.loadMore, MyApplication.userId)
                .enqueue(new Callback<MoviesCallback>() {
                    @Override
                    public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                        MoviesCallback resp = response.body();
                        // A missing body or a status other than "1" stops the search, leaving the
                        // star as it is.
                        if (resp == null || !resp.status.equals("1")) return;
                        for (Movies m : resp.data) {
                            if (movieId.equals(m.id)) {
                                showFavorit(true);
                                return;
                            }
                        }
                        // For example, with loadMore 20 and count_total 45, page 1 covers 20 items
                        // and page 2 covers 40, both below 45, so page 3 is requested. After page
                        // 3 (60 items) the search stops.
                        if (page * MyApplication.loadMore < resp.count_total) loadFavorit(page + 1);
                    }

                    @Override
                    public void onFailure(Call<MoviesCallback> call, Throwable t) {
                    }
                });
    }

    private boolean isPremiumMovie() {
        return "1".equals(movieIsPremium);
    }

    private boolean isPremiumUser() {
        // Any user type other than 1 counts as premium here.
        return MyApplication.userType != 1;
    }

    /**
     * A premium film is refused to a free user; the upgrade card then shows. Returns true when
     * the film may be played or downloaded.
     */
    private boolean checkPremium() {
        // Only the combination of a premium film and a type-1 user is refused; every other case
        // passes.
        if (isPremiumMovie() && !isPremiumUser()) {
            cv_saran_upgrade.setVisibility(View.VISIBLE);
            MyApplication.showAlertDialog(getString(R.string.detail_premium_only), context);
            MyApplication.sendAnalyticsEvent("Premium Movie Refused", movieTitle);
            return false;
        }
        return true;
    }

    private boolean isAdultMovie() {
        // The check matches "18+" anywhere in the category text, including inside a list of
        // several categories.
        return movieCategory != null && movieCategory.contains("18+");
    }

    /**
     * MyApplication's 18+ flag: "1" means the user is verified 18+.
     */
    private boolean isUser18Plus() {
        // A null flag, or any value other than "1", counts as not verified.
        return "1".equals(MyApplication.userAge18Plus);
    }

    @OnClick(R.id.img_play)
    public void img_play(View v) {
        if (movie == null) {
            // The link arrives with getMovie; a failed load is tried again.
            if (error_msg.getVisibility() == View.VISIBLE) loadMovie();
            return;
        }
        // The premium check runs before the age check, so a refused free user sees the upgrade
        // card and never reaches age verification.
        if (!checkPremium()) return;

        if (isAdultMovie() && !isUser18Plus()) {
            MyApplication.sendAnalyticsEvent("Open Verify Age", movieTitle);
            // The film does not start after verification; the user taps play again once VerifyAge
            // is done.
            startActivity(new Intent(context, VerifyAge.class));
            return;
        }

        // History is written only for a play that has passed both checks.
        saveRecent();

        MyApplication.sendAnalyticsEvent("Play Movie", movieTitle);
        MyApplication.logFacebookEventWithParams("Play Movie", bundle, context);
        AppUtils.openVideoPlayer(context, movie.link, movieTitle, "", false);
    }

    /**
     * Records the film in the watch history: the existing row for this film is updated, else a
     * new one is inserted.
     */
    private void saveRecent() {
        // The timestamp is local time from year down to seconds, so sorting it as text also sorts
        // it by time.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Recent recent = new Recent(movieId, movieTitle, movieImage, movie.link, timestamp);
        DatabaseHelper db = new DatabaseHelper(context);
        // The history row is matched by film id, so replaying a film updates its row instead of
        // adding another.
        if (db.is_already(movieId)) {
            db.updateRecent(recent, movieId);
        } else {
            db.insertRecent(recent);
        }
        db.close();
    }

    @OnClick(R.id.bt_download)
    public void bt_download(View v) {
        if (movie == null) {
            if (error_msg.getVisibility() == View.VISIBLE) loadMovie();
            return;
        }
        if (!checkPremium()) return;

        MyApplication.sendAnalyticsEvent("Download Movie", movieTitle);
        // The file is named after the current title plus ".mp4"; a title "Up" becomes "Up.mp4".
        AppUtils.downloadFile(context, movie.link, movieTitle + ".mp4", "");
    }

    @OnClick(R.id.bt_trailer)
    public void bt_trailer(View v) {
        String query;
        try {
            // URLEncoder turns spaces into "+", so "Up trailer" becomes "Up+trailer". UTF-8 is a
            // charset every Java platform must support, so the raw fallback is not expected to
            // run.
            query = URLEncoder.encode(movieTitle + " trailer", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = movieTitle + " trailer";
        }
        MyApplication.sendAnalyticsEvent("Watch Trailer", movieTitle);
        AppUtils.openInBrowser("https://www.youtube.com/results?search_query=" + query, "Trailer " + movieTitle, context);
    }

    @OnClick(R.id.img_fav)
    public void click_fav(View v) {
        // The button stays disabled until the reply or error arrives, so repeated taps cannot send
        // several toggles at once.
        img_fav.setEnabled(false);
        StringRequest req = new StringRequest(Request.Method.POST,
                baseUrl + "action_favorit.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        img_fav.setEnabled(true);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The reply carries the new favourite state and count; the count is
                            // written back so showViews shows it.
                            if (jObj.getString("status").equals("1")) {
                                boolean favorit = jObj.getBoolean("favorit");
                                movieJumlahFavorit = jObj.getString("jumlah_favorit");
                                showFavorit(favorit);
                                showViews();
                                Toast.makeText(context, favorit ? R.string.detail_fav_added : R.string.detail_fav_removed, Toast.LENGTH_SHORT).show();
                            } else {
                                MyApplication.showAlertDialog(jObj.optString("error", getString(R.string.detail_fav_error)), context);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks a status, favorit or
                            // jumlah_favorit field, ends here with the generic error.
                            MyApplication.showAlertDialog(getString(R.string.detail_fav_error), context);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                img_fav.setEnabled(true);
                MyApplication.showAlertDialog(getString(R.string.detail_fav_error), context);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The key, user id and film id are sent as POST form fields; the film travels
                // under "aid".
                Map<String, String> p = new HashMap<>();
                p.put("key", apiKey);
                p.put("user_id", MyApplication.userId);
                p.put("aid", movieId);
                return p;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req, "action_favorit");
    }

    private void showFavorit(boolean favorit) {
        img_fav.setImageResource(favorit ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @OnClick(R.id.btn_show_komentar)
    public void click_lihat_komentar(View v) {
        Intent intent = new Intent(context, LihatKomentarActivity.class);
        intent.putExtra("m_id", movieId);
        intent.putExtra("m_title", movieTitle);
        intent.putExtra("jumlah_komentar", jumlahKomentar);
        startActivity(intent);
    }

    @OnClick(R.id.bt_upgrade)
    public void bt_upgrade(View v) {
        AppUtils.openUpgradePremium(context, "Movie Detail");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the two stored calls keeps their callbacks from touching views after
        // destruction; only these two calls are cancelled here.
        if (movieCall != null) movieCall.cancel();
        if (lainyaCall != null) lainyaCall.cancel();
        super.onDestroy();
    }
}
