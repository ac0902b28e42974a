/*
 * Paged movie grid whose content comes from a set of protected hooks, so a subclass changes only
 * what is fetched and how it is labelled. onCreate checks sign-in first, then builds the toolbar
 * and grid, records the screen view and, when ads are on, shows a banner. Each page flows from
 * requestPage through loadMovies into the adapter. The refresh, load-more and retry paths share
 * the fields page, totalCount and moviesCall. All delayed loads wait on one Handler, which refresh
 * and onDestroy clear.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Grid of the movies of one category, loaded page by page from the API, with pull-to-refresh and
 * a retry view on failure. Extras: category_name (sent to the server) and category_label (the
 * title; falls back to the name when absent). FavoriteMovies and SearchMovies reuse it through the
 * protected hooks below.
 */
public class CategoryMovies extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    protected MovieAdapter adapter;
    private List<Movies> movies;

    private AdView adView;
    private com.facebook.ads.AdView facebookBanner;
    private NativeAdsManager facebookAd;

    /**
     * The most recent request; refresh cancels it before starting over, and onDestroy cancels it.
     */
    protected Call<MoviesCallback> moviesCall = null;
    /**
     * count_total from the latest successful reply; load-more compares it with the adapter's item
     * count to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * The page the retry button asks for; it is set when a page fails or when the first page comes
     * back empty.
     */
    private int page = 1;
    /**
     * Copied from MyApplication in loadUserData; FavoriteMovies sends it as the user whose
     * favourites are listed.
     */
    protected String userId;
    /**
     * Read from the preferences only when ads are shown; it names the network used in the mixed
     * ads mode.
     */
    private String bannerType = "admob";
    private String categoryName;
    private String categoryLabel;
    /**
     * A single handler holds every delayed load, so removeCallbacksAndMessages(null) drops all of
     * them at once.
     */
    protected Handler handler = new Handler();

    private Context context = CategoryMovies.this;
    Bundle userData = new Bundle();
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());

        // loadUserData finishes the screen for a signed-out user; the early return keeps the rest
        // of setup from running on a closing activity.
        loadUserData();
        if (isFinishing()) return;

        categoryName = getIntent().getStringExtra("category_name");
        categoryLabel = getIntent().getStringExtra("category_label");
        // A caller that sends only category_name, such as "Action", gets "Action" as the title as
        // well.
        if (categoryLabel == null) categoryLabel = categoryName;

        setupToolbar();
        setupViews();
        trackScreen();

        sharedPreferences = getSharedPreferences("MY_DATA_nfduasatu_pro", Context.MODE_PRIVATE);
        // Without ads nothing is initialised and the banner container stays empty.
        if (MyApplication.showAds) {
            bannerType = sharedPreferences.getString("banner_yang_muncul", "admob");
            StartAppSDK.init(context, AppConfig.startAppId, false);
            StartAppAd.disableSplash();
            showBanner();
        }
    }

    private void showBanner() {
        // In mode 1 both networks are used: the banner shown is the one bannerType names, and the
        // other network's name is passed to MyApplication.setBannerSetting.
        if (MyApplication.adsType == 1) { // Admob & StartApp
            if (bannerType.equals("admob")) {
                showAdmobBanner();
                MyApplication.setBannerSetting("startapp");
            } else {
                showStartAppBanner();
                MyApplication.setBannerSetting("admob");
            }
        } else if (MyApplication.adsType == 2) { //Admob
            showAdmobBanner();
        } else { //StartApp
            showStartAppBanner();
        }
    }

    private void showAdmobBanner() {
        MobileAds.initialize(context, MyApplication.admobId);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        // Both a Facebook banner and an AdMob view are built here and handed, with the container,
        // to AppUtils.showAdMobBanner.
        facebookBanner = new com.facebook.ads.AdView(this, MyApplication.fbBanner1Id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MyApplication.admobBannerId);
        AppUtils.showAdMobBanner(context, bannerContainer, facebookBanner, adView);
    }

    private void showStartAppBanner() {
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        Banner startAppBanner = new Banner(this);
        bannerContainer.addView(startAppBanner);
    }

    protected int layoutId() {
        return R.layout.ly_list_movies;
    }

    protected String screenName() {
        return "Daftar Film " + categoryLabel;
    }

    protected CharSequence title() {
        return categoryLabel;
    }

    protected String emptyMessage() {
        return getString(R.string.empty_category_movies);
    }

    /**
     * Default source: one page of the category named in the extras, with MyApplication.loadMore as
     * the page size. Subclasses return a different call but keep the same paging.
     */
    protected Call<MoviesCallback> requestPage(int page) {
        return ApiClient.createApiService().getMoviesByCategory(
                AppUtils.decryptDefault(MyApplication.apiKey),
                MyApplication.buildAuthKey(),
                page,
                MyApplication.loadMore,
                categoryName
        );
    }

    /** Whether there is anything to refresh yet. */
    protected boolean canRefresh() {
        // Always true here, so a pull-to-refresh always restarts from page 1.
        return true;
    }

    /** Called once the grid is set up; starts the first load. */
    protected void onListReady() {
        // A subclass can override this to delay or skip the first load.
        loadMovies(1);
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName(screenName());
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        MyApplication.logFacebookEventWithParams(screenName(), userData, this);
    }

    private void setupViews() {
        // NativeAdsManager requests one ad and starts loading as soon as the views are set up.
        facebookAd = new NativeAdsManager(context, MyApplication.fbNative1Id, 1);
        facebookAd.loadAds();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        int mColumnCount = AppUtils.calculateColumnCount(getApplicationContext(), 100);
        movies = new ArrayList<>();
        GridLayoutManager lGridLayoutManager = new GridLayoutManager(this, mColumnCount);
        recyclerView.setLayoutManager(lGridLayoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MovieAdapter(context, movies, recyclerView, 1, false);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!canRefresh()) {
                    setRefreshing(false);
                    return;
                }
                // The order matters: the running call is cancelled and queued delayed loads are
                // dropped before the list is cleared. That way no late page from before the
                // refresh is appended to the new list, which restarts at page 1.
                if (moviesCall != null && moviesCall.isExecuted()) {
                    moviesCall.cancel();
                }
                handler.removeCallbacksAndMessages(null);
                adapter.clear();
                loadMoviesDelayed(1);
            }
        });

        adapter.setOnLoadMoreListener(new MovieAdapter.MovieLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Another page is requested only while the server reports more items than the
                // adapter holds. For example, with count_total 45, 40 items and current_page 2,
                // page 3 is loaded. With 45 items, or with current_page 0, the null entries are
                // removed instead.
                if (totalCount > adapter.getItemCount() && current_page != 0) {
                    loadMoviesDelayed(current_page + 1);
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

        // The grid starts visible and the failure view hidden before the first load begins.
        setFailedVisible(false);
        onListReady();
    }

    protected void loadMovies(final int page) {
        setRefreshing(true);
        // The call is stored before it is enqueued, so refresh and onDestroy can cancel it while
        // it runs.
        moviesCall = requestPage(page);
        moviesCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                // Only status "1" counts as success. A missing body or any other status shows the
                // error view for this page number, so retry asks for it again.
                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;
                    showMovies(resp.data, page);
                } else {
                    showError(page);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                // Calls cancelled by refresh or onDestroy also end here; they are skipped so no
                // error view appears for them.
                if (!call.isCanceled()) showError(page);
            }
        });
    }

    private void showMovies(List<Movies> items, int current_page) {
        // Items are appended, not replaced; after a refresh, page 1 lands in the list that
        // adapter.clear emptied.
        adapter.appendItems(items);
        setFailedVisible(false);
        // An empty first page shows the empty view instead of an empty grid.
        if (items.size() == 0 && adapter.getItemCount() == 0) {
            // Keeping the page lets the retry button on the empty view ask for that same page
            // again.
            page = current_page;
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost),
                    getString(R.string.empty_title), emptyMessage());
        }
        setRefreshing(false);
    }

    private void showError(int current_page) {
        page = current_page;
        // Null entries left in the adapter are removed before the error view replaces the grid.
        adapter.removeNullItems();
        setRefreshing(false);

        // Connectivity picks the message: with a network the failure is shown as a server error,
        // and without one the offline picture and text appear.
        if (NetworkUtils.isConnected(context)) {
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost), "Opppsss!", "Something went wrong!, please try again!");
        } else {
            showErrorView(true, ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite), "Whoops!", "No internet connections found. Check your connection or try again");
        }
    }

    private void loadMoviesDelayed(final int page) {
        setFailedVisible(false);
        setRefreshing(true);
        // The load runs one second later on the shared handler, so a refresh or onDestroy in the
        // meantime can still drop it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMovies(page);
            }
        }, 1000);
    }

    private void setRefreshing(final boolean refreshing) {
        // Turning the spinner off applies at once, while turning it on is posted to the view's
        // queue. This lets the spinner show even when the first load starts from onCreate, before
        // the layout has run.
        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * This swaps the same two views as showErrorView but leaves the texts alone, so it only hides
     * or reveals what the failure view last held.
     */
    protected void setFailedVisible(boolean mustShow) {
        View failed = findViewById(R.id.lyt_failed);
        if (mustShow) {
            recyclerView.setVisibility(View.GONE);
            failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failed.setVisibility(View.GONE);
        }
    }

    private void showErrorView(boolean show, Drawable icon, String title, String message) {
        setRefreshing(false);
        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView failed_title = (TextView) findViewById(R.id.error_title);
        TextView failed_message = (TextView) findViewById(R.id.error_description);
        ImageView failed_icon = (ImageView) findViewById(R.id.error_image);
        ((AppCompatButton) findViewById(R.id.bt_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoviesDelayed(page);
            }
        });

        if (show) {
            failed_title.setText(title);
            failed_message.setText(message);
            failed_icon.setImageDrawable(icon);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    /**
     * For example, 2 dp on a screen of density 3.0 gives 6 px; with density 1.5 it gives 3.0,
     * which Math.round keeps as 3.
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
            getSupportActionBar().setTitle(title());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadUserData() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;
        userData.putString("user_id", userId);
        userData.putString("user_name", userName);
        userData.putString("user_email", userEmail);

        // "0" marks a signed-out user: the welcome screen opens and this one finishes, which
        // onCreate detects through isFinishing.
        if (userId.equals("0")) {
            Intent signIn = new Intent(context, WelcomeActivity.class);
            startActivity(signIn);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed loads and the current call are stopped before the views go away, so no
        // callback updates a destroyed screen. The ad views are destroyed after that.
        handler.removeCallbacksAndMessages(null);
        if (moviesCall != null) moviesCall.cancel();
        if (facebookBanner != null) facebookBanner.destroy();
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
