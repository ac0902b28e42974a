/*
 * Shows a grid of new movies fetched page by page from the API, with pull-to-refresh, load-more
 * paging, a retry view on failure and optional banner ads. onCreate checks the signed-in user,
 * builds the toolbar and list, logs the screen, then picks a banner network from shared
 * preferences. Every page request goes through loadMovies, whose callback either appends items
 * through showMovies or records the failed page in showError. Refresh, load-more and retry all go
 * through loadMoviesDelayed, which waits one second on the shared handler. The handler and the
 * current Retrofit call are shared state that the refresh listener and onDestroy clear.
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

public class NewMovies extends AppCompatActivity {			
	private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MovieAdapter adapter;
    private List<Movies> movies;

    private AdView adView;
    private com.facebook.ads.AdView facebookBanner;
	private NativeAdsManager facebookAd;
	
	/**
	 * Latest page request, kept so the refresh listener can cancel it and onDestroy can cancel
	 * whatever is still in flight.
	 */
	private Call<MoviesCallback> moviesCall = null;
	/**
	 * Main-thread handler that runs the one-second delayed loads; clearing its queue drops any
	 * load that has not started yet.
	 */
	private final Handler handler = new Handler();
    /**
     * Total movie count from the last successful response; load-more asks for another page only
     * while this exceeds the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * Page that last failed, set by showError and read by the retry button when clicked; starts at
     * 1.
     */
    private int page = 1;
	private String userId;
	/**
	 * Replaced by the saved "banner_yang_muncul" preference only when ads are enabled, otherwise
	 * it stays "admob" and is unused.
	 */
	private String bannerType = "admob";
	
	private Context context = NewMovies.this;
	/**
	 * Holds the user id, name and email filled by loadUserData and sent with the screen's Facebook
	 * event.
	 */
	Bundle userData = new Bundle();
	SharedPreferences sharedPreferences;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_list_movies);
		
		// Must run before trackScreen, which sends userData. When the id is "0" this starts the
		// welcome screen and calls finish, but finish does not return from onCreate, so the setup
		// below still runs.
		loadUserData();
		
		setupToolbar();
		setupViews();
		trackScreen();
		
        // Menampilkan Ads
        sharedPreferences = getSharedPreferences("MY_DATA_nfduasatu_pro", Context.MODE_PRIVATE);
		if(MyApplication.showAds) {
            bannerType = sharedPreferences.getString("banner_yang_muncul","admob");			
			StartAppSDK.init(context, AppConfig.startAppId, false);
			StartAppAd.disableSplash();
			showBanner();
		}

    }
    
	/**
	 * With adsType 1 the banner follows bannerType and the other network's name goes to
	 * setBannerSetting; adsType 2 always shows AdMob and any other value shows StartApp. Example:
	 * bannerType "startapp" under adsType 1 shows a StartApp banner and passes "admob".
	 */
	private void showBanner() {
		if (MyApplication.adsType == 1) { // Admob & StartApp
			if (bannerType.equals("admob")) {
				showAdmobBanner();
				MyApplication.setBannerSetting("startapp");
			} else {
				showStartAppBanner();
				MyApplication.setBannerSetting("admob");
			}
		} else if(MyApplication.adsType == 2) { //Admob
			showAdmobBanner();
		} else { //StartApp
			showStartAppBanner();
		}
	}
	
	/**
	 * Builds both a Facebook banner and an AdMob smart banner and hands them with the container to
	 * AppUtils.showAdMobBanner; both views are kept in fields so onDestroy can destroy them.
	 */
	private void showAdmobBanner() {
		MobileAds.initialize(context, MyApplication.admobId);
		LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
		facebookBanner = new com.facebook.ads.AdView(this, MyApplication.fbBanner1Id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(MyApplication.admobBannerId);
		AppUtils.showAdMobBanner(context, bannerContainer, facebookBanner, adView);					
	}
	
	/**
	 * The StartApp banner is added straight into the container and not kept in a field, so
	 * onDestroy has nothing to release for it.
	 */
	private void showStartAppBanner() {
		LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
		Banner startAppBanner = new Banner(this);		
		bannerContainer.addView(startAppBanner);
	}
	
	private void trackScreen() {
		MyApplication.defaultTracker.setScreenName("Daftar Film Terbaru");
		MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		MyApplication.logFacebookEventWithParams("Daftar Film Terbaru", userData, this);
	}
	
	/**
	 * Wires refresh, paging and item clicks before the first request, so the adapter and listeners
	 * exist when the first response arrives. Also starts loading one Facebook native ad.
	 */
	private void setupViews() {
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
                // Cancels a running request and a pending delayed load so neither can append to
                // the list after it is cleared.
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
                // Loads the next page only while the server reports more movies than the adapter
                // holds and the page is non-zero; for example totalCount 45 with 20 items on page
                // 1 requests page 2 after one second. Otherwise the adapter's null items are
                // removed.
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

        // Requests page 1 at once, without the one-second delay that refresh, paging and retry
        // use.
        setFailedVisible(false);
        loadMovies(1);
	}
    
    /**
     * Turns the spinner on, stores the enqueued call in moviesCall and gets its reply on the main
     * thread. A body with status "1" updates totalCount and appends its data; a null body, another
     * status, or a failure that was not a cancel goes to showError with this page so retry can ask
     * for it again.
     */
    private void loadMovies(final int page) {
        setRefreshing(true);
        moviesCall = ApiClient.createApiService().getNewMovies(
			AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"),
			MyApplication.buildAuthKey(),
			page,
			MyApplication.loadMore
		);
        moviesCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;

                    showMovies(resp.data);
                } else {
                    showError(page);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                // Only refresh and onDestroy cancel calls, so a canceled request shows no error
                // view.
                if (!call.isCanceled()) showError(page);
            }
        });
    }
    
    /**
     * The failure view is shown only when the adapter is still empty after appending, e.g. when
     * page 1 returns no movies.
     */
    private void showMovies(List<Movies> items) {
        adapter.appendItems(items);
        setFailedVisible(false);
        if (adapter.getItemCount() == 0) setFailedVisible(true);
        setRefreshing(false);
    }
	
	/**
	 * Saves the failed page for the retry button, removes the adapter's null items, and picks the
	 * message by connectivity: a generic error while a network is connected, a no-internet message
	 * otherwise.
	 */
	private void showError(int current_page) {
        page = current_page;
        adapter.removeNullItems();
        setRefreshing(false);

		if (NetworkUtils.isConnected(context)){
			showErrorView(true,ContextCompat.getDrawable(context, R.drawable.ic_ghost),"Opppsss!","Something went wrong!, please try again!");
		} else {
			showErrorView(true,ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite),"Whoops!","No internet connections found. Check your connection or try again");
		}
		setRefreshing(false);		
    }
	
	/**
	 * Hides the failure view at once and schedules loadMovies one second later on the shared
	 * handler, where the refresh listener or onDestroy can remove it before it fires.
	 */
	private void loadMoviesDelayed(final int page) {
        setFailedVisible(false);
        // Both branches turn the spinner on; page only sets which page loadMovies asks for.
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMovies(page);
            }
        }, 1000);
    }
	
	/**
	 * Turning the spinner off applies at once; turning it on is posted to the layout's queue so it
	 * takes effect after the view has been laid out, which lets it work when called during
	 * onCreate.
	 */
	private void setRefreshing(final boolean refreshing) {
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
     * Switches between the list and the failure layout; after the call exactly one of the two is
     * visible.
     */
    private void setFailedVisible(boolean mustShow) {
        View failed = findViewById(R.id.lyt_failed);
        if (mustShow) {
            recyclerView.setVisibility(View.GONE);
            failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            failed.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Fills the failure layout and re-binds the retry button on each call, replacing any earlier
	 * listener; retry reads the page field when clicked, so it reloads the page last saved by
	 * showError.
	 */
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
	 * Multiplies dp by the display density and rounds to the nearest pixel; e.g. 2 dp at density
	 * 1.5 gives 3.0, so 3 px.
	 */
	public int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
	
	/**
	 * Uses the layout's toolbar as the action bar with an up arrow, which onSupportNavigateUp
	 * turns into a back press.
	 */
	public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Daftar Film Terbaru");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
	
	/**
	 * Copies the user fields from MyApplication into userData; an id of "0" is treated as not
	 * signed in.
	 */
	public void loadUserData() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;
        userData.putString("user_id", userId);
        userData.putString("user_name", userName);
        userData.putString("user_email", userEmail);
		
		if (userId.equals("0")) {
			Intent signIn = new Intent(context, WelcomeActivity.class);
			startActivity(signIn);
			finish();
		}
    }

    /**
     * Drops pending delayed loads and cancels the request first, so a queued load never starts and
     * a canceled request shows no error, then destroys whichever ad views were created.
     */
    @Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (moviesCall != null) moviesCall.cancel();
		if (facebookBanner != null) facebookBanner.destroy();
		if (adView != null) adView.destroy();
		super.onDestroy();
	}
}
