/*
 * Shows a paged grid of popular movies from the API, with pull-to-refresh, load-more paging, a
 * failed/empty panel with a retry button, and an optional banner ad. onCreate first sends users
 * whose id is "0" to WelcomeActivity, then builds the toolbar and views; initViews starts the
 * first fetch at page 1. fetchMovies stores its Retrofit request in the shared call field. A
 * successful response appends rows and updates totalCount, which decides whether load-more asks
 * for another page. Refresh, load-more and retry all go through reloadMovies, which posts
 * fetchMovies to the shared handler after one second. onRefresh and onDestroy clear that handler
 * and cancel call, and a cancelled call's failure callback is ignored.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.AppConfig;
import net.nf21.pro.R;
import net.nf21.pro.adapters.MovieAdapter;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.MoviesCallback;
import net.nf21.pro.models.Movies;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopulerMovies extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<Movies> movies;
    private net.nf21.pro.adapters.MovieAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private String userId;

    private NativeAdsManager adLoader;
    private com.facebook.ads.AdView facebookBanner;
    private AdView adView;

    /**
     * Latest API request. Each fetchMovies call replaces it, and onRefresh and onDestroy cancel
     * it.
     */
    private Call<MoviesCallback> call = null;
    /**
     * Created with the activity, so its posts run on the main thread. It runs the one-second
     * delayed fetches from reloadMovies, and removeCallbacksAndMessages(null) drops every pending
     * one.
     */
    private final android.os.Handler handler = new android.os.Handler();
    /**
     * count_total from the last successful response. Load-more only requests another page while
     * this exceeds the adapter's item count. It starts at 0, so no extra page is asked for before
     * the first response arrives.
     */
    private int totalCount = 0;
    /**
     * Page of the last failed fetch, which the retry button reloads. It stays 1 until an error
     * occurs.
     */
    private int currentPage = 1;

    private Context context = this;
    Bundle userBundle = new Bundle();

    /**
     * Network shown here when adsType is 1. onCreate reads it from prefs, defaulting to "admob".
     */
    private String bannerType = "admob";
    SharedPreferences prefs;

    /**
     * Order matters: setupToolbar and initViews look up views in the layout set above, and
     * trackScreen logs the userBundle that loadUserInfo fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_list_movies);

        loadUserInfo();
        setupToolbar();
        initViews();
        trackScreen();

        prefs = getSharedPreferences("MY_DATA_nfduasatu_pro", MODE_PRIVATE);

        // Ad SDK setup and the banner happen only when MyApplication.showAds is set; otherwise
        // bannerContainer stays empty.
        if (MyApplication.showAds) {
            bannerType = prefs.getString("banner_yang_muncul", "admob");
            StartAppSDK.init(context, AppConfig.startAppId, false);
            StartAppAd.disableSplash();
            setupBanner();
        }
    }

    // adsType 1 alternates between AdMob and StartApp, 2 shows AdMob only, otherwise StartApp
    private void setupBanner() {
        // In alternating mode, bannerType picks the network shown now, and the other network's
        // name goes to MyApplication.setBannerSetting. For example, "admob" shows AdMob and passes
        // "startapp".
        if (MyApplication.adsType == 1) {
            if (bannerType.equals("admob")) {
                loadAdMobBanner();
                MyApplication.setBannerSetting("startapp");
            } else {
                loadStartAppBanner();
                MyApplication.setBannerSetting("admob");
            }
        } else {
            if (MyApplication.adsType == 2) {
                loadAdMobBanner();
            } else {
                loadStartAppBanner();
            }
        }
    }

    /**
     * Builds a Facebook 50dp banner and an AdMob smart banner and lets AppUtils.showAdMobBanner
     * place them in bannerContainer. Both are kept in fields so onDestroy can destroy them.
     */
    private void loadAdMobBanner() {
        MobileAds.initialize(context, MyApplication.admobId);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.bannerContainer);

        facebookBanner = new com.facebook.ads.AdView(this, MyApplication.fbBanner1Id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MyApplication.admobBannerId);

        AppUtils.showAdMobBanner(context, adContainer, facebookBanner, adView);
    }

    /**
     * The StartApp banner is added straight to bannerContainer and kept in no field, so onDestroy
     * releases nothing for it.
     */
    private void loadStartAppBanner() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        Banner banner = new Banner(context);
        adContainer.addView(banner);
    }

    /**
     * Sends a screen view to the analytics tracker and logs a Facebook event carrying the user
     * fields gathered by loadUserInfo.
     */
    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Film Populer");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFacebookEventWithParams("Film Populer", userBundle, this);
    }

    /**
     * Wires up the grid, its adapter and listeners, then fetches page 1 directly through
     * fetchMovies, skipping reloadMovies' one-second delay.
     */
    private void initViews() {
        adLoader = new NativeAdsManager(context, MyApplication.fbNative1Id, 1);
        adLoader.loadAds();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        int spanCount = AppUtils.calculateColumnCount(getApplicationContext(), 100);

        movies = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the movies list created above and the RecyclerView; load-more events
        // come back through the listener set below.
        adapter = new MovieAdapter(context, movies, recyclerView, 1, false);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old call and a pending delayed fetch are cancelled before the list is
                // cleared, so a late page cannot land in the new list after the refresh.
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                handler.removeCallbacksAndMessages(null);
                adapter.clear();
                reloadMovies(1);
            }
        });

        adapter.setOnLoadMoreListener(new MovieAdapter.MovieLoadMoreListener() {
            @Override
            public void onLoadMore(int numberPage) {
                // A new page is requested only while the server total exceeds the rows held and
                // the adapter reports a non-zero page. For example, totalCount 45 with 20 rows on
                // page 1 calls reloadMovies(2). Otherwise the adapter's null items are removed.
                if (totalCount > adapter.getItemCount() && numberPage != 0) {
                    reloadMovies(numberPage + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });

        adapter.setOnItemClickListener(new MovieAdapter.MovieItemClickListener() {
            @Override
            public void onItemClick(View v, Movies obj, int pos) {
                AppUtils.openMovieDetail(context, obj);
            }
        });

        // Grid visible and failed panel hidden before the first request goes out.
        showEmptyState(false);
        fetchMovies(1);
    }

    /**
     * Requests popular movies for numPage with the string from AppUtils.decryptDefault, the auth
     * key and MyApplication.loadMore, and stores the request in call before enqueuing it. A body
     * with status "1" sets totalCount and appends its data. A null body, another status, or a
     * non-cancelled failure goes to onLoadError with this page number.
     */
    private void fetchMovies(int numPage) {
        setRefreshing(true);

        call = ApiClient.createApiService().getPopularMovies(
                AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"),
                MyApplication.buildAuthKey(),
                numPage,
                MyApplication.loadMore
        );

        call.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();

                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;
                    onMoviesLoaded(resp.data);

                } else {
                    onLoadError(numPage);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                // Cancelled requests also arrive here. Skipping them keeps a refresh or onDestroy
                // from showing the error panel.
                if (!call.isCanceled()) {
                    onLoadError(numPage);
                }
            }
        });

    }

    /**
     * Appends the page and then picks between the grid and lyt_failed, which also serves as the
     * empty-state view.
     */
    private void onMoviesLoaded(List<Movies> items) {
        adapter.appendItems(items);
        showEmptyState(false);

        // The empty state is shown only when the list holds nothing, so a blank later page keeps
        // the earlier pages showing.
        if (adapter.getItemCount() == 0) {
            showEmptyState(true);
        }

        setRefreshing(false);
    }

    /**
     * Records the failing page for retry, drops the adapter's null items, and fills the failed
     * panel. NetworkUtils.isConnected chooses the message: a generic error when connected, a
     * no-internet message otherwise.
     */
    private void onLoadError(int page) {
        currentPage = page;

        adapter.removeNullItems();
        setRefreshing(false);

        if (NetworkUtils.isConnected(context)) {
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost), "Opppsss!", "Something went wrong!, please try again!");
        } else {
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");
        }

        setRefreshing(false);
    }

    /**
     * Shows the grid and the refresh spinner at once, then fetches the page after 1000 ms on the
     * shared handler, where onRefresh and onDestroy can still cancel it. Each call posts its own
     * fetch.
     */
    private void reloadMovies(final int page) {
        showEmptyState(false);

        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchMovies(page);
            }
        }, 1000);
    }

    /**
     * Switching the spinner on is posted to the SwipeRefreshLayout's message queue, so it still
     * applies when called during onCreate through initViews. Switching it off takes effect
     * immediately.
     */
    private void setRefreshing(final boolean refresh) {
        if (!refresh) {
            swipeRefresh.setRefreshing(refresh);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refresh);
                }
            });
        }
    }

    private void showEmptyState(boolean show) {
        View emptyView = (View) findViewById(R.id.lyt_failed);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the retry listener again on each call; a click reloads currentPage as it stands at that
     * moment. With show false only visibility changes, and the texts and image keep their old
     * values.
     */
    private void showErrorState(boolean show, Drawable drawableImage, String title, String description) {
        setRefreshing(false);

        View failedView = (View) findViewById(R.id.lyt_failed);
        TextView errorTitle = (TextView) findViewById(R.id.error_title);
        TextView errorDescription = (TextView) findViewById(R.id.error_description);
        ImageView errorImage = (ImageView) findViewById(R.id.error_image);

        AppCompatButton buttonRetry = (AppCompatButton) findViewById(R.id.bt_retry);
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadMovies(currentPage);
            }
        });

        if (show) {
            errorTitle.setText(title);
            errorDescription.setText(description);
            errorImage.setImageDrawable(drawableImage);

            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels using the display density and rounds the result; for example, 2 dp at
     * density 2.0 gives 4 px. It supplies the 2 dp grid spacing.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Film Populer");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Copies the session fields from MyApplication into userBundle for event logging. A user id of
     * "0" means no session, so the activity opens WelcomeActivity and finishes. userId must not be
     * null, since equals is called on it.
     */
    public void loadUserInfo() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;

        userBundle.putString("user_id", userId);
        userBundle.putString("user_name", userName);
        userBundle.putString("user_email", userEmail);

        if (userId.equals("0")) {
            Intent myIntent = new Intent(context, WelcomeActivity.class);
            startActivity(myIntent);
            finish();
        }
    }

    /**
     * Drops pending delayed fetches so none starts after teardown, and cancels the last request so
     * its failure callback is skipped. Both ad views are destroyed before the superclass call.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (call != null) {
            call.cancel();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
