/*
 * Builds the app's home screen. It chooses which country shelf and which genre shelf to show,
 * rotating through fixed lists on each launch through saved preferences. It fills five horizontal
 * movie shelves from asynchronous Retrofit calls and sets up the toolbar and navigation drawer
 * from the user fields held in MyApplication. It places a banner ad when ads are enabled. onCreate
 * fixes the order: prefs and prefsEditor are created first, then initCountries and initGenres,
 * because loadNegara and loadGenre read the positions those two store. After that come one-time
 * checks: the update prompt, permissions, a profile refresh that ends in a login-token check, the
 * purchase notice, server notifications and the rating prompt.
 */
package net.nf21.pro.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nf21.pro.AppConfig;
import net.nf21.pro.R;
import net.nf21.pro.adapters.MovieAdapter;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.MoviesCallback;
import net.nf21.pro.models.DUsers;
import net.nf21.pro.models.Movies;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.CircleTransform;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept so anonymous listeners and callbacks can pass the activity as a Context, since inside
     * them `this` is the listener object.
     */
    private Context context = this;
    /**
     * Each field holds the latest request of one shelf. Every call to the matching load method
     * replaces it, so a retry drops the reference to the earlier call. Nothing in this class
     * cancels these calls.
     */
    private retrofit2.Call<MoviesCallback> terbaruCall = null;
    private retrofit2.Call<MoviesCallback> rekomendasiCall = null;
    private retrofit2.Call<MoviesCallback> lainyaCall = null;
    private retrofit2.Call<MoviesCallback> negaraCall = null;
    private retrofit2.Call<MoviesCallback> genreCall = null;

    @BindView(R.id.btn_load_more) Button btn_load_more;

    SharedPreferences prefs;
    /**
     * Filled with user id, name and email in loadUserSession. It is reused as event parameters
     * when permission is refused and when the profile fetch fails. The failure case also adds the
     * error message to it.
     */
    Bundle logBundle = new Bundle();

    //User Session
    private String authKey;
    /**
     * Decrypted once in onCreate and passed to every shelf request. fetchNotifications and
     * checkLoginToken decrypt their own local copies with the same names, which hide these fields
     * inside those methods.
     */
    private String baseUrl;
    private String apiKeyValue;

    //Ads
    private com.facebook.ads.AdView facebookAd;
    private AdView adView;
    /**
     * Read from the banner_yang_muncul preference only when ads are shown. It only matters when
     * adsType is 1, where it picks which provider loads this time.
     */
    private String bannerProvider = "admob";

    //untuk permission
    String[] permissions= new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    //untuk negara
    ArrayList<String> countryNames = new ArrayList<>();
    /**
     * Parallel to countryNames. The same index gives the server category name sent to the API and
     * the label shown to the user, so the two lists must keep equal length and order.
     */
    ArrayList<String> countryEnglishNames = new ArrayList<>();
    /**
     * countryCurrent is the 1-based position shown on this launch. countryNext is the position
     * saved for the next launch. loadNegara reads index countryCurrent - 1, so countryCurrent must
     * stay within 1..countryCount.
     */
    int countryCount = 0;
    int countryCurrent = 0;
    int countryNext = 0;

    //untuk genre
    ArrayList<String> genreNames = new ArrayList<>();
    /**
     * Parallel to genreNames, with the same pairing rule as the country lists. Position n in one
     * list must describe the same genre as position n in the other.
     */
    ArrayList<String> genreEnglishNames = new ArrayList<>();
    /**
     * Same 1-based rotation scheme as the country counters, over the genre lists.
     */
    int genreCount = 0;
    int genreCurrent = 0;
    int genreNext = 0;

    /**
     * One editor shared by every method that writes preferences. Each write here is followed by
     * commit(), which saves synchronously before the next step runs.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * openCount and showRating are loaded by checkRatingPrompt. ratingDialog is created by
     * showRatingDialog so its buttons can dismiss it.
     */
    int openCount;
    Boolean showRating;
    Dialog ratingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The auth key and the decrypted API key go with every shelf request made by the load
        // methods below.
        authKey = MyApplication.buildAuthKey();
        baseUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        apiKeyValue = AppUtils.decryptDefault(MyApplication.apiKey);

        // Private preference file for this screen's persistent state. It holds the rotation
        // positions, the launch counter, the rating opt-out, the banner provider and
        // per-notification "don't show again" flags.
        prefs = getSharedPreferences("MY_DATA_nfduasatu_pro", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Must run before loadNegara and loadGenre, which index the lists by the positions set
        // here. Both also need prefs and prefsEditor, created just above.
        initCountries();
        initGenres();
        // The toolbar must be set before setupNavigationDrawer, which hands it to the drawer
        // toggle.
        setupToolbar();
        setupNavigationDrawer();
        // The five shelf loads only enqueue requests and return at once. Their results arrive
        // later in any order, and each callback touches only its own shelf's views.
        loadTerbaru();
        loadRekomendasi();
        loadLainya();
        loadNegara();
        loadGenre();

        // If no user is logged in, this starts the welcome screen and calls finish(). finish()
        // does not return early, so the rest of onCreate still runs.
        loadUserSession();

        // The StartApp SDK is initialised before initAds because loadStartAppBanner creates a
        // StartApp Banner. Its splash is disabled so it does not appear over this screen.
        if(MyApplication.showAds){
            bannerProvider =  prefs.getString("banner_yang_muncul", "admob");
            StartAppSDK.init(context, AppConfig.startAppId, false);
            StartAppAd.disableSplash();
            initAds();
        }

        // Runtime permission requests apply only from Android 6.0 (API 23). On older versions the
        // manifest permissions are granted at install.
        if (MyApplication.sdkVersion >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        // These checks run after the shelves have been started. Each one shows its own dialog or
        // fires its own request, so several dialogs can stack on first open.
        checkAppUpdate();
        fetchUserProfile();
        checkPremiumUpgrade();
        fetchNotifications();
        checkRatingPrompt();
    }


    Toolbar toolbar;
    private ActionBar actionBar;
    DrawerLayout drawerLayout;
    /**
     * Replaces the default back arrow with a menu icon. Tapping it reaches onOptionsItemSelected
     * as android.R.id.home, which opens the drawer.
     */
    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_home);
        actionBar.setTitle(R.string.app_name);
    }

    /**
     * Fills the drawer header from the MyApplication user fields as they are at this moment, wires
     * every menu item, and hides items that do not fit the account type. Nothing in this class
     * rewrites the header later.
     */
    private void setupNavigationDrawer() {
        //Menampilakn header
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.inflateHeaderView(R.layout.include_menu_header);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        TextView user_name =  header.findViewById(R.id.user_name);
        TextView user_premium =  header.findViewById(R.id.user_premium);
        TextView user_expirated =  header.findViewById(R.id.user_expirated);
        TextView user_email =  header.findViewById(R.id.user_email);

        ImageView l_user_image = header.findViewById(R.id.l_user_image);

        // Loads the profile picture through Glide, cropped to a circle by CircleTransform,
        // straight into the header image.
        Glide.with(MainActivity.this).load(MyApplication.userImage)
                .transform(new CircleTransform(context))
                .into(l_user_image);

        user_name.setText(MyApplication.userName);
        user_email.setText(MyApplication.userEmail);

        // userType 1 is labelled free and 2 premium, and only premium shows the expiry text. Any
        // other value, including 0, falls through to the Pro label.
        if(MyApplication.userType == 1){
            user_premium.setTextColor(ContextCompat.getColor(context, R.color.green_A200));
            user_premium.setText("(Free Account)");
        }else if(MyApplication.userType == 2){
            user_premium.setTextColor(ContextCompat.getColor(context, R.color.light_blue_A200));
            user_premium.setText("(Premium Account)");
            user_expirated.setText(MyApplication.expiredText);
            user_expirated.setVisibility(View.VISIBLE);
        }else{
            user_premium.setTextColor(ContextCompat.getColor(context, R.color.green_400));
            user_premium.setText("(Pro Account)");
        }

        // Only syncState is called on this toggle, to draw the indicator. It is not registered as
        // a drawer listener, so opening the drawer from the toolbar depends on
        // onOptionsItemSelected.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each item id is tested by a separate if with no else. An id that appears in more
                // than one block, such as nav_genre, runs all matching blocks. Every path ends by
                // closing the drawer and returning true, which marks the item as handled.
                int id = menuItem.getItemId();
                if(id == R.id.nav_logout){
                    // Clears the session, goes to the welcome screen and finishes this activity.
                    // The drawer-closing step after the chain still runs on the finishing
                    // activity.
                    MyApplication.logout();
                    Intent gohome = new Intent(context, WelcomeActivity.class);
                    startActivity(gohome);
                    finish();
                }

                if(id == R.id.nav_film_terbaru){
                    Intent terbaru = new Intent(context, NewMovies.class);
                    startActivity(terbaru);
                }

                if(id == R.id.nav_genre){
                    Intent genre = new Intent(context, ListGenre.class);
                    startActivity(genre);
                }

                if(id == R.id.nav_populer){
                    Intent populer = new Intent(context, PopulerMovies.class);
                    startActivity(populer);
                }

                // CategoryMovies takes two extras: category_name is the category key the server
                // expects, and category_label is the title shown on that screen.
                if(id == R.id.nav_barat){
                    Intent barat = new Intent(context, CategoryMovies.class);
                    barat.putExtra("category_name", "West Movie");
                    barat.putExtra("category_label", "Film Barat");
                    startActivity(barat);
                }

                if(id == R.id.nav_indonesia){
                    Intent id_indo = new Intent(context, CategoryMovies.class);
                    id_indo.putExtra("category_name", "Indonesia");
                    id_indo.putExtra("category_label", "Film Indonesia");
                    startActivity(id_indo);
                }

                if(id == R.id.nav_chat){
                    openLiveChat();
                }

                if(id == R.id.nav_china){
                    Intent china = new Intent(context, CategoryMovies.class);
                    china.putExtra("category_name", "Chinese Movie");
                    china.putExtra("category_label", "Film China");
                    startActivity(china);
                }

                if(id == R.id.nav_jepang){
                    Intent jepang = new Intent(context, CategoryMovies.class);
                    jepang.putExtra("category_name", "Japanese Movie");
                    jepang.putExtra("category_label", "Film Jepang");
                    startActivity(jepang);
                }

                if(id == R.id.nav_thailand){
                    Intent thailand = new Intent(context, CategoryMovies.class);
                    thailand.putExtra("category_name", "Thailand Movie");
                    thailand.putExtra("category_label", "Film Thailand");
                    startActivity(thailand);
                }

                if(id == R.id.nav_korea){
                    Intent korea = new Intent(context, CategoryMovies.class);
                    korea.putExtra("category_name", "Korean Movie");
                    korea.putExtra("category_label", "Film Korea");
                    startActivity(korea);
                }

                if(id == R.id.nav_india){
                    Intent nav_india = new Intent(context, CategoryMovies.class);
                    nav_india.putExtra("category_name", "India Movie");
                    nav_india.putExtra("category_label", "Film India");
                    startActivity(nav_india);
                }

                if(id == R.id.nav_aksi){
                    Intent aksi = new Intent(context, CategoryMovies.class);
                    aksi.putExtra("category_name", "Action");
                    aksi.putExtra("category_label", "Film Aksi");
                    startActivity(aksi);
                }

                if(id == R.id.nav_komedi){
                    Intent komedi = new Intent(context, CategoryMovies.class);
                    komedi.putExtra("category_name", "Comedy");
                    komedi.putExtra("category_label", "Film Komedi");
                    startActivity(komedi);
                }

                if(id == R.id.nav_romantis){
                    Intent romantis = new Intent(context, CategoryMovies.class);
                    romantis.putExtra("category_name", "Romance");
                    romantis.putExtra("category_label", "Film Romantis");
                    startActivity(romantis);
                }

                if(id == R.id.nav_horror){
                    Intent horror = new Intent(context, CategoryMovies.class);
                    horror.putExtra("category_name", "Horror");
                    horror.putExtra("category_label", "Film Horror");
                    startActivity(horror);
                }

                // This item is hidden below unless the adult menu is enabled, so it can only be
                // tapped when that flag is "1".
                if(id == R.id.nav_plus){
                    Intent plus = new Intent(context, CategoryMovies.class);
                    plus.putExtra("category_name", "18+");
                    plus.putExtra("category_label", "Film 18+");
                    startActivity(plus);
                }

                if(id == R.id.nav_genre){
                    MyApplication.logDebug("Tampilkan semua genre");
                }

                if(id == R.id.nav_favorit){
                    Intent movie_favorit = new Intent(context, FavoriteMovies.class);
                    startActivity(movie_favorit);
                }

                if(id == R.id.nav_help){
                    // Opens the help page through AppUtils.openInBrowser with a Pusat Bantuan
                    // title, passing the app version as a query parameter.
                    AppUtils.openInBrowser("http://apps.movies.example/static/help.php?versi=2.5", "Pusat Bantuan", context);
                }

                if(id == R.id.nav_premium){
                    // premiumBundle is an empty Bundle declared further down. Upgrade and extend
                    // both log their own event names with it, so the two actions can be told apart
                    // in analytics.
                    AppUtils.openUpgradePremium(context, "Upgrade Premium");
                    MyApplication.logFacebookEventWithParams("Upgrade Premium From Menu", premiumBundle, context);
                    MyApplication.sendAnalyticsEvent("Upgrade Premium From Menu", "Mainactivity");
                }

                if(id == R.id.nav_perpanjang){
                    MyApplication.logFacebookEventWithParams("Perpanjang Premium From Menu", premiumBundle, context);
                    MyApplication.sendAnalyticsEvent("Perpanjang Premium From Menu", "Mainactivity");
                    AppUtils.openUpgradePremium(context, "Perpanjang Premium");
                }

                if(id == R.id.nav_settings){
                    Intent settings = new Intent(context, ActivitySetting.class);
                    startActivity(settings);
                }
                if(id == R.id.nav_tagihan){
                    Intent tagihan = new Intent(context, TagihanActivity.class);
                    startActivity(tagihan);
                }
                if(id == R.id.nav_about){
                    showAboutDialog();
                }
                if(id == R.id.nav_request){
                    // Shows the notice dialog and then also starts the Percobaan screen. Both
                    // happen on the same tap.
                    MyApplication.showAlertDialog("Fitur ini masih dalam proses, di versi selanjutnya akan kami rilis fitur ini!", context);

                    Intent testing = new Intent(context, Percobaan.class);
                    startActivity(testing);
                }

                drawerLayout.closeDrawers();
                return true;
            }
        });

        //Mengatur item menu
        Menu navmenu   = navigationView.getMenu();
        // Visibility rules: the upgrade item is hidden for premium users (type 2), and the extend
        // item is hidden for free users (type 1). The adult-category item is shown only when
        // adultMenuEnabled equals "1".
        MenuItem premium = navmenu.findItem(R.id.nav_premium);
        MenuItem plus = navmenu.findItem(R.id.nav_plus);
        MenuItem perpanjang = navmenu.findItem(R.id.nav_perpanjang);

        if(MyApplication.userType == 2){
            premium.setVisible(false);
        }

        if(!MyApplication.adultMenuEnabled.equals("1")){
            plus.setVisible(false);
        }
        if(MyApplication.userType == 1){
            perpanjang.setVisible(false);
        }
    }

    /**
     * Shows an update dialog when the server's latest version string differs from the version
     * built in here. Any difference triggers it, not only a higher number, because the two strings
     * are compared for exact equality.
     */
    private void checkAppUpdate() {
        String app_last_version    = MyApplication.latestVersion;
        final String version_caption = MyApplication.latestVersionCaption;
        final String currentVersi  = "2.5";
        if(!currentVersi.equals(app_last_version)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_update, null);
            builder.setView(dialogView);

            final TextView infoUpdate = (TextView) dialogView.findViewById(R.id.txt_update);
            Button btn_no_update = (Button) dialogView.findViewById(R.id.btn_no_update);
            Button btn_update = (Button) dialogView.findViewById(R.id.btn_update);
            final WebView webView = (WebView) dialogView.findViewById(R.id.webview_detail);

            webView.setBackgroundColor(Color.parseColor("#ffffff"));
            webView.setFocusableInTouchMode(false);
            webView.setFocusable(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            WebSettings webSettings = webView.getSettings();
            webSettings.setDefaultFontSize(13);

            String mimeType = "text/html; charset=UTF-8";
            String encoding = "utf-8";
            String htmlText = version_caption;

            // Wraps the server's caption HTML in a page with a grey text colour. The replacements
            // strip full-height rules and turn full widths into max-width, so "width:100%;"
            // becomes "max-width:100%;" and the content fits the dialog's WebView.
            String text = "<html><head>"
                    + "<style type=\"text/css\">body{color: #525252;}"
                    + "</style></head>"
                    + "<body>"
                    + htmlText.replace("height:100%;","").replace("width:100%","max-width:100%")
                    + "</body></html>";

            // The dialog is shown first and then the HTML is loaded into its WebView, which is
            // already part of the visible dialog by then.
            final AlertDialog dialog = builder.create();
            dialog.show();
            webView.loadData(text, mimeType, encoding);
            infoUpdate.setText("Update your app to version "+app_last_version);
            // The later button dismisses the dialog and destroys its WebView. The update button
            // below opens the update page with the current version and leaves the dialog open.
            btn_no_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    webView.destroy();
                }
            });
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.movies.example/go_update_android.php?version="+currentVersi)));
                }
            });
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them in one batch with request
     * code 10, which onRequestPermissionsResult matches. For example, if storage is granted but
     * camera and location are not, only those are asked for. Returns false when a request was
     * made; onCreate ignores the return value.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(this,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            MyApplication.logDebug("Membuat request permission");
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),10);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyApplication.logDebug("permission sudah di kasih");

                } else {
                    MyApplication.logDebug("permission belum di kasih : " + grantResults.length + " || => " + Arrays.toString(grantResults));
                    MyApplication.logFacebookEventWithParams("Not Give Permission", logBundle, context);
                    MyApplication.showAlertDialog("Without giving permission to this apps, some features like download music adn video not work, so please give permission to this apps to write data!!", context);
                }
                break;
        }
    }

    /**
     * Copies the user fields into logBundle for later events. A user id of "0" means no one is
     * logged in, so the screen hands over to WelcomeActivity.
     */
    public void loadUserSession() {
        String userid    = MyApplication.userId;
        String usermail  = MyApplication.userEmail;
        String username  = MyApplication.userName;

        logBundle.putString("user_id", userid);
        logBundle.putString("user_name", username);
        logBundle.putString("user_email", usermail);

        if(userid.equals("0")){
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }

    /**
     * adsType 1 alternates providers. It loads the one named in bannerProvider and passes the
     * other provider's name to MyApplication.setBannerSetting. adsType 2 always loads AdMob, and
     * any other value loads StartApp.
     */
    private void initAds() {
        if(MyApplication.adsType == 1){
            if(bannerProvider.equals("admob")){
                loadAdmobBanner();
                MyApplication.setBannerSetting("startapp");
            }else{
                loadStartAppBanner();
                MyApplication.setBannerSetting("admob");
            }
        } else if(MyApplication.adsType == 2){
            loadAdmobBanner();
        }else{
            loadStartAppBanner();
        }

    }

    /**
     * Initialises Mobile Ads with the app id, builds both an Audience Network banner and an AdMob
     * smart banner, and leaves to AppUtils.showAdMobBanner what goes into the container. The views
     * are kept in fields, so they stay referenced while the activity lives.
     */
    private void loadAdmobBanner(){
        MobileAds.initialize(context, MyApplication.admobId);
        LinearLayout container = (LinearLayout) findViewById(R.id.bannerContainer);
        facebookAd = new com.facebook.ads.AdView(this, MyApplication.fbBanner1Id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MyApplication.admobBannerId);
        AppUtils.showAdMobBanner(context, container, facebookAd, adView);
    }

    /**
     * Adds a StartApp Banner view straight into the same container used by the AdMob path.
     */
    private void loadStartAppBanner(){
        LinearLayout nativeAdLayout = (LinearLayout)findViewById(R.id.bannerContainer);
        Banner banner = new Banner(context);
        nativeAdLayout.addView(banner);
    }

    /**
     * Opens the full new-movies list, the same screen as the MORE label of the newest-movies
     * shelf.
     */
    @OnClick(R.id.btn_load_more)
    public void btn_load_more(View btn_more){
        Intent more = new Intent(context, NewMovies.class);
        context.startActivity(more);
    }

    /**
     * Fills the parallel country lists, then advances the saved position. The saved value is the
     * one shown on the next launch. First launch: default 1 shows "Film Barat" and saves 2. A
     * saved value of 6 (equal to the 6 entries) shows "Film Indonesia" and wraps the save to 1.
     * The lists are appended to, so this must run once per activity instance.
     */
    private void initCountries() {
        countryNames.add("Film Barat");
        countryNames.add("Film China");
        countryNames.add("Film Jepang");
        countryNames.add("Film Korea");
        countryNames.add("Film Thailand");
        countryNames.add("Film Indonesia");

        countryEnglishNames.add("West Movie");
        countryEnglishNames.add("Chinese Movie");
        countryEnglishNames.add("Japanese Movie");
        countryEnglishNames.add("Korean Movie");
        countryEnglishNames.add("Thailand Movie");
        countryEnglishNames.add("Indonesia");

        countryCount = countryNames.size();
        countryCurrent = prefs.getInt("main_negara_sekarang", 1);

        if (countryCurrent >= countryCount) {
            countryNext = 1;
        } else {
            countryNext = countryCurrent + 1;
        }

        MyApplication.logDebug("negara_sekarang " + countryCurrent);
        MyApplication.logDebug("negara_selanjutnya " + countryNext);

        // Saved before the shelf loads, so the next launch moves on even if this shelf's request
        // fails.
        prefsEditor.putInt("main_negara_sekarang", countryNext);
        prefsEditor.commit();
    }

    /**
     * Same rotation as initCountries, over 9 genres. Default 1 shows "Film Aksi" and saves 2, and
     * a saved 9 shows "Film Misteri" and wraps the save to 1. The English names are the category
     * keys sent to the server, spelled exactly as listed.
     */
    private void initGenres() {
        genreNames.add("Film Aksi");
        genreNames.add("Film Horror");
        genreNames.add("Film Komedi");
        genreNames.add("Film Romantis");
        genreNames.add("Film Thriller");
        genreNames.add("Film Fantasi");
        genreNames.add("Film Petualangan");
        genreNames.add("Film Animasi");
        genreNames.add("Film Misteri");

        genreEnglishNames.add("Action");
        genreEnglishNames.add("Horror");
        genreEnglishNames.add("Comedy");
        genreEnglishNames.add("Romance");
        genreEnglishNames.add("Thriller");
        genreEnglishNames.add("Fantasy");
        genreEnglishNames.add("Adventure");
        genreEnglishNames.add("Animation");
        genreEnglishNames.add("Mistery");


        genreCount = genreNames.size();
        genreCurrent = prefs.getInt("main_genre_sekarang", 1);

        if (genreCurrent >= genreCount) {
            genreNext = 1;
        } else {
            genreNext = genreCurrent + 1;
        }

        MyApplication.logDebug("genre_sekarang " + genreCurrent);
        MyApplication.logDebug("genre_selanjutnya " + genreNext);

        prefsEditor.putInt("main_genre_sekarang", genreNext);
        prefsEditor.commit();
    }


    /**
     * A new list is created on every load and handed to a new adapter. A retry starts from an
     * empty shelf instead of appending to the old items.
     */
    private List terbaruList;
    @BindView(R.id.pb_film_terbaru)
    ProgressBar pb_film_terbaru;
    @BindView(R.id.recyclerViewterbaru)
    RecyclerView rm_recycleViewterbaru;
    @BindView(R.id.txt_terbaru)
    TextView txt_terbaru;
    @BindView(R.id.seall_film_terbaru)
    TextView seall_film_terbaru;

    private MovieAdapter terbaruAdapter;
    /**
     * Shows the spinner and hides the MORE/RETRY label, sets up the horizontal list and asks for
     * page 1 with 30 new movies. The label's text becomes the shelf state: MORE after success,
     * RETRY after a bad status or a network failure. A tap reads that text to choose between
     * opening the full list and calling this method again.
     */
    private void loadTerbaru() {

        pb_film_terbaru.setVisibility(View.VISIBLE);
        seall_film_terbaru.setVisibility(View.GONE);

        rm_recycleViewterbaru = (RecyclerView) findViewById(R.id.recyclerViewterbaru);
        terbaruList = new ArrayList<>();

        LinearLayoutManager terbaruLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        rm_recycleViewterbaru.setLayoutManager(terbaruLayoutManager);
        // Decoration is added only when none exists, because a retry calls this method again on
        // the same RecyclerView and a second decoration would add its spacing again.
        if (rm_recycleViewterbaru.getItemDecorationCount() == 0) rm_recycleViewterbaru.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        rm_recycleViewterbaru.setItemAnimator(new DefaultItemAnimator());

        terbaruAdapter = new MovieAdapter(context, terbaruList, rm_recycleViewterbaru, 2, false);
        rm_recycleViewterbaru.setAdapter(terbaruAdapter);
        terbaruAdapter.setOnItemClickListener(new MovieAdapter.MovieItemClickListener() {
            @Override
            public void onItemClick(View v, Movies obj, int position) {
                AppUtils.openMovieDetail(context, obj);
            }
        });
        terbaruCall = ApiClient.createApiService().getNewMovies(apiKeyValue, authKey, 1, 30);
        terbaruCall.enqueue(new retrofit2.Callback<MoviesCallback>() {
            @Override
            public void onResponse(retrofit2.Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback jsonResponse = response.body();

                // The body is null when the HTTP response is not successful. A status other than
                // "1" is the server reporting an error, and both cases end in RETRY.
                if (jsonResponse != null && jsonResponse.status.equals("1")) {
                    terbaruAdapter.appendItems(jsonResponse.data);
                    pb_film_terbaru.setVisibility(View.GONE);
                    seall_film_terbaru.setText("MORE");
                    seall_film_terbaru.setVisibility(View.VISIBLE);
                } else {
                    seall_film_terbaru.setText("RETRY");
                    pb_film_terbaru.setVisibility(View.GONE);
                    seall_film_terbaru.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MoviesCallback> call, Throwable t) {
                seall_film_terbaru.setText("RETRY");
                pb_film_terbaru.setVisibility(View.GONE);
                seall_film_terbaru.setVisibility(View.VISIBLE);

            }
        });

        // Registered on every load, replacing the previous listener. Only the exact text MORE
        // opens the list; anything else reloads.
        seall_film_terbaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(seall_film_terbaru.getText().equals("MORE")) {
                    Intent moreView = new Intent(context, NewMovies.class);
                    startActivity(moreView);
                }else{
                    loadTerbaru();
                }
            }
        });

    }


    private List rekomendasiList;
    @BindView(R.id.pb_film_rekomendasi)
    ProgressBar pb_film_rekomendasi;
    @BindView(R.id.recyclerViewrekomendasi)
    RecyclerView rm_recycleViewrekomendasi;
    @BindView(R.id.txt_rekomendasi)
    TextView txt_rekomendasi;
    @BindView(R.id.seall_film_rekomendasi)
    TextView seall_film_rekomendasi;

    private MovieAdapter rekomendasiAdapter;
    /**
     * Same flow as loadTerbaru, with recommended movies (page 1, 20 items). Its MORE opens
     * RecomendedMovies.
     */
    private void loadRekomendasi() {

        pb_film_rekomendasi.setVisibility(View.VISIBLE);
        seall_film_rekomendasi.setVisibility(View.GONE);
        rm_recycleViewrekomendasi = (RecyclerView) findViewById(R.id.recyclerViewrekomendasi);
        rekomendasiList = new ArrayList<>();

        LinearLayoutManager rekomendasiLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewrekomendasi.setLayoutManager(rekomendasiLayoutManager);
        if (rm_recycleViewrekomendasi.getItemDecorationCount() == 0) rm_recycleViewrekomendasi.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        rm_recycleViewrekomendasi.setItemAnimator(new DefaultItemAnimator());
        rekomendasiAdapter = new MovieAdapter(context, rekomendasiList, rm_recycleViewrekomendasi, 2, false);
        rm_recycleViewrekomendasi.setAdapter(rekomendasiAdapter);
        rekomendasiAdapter.setOnItemClickListener(new MovieAdapter.MovieItemClickListener() {
            @Override
            public void onItemClick(View v, Movies obj, int position) {
                AppUtils.openMovieDetail(context, obj);
            }
        });

        // Requests page 1 with 20 recommended movies, so this shelf shows up to 20 items, not the
        // 30 of the newest shelf.
        rekomendasiCall = ApiClient.createApiService().getRecommendedMovies(apiKeyValue, authKey, 1, 20);
        rekomendasiCall.enqueue(new retrofit2.Callback<MoviesCallback>() {
            @Override
            public void onResponse(retrofit2.Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback jsonResponse = response.body();

                if (jsonResponse != null && jsonResponse.status.equals("1")) {
                    rekomendasiAdapter.appendItems(jsonResponse.data);
                    pb_film_rekomendasi.setVisibility(View.GONE);
                    seall_film_rekomendasi.setText("MORE");
                    seall_film_rekomendasi.setVisibility(View.VISIBLE);
                } else {
                    seall_film_rekomendasi.setText("RETRY");
                    pb_film_rekomendasi.setVisibility(View.GONE);
                    seall_film_rekomendasi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MoviesCallback> call, Throwable t) {
                seall_film_rekomendasi.setText("RETRY");
                pb_film_rekomendasi.setVisibility(View.GONE);
                seall_film_rekomendasi.setVisibility(View.VISIBLE);
            }
        });

        seall_film_rekomendasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(seall_film_rekomendasi.getText().equals("MORE")) {
                    Intent moreView = new Intent(context, RecomendedMovies.class);
                    startActivity(moreView);
                }else{
                    loadRekomendasi();
                }
            }
        });

    }


    private List lainyaList;
    @BindView(R.id.pb_film_lainya)
    ProgressBar pb_film_lainya;
    @BindView(R.id.recyclerViewlainya)
    RecyclerView rm_recycleViewlainya;
    @BindView(R.id.txt_lainya)
    TextView txt_lainya;
    @BindView(R.id.seall_film_lainya)
    TextView seall_film_lainya;

    private MovieAdapter lainyaAdapter;
    /**
     * Same flow with 20 random movies and no page number. On success the label is hidden instead
     * of showing MORE, so this shelf has no full-list screen. The label only appears as RETRY, and
     * tapping it reloads.
     */
    private void loadLainya() {
        pb_film_lainya.setVisibility(View.VISIBLE);
        seall_film_lainya.setVisibility(View.GONE);
        rm_recycleViewlainya = (RecyclerView) findViewById(R.id.recyclerViewlainya);
        lainyaList = new ArrayList<>();

        LinearLayoutManager lainyaLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewlainya.setLayoutManager(lainyaLayoutManager);
        if (rm_recycleViewlainya.getItemDecorationCount() == 0) rm_recycleViewlainya.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        rm_recycleViewlainya.setItemAnimator(new DefaultItemAnimator());

        lainyaAdapter = new MovieAdapter(context, lainyaList, rm_recycleViewlainya, 2, false);
        rm_recycleViewlainya.setAdapter(lainyaAdapter);
        lainyaAdapter.setOnItemClickListener(new MovieAdapter.MovieItemClickListener() {
            @Override
            public void onItemClick(View v, Movies obj, int position) {
                AppUtils.openMovieDetail(context, obj);
            }
        });
        lainyaCall = ApiClient.createApiService().getRandomMovies(apiKeyValue, authKey, 20);
        lainyaCall.enqueue(new retrofit2.Callback<MoviesCallback>() {
            @Override
            public void onResponse(retrofit2.Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback jsonResponse = response.body();

                if (jsonResponse != null && jsonResponse.status.equals("1")) {
                    lainyaAdapter.appendItems(jsonResponse.data);
                    pb_film_lainya.setVisibility(View.GONE);
                    seall_film_lainya.setVisibility(View.GONE);
                } else {
                    seall_film_lainya.setText("RETRY");
                    pb_film_lainya.setVisibility(View.GONE);
                    seall_film_lainya.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MoviesCallback> call, Throwable t) {
                seall_film_lainya.setText("RETRY");
                pb_film_lainya.setVisibility(View.GONE);
                seall_film_lainya.setVisibility(View.VISIBLE);
            }
        });

        seall_film_lainya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label never reads MORE here, so the check only lets a RETRY tap reload the
                // shelf.
                if(!seall_film_lainya.getText().equals("MORE")) {
                    loadLainya();
                }
            }
        });

    }



    private List negaraList;
    @BindView(R.id.pb_film_negara)
    ProgressBar pb_film_negara;
    @BindView(R.id.recyclerViewnegara)
    RecyclerView rm_recycleViewnegara;
    @BindView(R.id.txt_negara)
    TextView txt_negara;
    @BindView(R.id.seall_film_negara)
    TextView seall_film_negara;

    private MovieAdapter negaraAdapter;
    /**
     * Loads the country shelf for countryCurrent. The category is read once into final locals, and
     * the MORE tap opens CategoryMovies with the same key and label. A retry reloads the same
     * country, because this method does not change countryCurrent.
     */
    private void loadNegara() {
        final String category_name = countryEnglishNames.get(countryCurrent - 1);
        final String category_label = countryNames.get(countryCurrent - 1);

        txt_negara.setText(countryNames.get(countryCurrent - 1));
        pb_film_negara.setVisibility(View.VISIBLE);
        seall_film_negara.setVisibility(View.GONE);

        rm_recycleViewnegara = (RecyclerView) findViewById(R.id.recyclerViewnegara);
        negaraList = new ArrayList<>();

        LinearLayoutManager negaraLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewnegara.setLayoutManager(negaraLayoutManager);
        if (rm_recycleViewnegara.getItemDecorationCount() == 0) rm_recycleViewnegara.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        rm_recycleViewnegara.setItemAnimator(new DefaultItemAnimator());

        negaraAdapter = new MovieAdapter(context, negaraList, rm_recycleViewnegara, 2, false);
        rm_recycleViewnegara.setAdapter(negaraAdapter);
        negaraAdapter.setOnItemClickListener(new MovieAdapter.MovieItemClickListener() {
            @Override
            public void onItemClick(View v, Movies obj, int position) {
                AppUtils.openMovieDetail(context, obj);
            }
        });
        // Asks for 20 random movies filtered by the English category key, the same key that
        // CategoryMovies receives from the drawer.
        negaraCall = ApiClient.createApiService().getRandomMoviesByCategory(apiKeyValue, authKey, 20, category_name);
        negaraCall.enqueue(new retrofit2.Callback<MoviesCallback>() {
            @Override
            public void onResponse(retrofit2.Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback jsonResponse = response.body();

                if (jsonResponse != null && jsonResponse.status.equals("1")) {
                    negaraAdapter.appendItems(jsonResponse.data);
                    pb_film_negara.setVisibility(View.GONE);
                    seall_film_negara.setText("MORE");
                    seall_film_negara.setVisibility(View.VISIBLE);
                }else{
                    seall_film_negara.setText("RETRY");
                    pb_film_negara.setVisibility(View.GONE);
                    seall_film_negara.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<MoviesCallback> call, Throwable t) {
                seall_film_negara.setText("RETRY");
                pb_film_negara.setVisibility(View.GONE);
                seall_film_negara.setVisibility(View.VISIBLE);
            }
        });

        seall_film_negara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(seall_film_negara.getText().equals("MORE")) {
                    Intent moreView = new Intent(context, CategoryMovies.class);
                    moreView.putExtra("category_name", category_name);
                    moreView.putExtra("category_label", category_label);
                    startActivity(moreView);
                }else{
                    loadNegara();
                }
            }
        });

    }



    private List genreList;
    @BindView(R.id.pb_film_genre)
    ProgressBar pb_film_genre;
    @BindView(R.id.recyclerViewgenre)
    RecyclerView rm_recycleViewgenre;
    @BindView(R.id.txt_genre)
    TextView txt_genre;
    @BindView(R.id.seall_film_genre)
    TextView seall_film_genre;

    private MovieAdapter genreAdapter;
    /**
     * Genre counterpart of loadNegara. The shelf title, request key and MORE target all come from
     * index genreCurrent - 1, for example position 3 gives "Film Komedi" and key "Comedy".
     */
    private void loadGenre() {
        final String category_name = genreEnglishNames.get(genreCurrent - 1);
        final String category_label = genreNames.get(genreCurrent - 1);

        txt_genre.setText(genreNames.get(genreCurrent - 1));

        pb_film_genre.setVisibility(View.VISIBLE);
        seall_film_genre.setVisibility(View.GONE);
        rm_recycleViewgenre = (RecyclerView) findViewById(R.id.recyclerViewgenre);
        genreList = new ArrayList<>();

        LinearLayoutManager genreLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewgenre.setLayoutManager(genreLayoutManager);
        if (rm_recycleViewgenre.getItemDecorationCount() == 0) rm_recycleViewgenre.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        rm_recycleViewgenre.setItemAnimator(new DefaultItemAnimator());

        genreAdapter = new MovieAdapter(context, genreList, rm_recycleViewgenre, 2, false);
        rm_recycleViewgenre.setAdapter(genreAdapter);
        genreAdapter.setOnItemClickListener(new MovieAdapter.MovieItemClickListener() {
            @Override
            public void onItemClick(View v, Movies obj, int position) {
                AppUtils.openMovieDetail(context, obj);
            }
        });
        genreCall = ApiClient.createApiService().getRandomMoviesByCategory(apiKeyValue, authKey, 20, category_name);
        genreCall.enqueue(new retrofit2.Callback<MoviesCallback>() {
            @Override
            public void onResponse(retrofit2.Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback jsonResponse = response.body();

                if (jsonResponse != null && jsonResponse.status.equals("1")) {
                    genreAdapter.appendItems(jsonResponse.data);
                    pb_film_genre.setVisibility(View.GONE);
                    seall_film_genre.setText("MORE");
                    seall_film_genre.setVisibility(View.VISIBLE);
                }else{
                    seall_film_genre.setText("RETRY");
                    pb_film_genre.setVisibility(View.GONE);
                    seall_film_genre.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<MoviesCallback> call, Throwable t) {
                seall_film_genre.setText("RETRY");
                pb_film_genre.setVisibility(View.GONE);
                seall_film_genre.setVisibility(View.VISIBLE);
            }
        });

        seall_film_genre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(seall_film_genre.getText().equals("MORE")) {
                    Intent moreView = new Intent(context, CategoryMovies.class);
                    moreView.putExtra("category_name", category_name);
                    moreView.putExtra("category_label", category_label);
                    startActivity(moreView);
                }else{
                    loadGenre();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the search action from menu_search. Returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * The home button opens the drawer, which needs setupNavigationDrawer to have set
     * drawerLayout. Search opens SearchMovies. Every item returns true, so none reaches the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
        }

        if (id == R.id.action_search) {
            startActivity(new Intent(context, SearchMovies.class));
        }
        return true;
    }

    /**
     * Starts at 0, so the first press is always more than 5000 ms after it and only shows the
     * hint. Example: a press at time t sets the mark. A second press at t+3000 exits. At t+6000 it
     * shows the hint again and moves the mark.
     */
    private long lastBackPressTime = 0;
    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastBackPressTime;
        if (elapsedTime > 5000) {
            lastBackPressTime = currentTime;
            Toast.makeText(this,"Press again to exit!", Toast.LENGTH_SHORT).show();
        } else {
            // Sends the task to the background and then finishes this activity, instead of the
            // default back behaviour.
            moveTaskToBack(true);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Overwritten by each notification dialog. The click handlers use the final locals copied from
     * these fields, so each dialog dismisses itself and reads its own checkbox.
     */
    private AlertDialog notifDialog;
    CheckBox dontShowCheck;

    /**
     * Shows one server notification unless the user has chosen never to see it again. That choice
     * is stored as "1" under notifikasi_<id>, and the default "0" means show. The title colour
     * comes from the type: "1" green, "2" yellow, "3" red, anything else blue.
     */
    private void showNotificationDialog(final String id_notif, final String judul_notif, final String isi_notif, final String tipe_notif, final String action_notif){

        final String NOTIF_DIALOG = "notifikasi_"+id_notif;
        final String last_notif_status = prefs.getString(NOTIF_DIALOG, "0");

        int colorAccent;
        if(tipe_notif.equals("1")){
            colorAccent = ContextCompat.getColor(context, R.color.green_800);
        }else if(tipe_notif.equals("2")){
            colorAccent = ContextCompat.getColor(context, R.color.yellow_800);
        }else if(tipe_notif.equals("3")){
            colorAccent = ContextCompat.getColor(context, R.color.red_800);
        }else{
            colorAccent = ContextCompat.getColor(context, R.color.blue_800);
        }

        // A notification id already marked "1" returns without building anything. The colour above
        // is still worked out in that case.
        if(last_notif_status.equals("0")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_notif, null);
            builder.setView(dialogView);

            dontShowCheck = (CheckBox) dialogView.findViewById(R.id.ckdontshow);
            // each dialog keeps its own checkbox, several notifications may be shown at once
            final CheckBox checkBox = dontShowCheck;
            TextView mainTitle = (TextView) dialogView.findViewById(R.id.mainTitle);
            mainTitle.setBackgroundColor(colorAccent);
            Button btn_buka = (Button) dialogView.findViewById(R.id.btn_buka);
            Button btn_tutup = (Button) dialogView.findViewById(R.id.btn_tutup);
            WebView webView = (WebView) dialogView.findViewById(R.id.webview_detail);

            webView.setBackgroundColor(Color.parseColor("#ffffff"));
            webView.setFocusableInTouchMode(false);
            webView.setFocusable(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setDefaultFontSize(13);

            String mimeType = "text/html; charset=UTF-8";
            String encoding = "utf-8";
            String htmlText = isi_notif;

            String text = "<html><head>"
                    + "<style type=\"text/css\">body{color: #525252;}"
                    + "</style></head>"
                    + "<body>"
                    + htmlText.replace("height:100%;","").replace("width:100%","max-width:100%")
                    + "</body></html>";

            notifDialog = builder.create();
            final AlertDialog dialog = notifDialog;
            notifDialog.show();
            // HTML is loaded after show(), the same way as the update dialog. The title text is
            // set once the dialog is visible.
            webView.loadData(text, mimeType, encoding);
            mainTitle.setText(judul_notif);

            if(!action_notif.isEmpty()){
                btn_buka.setVisibility(View.VISIBLE);
            }

            btn_tutup .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "don't show again" flag is saved only when closing with the box ticked.
                    // Closing unticked lets the same notification appear on the next launch.
                    if (checkBox.isChecked()) {
                        prefsEditor.putString(NOTIF_DIALOG, "1");
                        prefsEditor.commit();
                    }
                    dialog.dismiss();
                }
            });
            btn_buka.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(action_notif.contains("http://") || action_notif.contains("https://")) {
                        AppUtils.openInBrowser(action_notif, judul_notif, context);
                    }
                }
            });
        }
    }

    /**
     * POSTs to get_notif.php with the key, app signature hash and version in the query string, and
     * no form parameters. On status "1" it shows one dialog per element of data, so three unseen
     * notifications open three stacked dialogs.
     */
    private void fetchNotifications() {
        final String baseUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        final String apiKeyValue = AppUtils.decryptDefault(MyApplication.apiKey);

        StringRequest req = new StringRequest(Request.Method.POST,
                baseUrl+"get_notif.php?key="+apiKeyValue+"&hs="+ AppUtils.getAppSignatureHash(context)+"&version=2.5",

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");

                            if (status.equals("1")) {
                                JSONArray jArray = jObj.getJSONArray("data");

                                // Looping melalui semua node json jArray
                                for (int i = 0; i < jArray.length(); i++) {
                                    // A missing field throws JSONException, which ends the loop at
                                    // that element. Dialogs already opened for earlier elements
                                    // stay on screen.
                                    JSONObject obj = jArray.getJSONObject(i);

                                    final String id_notif       = obj.getString("id_notif");
                                    final String judul_notif    = obj.getString("judul_notif");
                                    final String isi_notif      = obj.getString("isi_notif");
                                    final String tipe_notif     = obj.getString("tipe_notif");
                                    final String action_notif   = obj.getString("action_notif");
                                    showNotificationDialog(id_notif, judul_notif, isi_notif, tipe_notif, action_notif);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Network and HTTP errors are ignored, so a failed fetch simply shows no
            // notifications.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Queued through the shared Volley queue under the tag get_notif.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req, "get_notif");
    }

    /**
     * Logs the chat-opening events and then hands off to AppUtils.initFreshchat.
     */
    private void openLiveChat() {
        MyApplication.sendAnalyticsEvent("Open Live Chat", "From Detail Tagihan");
        MyApplication.logFacebookEvent("Open Live Chat From Main", context);
        AppUtils.initFreshchat(context);
    }

    /**
     * Counts launches from 1 and shows the rating dialog when the count is a multiple of
     * ratingInterval and the user has not opted out. With an interval of 5, launches 5, 10 and 15
     * prompt. The counter is incremented and saved on every launch, whether or not the dialog
     * appears.
     */
    private void checkRatingPrompt() {
        openCount = prefs.getInt("jumlah_buka_aplikasi", 1);
        showRating = prefs.getBoolean("boleh_tampil_rating", true);

        if (openCount % MyApplication.ratingInterval == 0 && showRating) {
            showRatingDialog();
        }
        prefsEditor.putInt("jumlah_buka_aplikasi", openCount + 1);
        prefsEditor.commit();
    }

    /**
     * Runs when the launching intent carries upgrade_premium, whose value is the purchased package
     * name shown in the message. It requests the profile again, in addition to the request made by
     * onCreate.
     */
    private void checkPremiumUpgrade(){

        if(getIntent().hasExtra("upgrade_premium")) {

            fetchUserProfile();

            MyApplication.showAlertDialog("Selamat kamu berhasil membeli paket "+
                    getIntent().getStringExtra("upgrade_premium")+
                    ", silahkan cek akun kamu apakah sudah premium, jika belum silahkan buka ulang aplikasi MovieApp kamu", context);
        }

    }



    /**
     * Static and set once when the class is loaded, so every instance sends the same value and it
     * is not refreshed. FirebaseInstanceId.getToken() returns null while no token has been
     * generated yet, and null is then sent as is.
     */
    public static String firebaseToken = FirebaseInstanceId.getInstance().getToken();
    Bundle premiumBundle = new Bundle();

    /**
     * Takes a value and ignores it.
     */
    private void doNothing(String nothing){}

    /**
     * Fetches the user record by id and push token and, on success, saves it into MyApplication
     * through setUserSession, setUser18Plus and reloadUser. Only then does it start
     * checkLoginToken. A bad response shows a toast, and a failed request logs an event with the
     * error message.
     */
    public void fetchUserProfile() {
        doNothing(firebaseToken);

        retrofit2.Call<DUsers> usersCall = ApiClient.createApiService().getUserDataByToken(
                AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"),
                AppUtils.getAppSignatureHash(context), MyApplication.userId, firebaseToken);

        // Logs only whether the token is null and masks its value.
        MyApplication.logDebug("firebase token : " + (firebaseToken == null ? "null" : "***"));
        usersCall.enqueue(new retrofit2.Callback<DUsers>() {

            @Override
            public void onResponse(retrofit2.Call<DUsers> call, Response<DUsers> response) {

                DUsers jsonResponse = response.body();

                if (jsonResponse != null && jsonResponse.status.equals("1")) {

                    String id_user 			= jsonResponse.data.id;
                    String nama_user 		= jsonResponse.data.name;
                    String email_user 		= jsonResponse.data.email;
                    String foto_user 		= jsonResponse.data.image;
                    String jk_user 			= jsonResponse.data.gender;
                    String token_user 		= MyApplication.loginToken;
                    // The account type comes as text and is converted with AppUtils.parseToInt
                    // before it is stored as an int.
                    int type_user			= AppUtils.parseToInt(jsonResponse.data.type);
                    String expired_user 	= jsonResponse.data.expirated;
                    String teks_user 	    = jsonResponse.data.teks_expirated;
                    Boolean status_expired   = jsonResponse.data.is_expirated;
                    // The profile is saved with this device's own login token (the server's answer
                    // names the newest one), so checkLoginToken can tell a session replaced elsewhere.
                    MyApplication.setUserSession(id_user,nama_user,email_user,foto_user,jk_user,token_user,type_user,expired_user, teks_user, status_expired);
                    MyApplication.setUser18Plus(jsonResponse.data.user_age_18_plus);
                    MyApplication.reloadUser();
                    // Runs only after a successful profile save, so the token check posts the
                    // login token kept just above.
                    checkLoginToken();

                } else{
                    MyApplication.showToast("Ada kesalahan saat memperbarui profil kamu.", Toast.LENGTH_LONG,context);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DUsers> call, Throwable t) {
                // Added to the shared logBundle under the key errrpr, next to the user fields, and
                // sent with the failure event.
                logBundle.putString("errrpr", t.getMessage());
                MyApplication.logFacebookEventWithParams("error_fetch_my_profile", logBundle, context);
            }
        });
    }

    /**
     * Asks the server whether this device's login token is still valid. A response with status "1"
     * and valid false shows a notice, logs out, opens WelcomeActivity and finishes this screen.
     * Any other status, parse error or network error leaves the session untouched.
     */
    private void checkLoginToken() {
        final String baseUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        final String apiKeyValue = AppUtils.decryptDefault(MyApplication.apiKey);

        StringRequest req = new StringRequest(Request.Method.POST,
                baseUrl+"check_login_token.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");

                    if (status.equals("1")) {
                        Boolean valid = jObj.getBoolean("valid");
                        if(!valid){
                            MyApplication.showAlertDialog("Sepertinya sesi login kamu sudah tidak valid lagi!, silahakan login ulang aplikasi kamu!", context);
                            MyApplication.logout();

                            Intent gohome = new Intent(MainActivity.this, WelcomeActivity.class);
                            startActivity(gohome);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Memposting parameter ke post url
                Map<String, String> p = new HashMap<>();
                p.put("key", apiKeyValue);
                p.put("token", MyApplication.loginToken);
                p.put("user_id", MyApplication.userId);
                return p;
            }
        };
        // Queued on the shared Volley queue under the tag check_token_login.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req, "check_token_login");
    }


    Dialog aboutDialog;
    /**
     * Builds the about dialog with no title and a transparent window background, so only the
     * layout's own background is drawn. The window attributes are copied before show and applied
     * after it with WRAP_CONTENT size.
     */
    private void showAboutDialog() {
        aboutDialog = new Dialog(this);
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDialog.setContentView(R.layout.dialog_about);
        aboutDialog.setCancelable(true);
        aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(aboutDialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //get the element from dialogs xml file
        TextView tv_version = (TextView) aboutDialog.findViewById(R.id.tv_version);
        // The version shown here is written in place, the same value checkAppUpdate compares with
        // the server's latest version.
        tv_version.setText("Version 2.5");

        aboutDialog.findViewById(R.id.bt_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.sendAnalyticsEvent("Contact US", "From About");
                AppUtils.openInBrowser("http://apps.movies.example/static/contact.php", "Kontak Kami", context);
            }
        });

        ImageButton bt_close = (ImageButton) aboutDialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutDialog.dismiss();
            }
        });
        Button bt_rate = (Button) aboutDialog.findViewById(R.id.bt_rate);
        bt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openPlayStore(context);
            }
        });

        aboutDialog.show();
        aboutDialog.getWindow().setAttributes(lWindowParams);
    }

    /**
     * Rating prompt with three ways out. Rate opens the store page and leaves the dialog open. The
     * close icon only dismisses it, so the prompt returns at the next interval. btn_tutup saves
     * boleh_tampil_rating as false, which stops checkRatingPrompt from showing it again.
     */
    private void showRatingDialog() {
        ratingDialog = new Dialog(context);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.dialog_rating_app);
        ratingDialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(ratingDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Button btn_rate = (Button)ratingDialog.findViewById(R.id.btn_rate);
        Button btn_tutup = (Button)ratingDialog.findViewById(R.id.btn_tutup);
        ImageButton bt_close = (ImageButton)ratingDialog.findViewById(R.id.bt_close);

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore(context);
            }
        });

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        btn_tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("boleh_tampil_rating", false);
                prefsEditor.commit();
                ratingDialog.dismiss();
            }
        });

        ratingDialog.show();
        // Applied after show so the full-width, wrap-height size set on lp takes effect on the
        // visible window.
        ratingDialog.getWindow().setAttributes(lp);
    }

}
