/*
 * Shows a grid of categories loaded from the API, with pull-to-refresh, a retry button on errors,
 * and a tap that opens CategoryMovies. onCreate reads the user session, sets up the toolbar,
 * screen tracking and optional banner ads, and builds the list last; building the list starts the
 * first load. Later loads go through reloadDelayed, which posts loadCategories to the shared
 * handler one second later. The categoryCall field holds the request in flight so refresh and
 * onDestroy can cancel it, and onFailure ignores cancelled calls.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.R;
import net.nf21.pro.adapters.CategoryAdapter;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.CategoryCallback;
import net.nf21.pro.models.Category;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.NetworkUtils;

import retrofit2.Response;

public class ListGenre extends AppCompatActivity {
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the latest request; each loadCategories call overwrites it, so refresh and
     * onDestroy cancel whatever is in flight.
     */
    private retrofit2.Call<CategoryCallback> categoryCall = null;
    private List<Category> categories;
    /**
     * Size of the last successful response, and 0 until a load succeeds; load-more compares it
     * with the adapter's item count to decide whether to fetch again.
     */
    private int totalCount = 0;
    /**
     * Created as the activity is built on the main thread, so delayed reloads posted here run on
     * the UI thread and can all be dropped with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    private Context context = this;


    private com.facebook.ads.AdView bannerAd;
    private AdView adView;
    // User Session

    private String userId;
    Bundle analyticsParams = new Bundle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_list_movies);

        // Order matters: loadUserSession fills analyticsParams before trackScreen sends them.
        // finish() inside loadUserSession does not return from onCreate, so the rest of the setup
        // still runs.
        loadUserSession();
        setupToolbar();
        trackScreen();

        if(MyApplication.showAds) {
            initAds();
        }

        initViews();
    }

    private void initAds() {
        MobileAds.initialize(context, MyApplication.admobId);
        // Set Banner
        // set Banner Ad
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        bannerAd = new com.facebook.ads.AdView(this, MyApplication.fbBanner1Id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MyApplication.admobBannerId);
        // Both banner views are passed to AppUtils with the container and also kept in fields so
        // onDestroy can destroy them; when ads are off they stay null.
        AppUtils.showAdMobBanner(context, bannerContainer, bannerAd, adView);
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Show Category");
        MyApplication.defaultTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFacebookEventWithParams("Show Category", analyticsParams, this);
        MyApplication.sendAnalyticsEvent("Show Category", "Show Category");
    }

    private int currentPage = 1;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        // Calculate a number columns;
        int columnCount = AppUtils.calculateColumnCount(context, 120);

        categories = new ArrayList<>();
        // The same columnCount feeds this grid and the spacing decoration below, so the 2 dp gaps,
        // converted to pixels for the screen density, line up with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(columnCount, AppUtils.dpToPx(2, context.getResources()), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        categoryAdapter = new CategoryAdapter(context, categories, recyclerView, true);
        recyclerView.setAdapter(categoryAdapter);

        // On Refresh Movies List
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A call only counts as executed once it is enqueued. Cancelling it makes
                // onFailure see isCanceled() and skip the error screen.
                if (categoryCall != null && categoryCall.isExecuted()) {
                    categoryCall.cancel();
                }

                // Drops any reload still waiting in the handler so a second swipe within the
                // one-second delay does not start two loads; clear() is needed because
                // showCategories appends.
                handler.removeCallbacksAndMessages(null);
                categoryAdapter.clear();
                reloadDelayed(1);
            }
        });

        // On Load more category
        categoryAdapter.setOnLoadMoreListener(new CategoryAdapter.CategoryLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Stops when the adapter already holds totalCount items, or when the page is 0.
                // One response carries every category, so with 12 loaded, 12 <= 12 holds: null
                // placeholder rows are removed and nothing is requested.
                if (totalCount <= categoryAdapter.getItemCount() || currentPage == 0) {
                    categoryAdapter.removeNullItems();
                    return;
                }
                reloadDelayed(currentPage + 1);
            }
        });

        categoryAdapter.setOnItemClickListener(new CategoryAdapter.CategoryItemClickListener() {
            @Override
            public void onItemClick(View v, Category obj, int position) {

                Intent intent = new Intent(getActivityContext(), CategoryMovies.class);
                intent.putExtra("category_id", obj.id);
                intent.putExtra("category_name", obj.name);
                startActivity(intent);
            }
        });

        setErrorVisible(false);
        loadCategories(currentPage);
    }

    private void loadCategories(final int page) {
        setRefreshing(true);
        // No page number is sent: the arguments are a value that AppUtils.decryptDefault derives
        // from a fixed string and the app's signature hash. page is used only if the call fails.
        categoryCall = ApiClient.createApiService().getCategories(AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"), AppUtils.getAppSignatureHash(context));
        categoryCall.enqueue(new retrofit2.Callback<CategoryCallback>() {
            @Override
            public void onResponse(retrofit2.Call<CategoryCallback> call, Response<CategoryCallback> response) {
                CategoryCallback resp = response.body();
                // Success needs a non-null body whose status is "1". A null body or any other
                // status shows the generic error and, unlike onFailure, leaves currentPage
                // unchanged.
                if (resp != null && resp.status.equals("1")) {
                    // set total Count: the server answers every category at once
                    totalCount =  resp.data.size();
                    showCategories(resp.data);
                } else {
                    Drawable errorDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_ghost);
                    showErrorState(true, errorDrawable, "Opppsss!", "Ada kesalahan saat memuat data, silahkan coba kembali.");
                    setRefreshing(false);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CategoryCallback> call, Throwable t) {
                // Calls cancelled by refresh or onDestroy also arrive here and are skipped, so
                // cancelling never shows an error screen.
                if (!call.isCanceled()) {
                    showLoadError(page);
                }
            }
        });
    }

    private void showCategories(List<Category> items) {
        categoryAdapter.appendItems(items);
        setErrorVisible(false);

        // An empty result switches to the error layout without setting its texts, so the layout
        // shows whatever title, text and image it last held.
        if (items.size() == 0) {
            setErrorVisible(true);
        }

        setRefreshing(false);
    }

    private void showLoadError(int page) {
        currentPage = page;
        categoryAdapter.removeNullItems();
        setRefreshing(false);

        // Connectivity only decides which image and message appear; both cases show the same
        // layout with its retry button.
        if (NetworkUtils.isConnected(context)) {
            Drawable errorDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_ghost);
            showErrorState(true, errorDrawable, "Opppsss!", "Something went wrong!, please try again!");
        } else {
            Drawable errorDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite);
            showErrorState(true, errorDrawable, "Whoops!", "No internet connections found. Check your connection or try again");
        }
        setRefreshing(false);
    }

    private void setErrorVisible(boolean state) {
        // Show or hide the error layout
        View errorLayout = findViewById(R.id.lyt_failed);
        if (state) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void showErrorState(boolean state, Drawable drawable, String error_title, String error_desc) {
        View errorLayout = findViewById(R.id.lyt_failed);
        TextView errorTitle = (TextView) findViewById(R.id.error_title);
        TextView errorDescription = (TextView) findViewById(R.id.error_description);
        ImageView errorImage = (ImageView) findViewById(R.id.error_image);
        AppCompatButton errorButton = (AppCompatButton) findViewById(R.id.bt_retry);

        // setOnClickListener replaces the previous listener, so repeated errors leave one retry
        // handler, and it always restarts from page 1.
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadDelayed(1);
            }
        });

        if (state) {
            errorTitle.setText(error_title);
            errorDescription.setText(error_desc);
            errorImage.setImageDrawable(drawable);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the categories after a short delay.
     */
    private void reloadDelayed(final int currentPage) {
        setErrorVisible(false);

        if (currentPage == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }

        // The load runs one second later on the main thread. Refresh and onDestroy remove pending
        // posts, so a reload scheduled before them never starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCategories(currentPage);
            }
        }, 1000);
    }

    /**
     * Turning the spinner on is posted to the layout's queue, so a call made during onCreate takes
     * effect once the view is attached and laid out. Turning it off happens at once.
     */
    private void setRefreshing(final boolean state) {
        if (!state) {
            swipeRefreshLayout.setRefreshing(state);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(state);
                }
            });
        }
    }

    public void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // show back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Daftar Genre Dan Kategori");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    public Context getActivityContext() {

        return this;
    }

    /**
     * Copies the user fields from MyApplication into analyticsParams. userId must be non-null
     * because equals is called on it, and "0" sends the user to WelcomeActivity and finishes this
     * activity.
     */
    public void loadUserSession()
    {
        userId = MyApplication.userId;
        String email = MyApplication.userEmail;
        String userName = MyApplication.userName;

        analyticsParams.putString("user_id", userId);
        analyticsParams.putString("user_name", userName);
        analyticsParams.putString("user_email", email);

        if (userId.equals("0")) {

            Intent intent = new Intent(context, WelcomeActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending reloads are removed and the in-flight call is cancelled first, so no callback
        // touches the views of a destroyed activity. The cancelled call's onFailure does nothing,
        // and the ad views are destroyed only if they were created.
        handler.removeCallbacksAndMessages(null);
        if (categoryCall != null) {
            categoryCall.cancel();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
