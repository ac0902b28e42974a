/*
 * Shows a paged grid of recommended movies from the API, with pull-to-refresh, load-more paging, a
 * failed/empty panel offering retry, and an optional banner ad. A user id of "0" in onCreate
 * redirects to WelcomeActivity. Toolbar and view setup follow, and initViews issues the first
 * request for page 1. Each request is kept in the shared call field. Successful pages are appended
 * and set totalCount, which gates further load-more requests. Refresh, load-more and retry all
 * pass through reloadMovies, which posts fetchMovies on the shared handler after one second.
 * Refreshing or destroying the activity empties that handler and cancels call, and failures from a
 * cancelled call are skipped.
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

public class RecomendedMovies extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<Movies> movies;
    private net.nf21.pro.adapters.MovieAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private String userId;

    private NativeAdsManager adLoader;
    private com.facebook.ads.AdView facebookBanner;
    private AdView adView;

    /**
     * Holds the most recent request. fetchMovies overwrites it on every call, and it is cancelled
     * by onRefresh and onDestroy.
     */
    private Call<MoviesCallback> call = null;
    /**
     * Built with the activity, so it posts to the main thread. It carries reloadMovies' delayed
     * fetches, and removeCallbacksAndMessages(null) clears them all.
     */
    private final android.os.Handler handler = new android.os.Handler();
    /**
     * count_total from the latest successful response. Load-more asks for another page only while
     * this is larger than the adapter's item count. Its initial 0 blocks extra pages until a
     * response arrives.
     */
    private int totalCount = 0;
    /**
     * Page number of the last failed fetch, which the retry button reloads. It remains 1 until
     * something fails.
     */
    private int currentPage = 1;

    private Context context = this;
    Bundle userBundle = new Bundle();

    /**
     * Banner network used when adsType is 1. It is loaded from prefs in onCreate, with "admob" as
     * the fallback.
     */
    private String bannerType = "admob";
    SharedPreferences prefs;

    /**
     * Order matters: views are looked up only after setContentView, and trackScreen sends the
     * userBundle filled by loadUserInfo.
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

        // SDK initialisation and the banner run only while MyApplication.showAds is true;
        // otherwise bannerContainer is left empty.
        if (MyApplication.showAds) {
            bannerType = prefs.getString("banner_yang_muncul", "admob");
            StartAppSDK.init(context, AppConfig.startAppId, false);
            StartAppAd.disableSplash();
            setupBanner();
        }
    }

    // adsType 1 alternates between AdMob and StartApp, 2 shows AdMob only, otherwise StartApp
    private void setupBanner() {
        // When alternating, bannerType decides this screen's network and the other name is handed
        // to MyApplication.setBannerSetting. For example, "startapp" shows a StartApp banner and
        // passes "admob".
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
     * Creates a Facebook 50dp banner and an AdMob smart banner, and AppUtils.showAdMobBanner puts
     * them into bannerContainer. Both are stored in fields for onDestroy to destroy.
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
     * The StartApp banner goes directly into bannerContainer without a field, so onDestroy has
     * nothing to release for it.
     */
    private void loadStartAppBanner() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        Banner banner = new Banner(context);
        adContainer.addView(banner);
    }

    /**
     * Records the screen view with the analytics tracker and a Facebook event holding the user
     * fields from loadUserInfo.
     */
    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Film Rekomendasi");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFacebookEventWithParams("Film Rekomendasi", userBundle, this);
    }

    /**
     * Sets up the grid, adapter and listeners, then loads page 1 straight through fetchMovies
     * without the one-second delay of reloadMovies.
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
        // The adapter is handed the movies list above and the RecyclerView; its load-more events
        // return through the listener registered below.
        adapter = new MovieAdapter(context, movies, recyclerView, 1, false);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Any call already in flight and a pending delayed fetch are cancelled, so their
                // result cannot be appended after clear().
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
                // The next page is fetched only while the server total is above the rows held and
                // the reported page is not 0. For example, totalCount 30 with 30 rows stops paging
                // and removes the adapter's null items instead.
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

        // Shows the grid and hides the failed panel before the first request.
        showEmptyState(false);
        fetchMovies(1);
    }

    /**
     * Requests recommended movies for numPage, passing the string from AppUtils.decryptDefault,
     * the auth key and MyApplication.loadMore, and keeps the request in call before enqueuing.
     * Status "1" sets totalCount and appends the data. A null body, any other status, or a failure
     * that is not a cancellation calls onLoadError with this page.
     */
    private void fetchMovies(int numPage) {
        setRefreshing(true);

        call = ApiClient.createApiService().getRecommendedMovies(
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
                // Cancellation also reports through onFailure. Ignoring it keeps a refresh or
                // teardown from raising the error panel.
                if (!call.isCanceled()) {
                    onLoadError(numPage);
                }
            }
        });

    }

    /**
     * Adds the page to the adapter and then chooses between the grid and lyt_failed, which doubles
     * as the empty view.
     */
    private void onMoviesLoaded(List<Movies> items) {
        adapter.appendItems(items);
        showEmptyState(false);

        // The failed layout replaces the grid only when the list holds nothing, so a blank later
        // page keeps the earlier pages showing.
        if (adapter.getItemCount() == 0) {
            showEmptyState(true);
        }

        setRefreshing(false);
    }

    /**
     * Saves the failing page for the retry button and removes the adapter's null items. The failed
     * panel then shows a generic error when NetworkUtils reports a connection, and a no-internet
     * message when it does not.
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
     * Makes the grid visible and starts the spinner right away, then fetches the page after 1000
     * ms on the shared handler, where a refresh or onDestroy can still drop it. Every call queues
     * a separate fetch.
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
     * Turning the spinner on is posted to the view's queue, so it also applies when called from
     * initViews during onCreate. Turning it off is applied directly.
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
     * Re-registers the retry listener on every call; the click reads currentPage when it happens.
     * With show false, only visibility changes and the old texts stay.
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
     * Turns dp into pixels with the screen density and rounds; for example, 2 dp at density 3.0
     * gives 6 px. It is used for the grid spacing.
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
            getSupportActionBar().setTitle("Recomended Movies");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Fills userBundle from the MyApplication session fields for event logging. A user id of "0"
     * means no session, so WelcomeActivity opens and this activity finishes. userId must be
     * non-null, because equals is called on it.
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
     * Removes pending delayed fetches so none runs after teardown, and cancels the last request so
     * its failure callback is ignored. The two ad views are destroyed before the superclass call.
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
