/*
 * Static helpers shared by the app's screens: they build intents that carry model fields as extras
 * to the detail, player, browser and premium activities, format relative times and dates in
 * Indonesian, convert screen units and column counts, queue downloads and banner ads, and derive
 * an app-signature hash through encryption and MD5. Several helpers read MyApplication's static
 * user fields (userType, userName, userEmail), so those must be set before the premium or chat
 * paths run. The class keeps no state beyond its time-unit constants. The nested item decoration
 * spaces grid cells by column position.
 */
package net.nf21.pro.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.nf21.pro.AppConfig;
import net.nf21.pro.activities.ActivityVideoPlayer;
import net.nf21.pro.activities.MovieDetail;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.MyBrowser;
import net.nf21.pro.activities.TagihanDetailActivity;
import net.nf21.pro.activities.UpgradePremium;
import net.nf21.pro.activities.gdrive_stream;
import net.nf21.pro.models.Movies;
import net.nf21.pro.models.Tagihan;

public class AppUtils {

    /**
     * Millisecond lengths of a minute, hour, day and week, used as both thresholds and divisors in
     * formatTimeAgo.
     */
    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;
    private static final long WEEK_MILLIS = 604800000L;

    /**
     * Return the native url to the page as string if Facebook app is installed on the device,
     * otherwise the original url.
     * Facebook app versions above and below 3002850 use a different url scheme.
     */
    public static String getFacebookUrl(Context context, String origUrl) {
        PackageManager packageManager = context.getPackageManager();
        String url;
        try {
            // Looks up the installed Facebook app; if it is absent, getPackageInfo throws
            // NameNotFoundException and the original url comes back unchanged.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            // Newer builds accept the whole web url inside a facewebmodal link, while older builds
            // need only the page name taken from after the domain.
            if (versionCode >= 3002850) { //newer versions of FB app
                Log.d("facebook api", "new");
                url = "fb://facewebmodal/f?href=";
                url += origUrl;
                return url;
            } else { //older versions
                Log.d("facebook api", "old");
                url = "fb://page/";
                url += getFacebookPageName(context, origUrl);
                return url;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("facebook api", "exception");
            return origUrl;
        }
    }

    public static String getFacebookPageName(Context context, String origUrl) {
        String ret = null;
        if(context == null) return ret;

        Log.d("Split string: ", origUrl + " ");

        try {
            // split takes a regex, so "." matches any character; any character followed by "com/" works as
            // the separator.
            String[] temp = origUrl.split(".com/");
            Log.d("Split string: ", temp[1] + " ");

            if (temp.length == 2) return temp[1];

        } catch (Exception e) { }

        return origUrl;
    }

    /**
     * Fits as many columns of the given dp width as the screen width in dp allows, truncating, and
     * never returns fewer than one. Example: 1080 px at density 3 is 360 dp; with 160 dp columns,
     * 360 / 160 truncates to 2.
     */
    public static int calculateColumnCount(Context context, int individualColumnWidth){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int columnCount = (int)(screenWidthDp / individualColumnWidth);
        return columnCount == 0 ? 1 : columnCount;
    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel, so 10 dp at
     * density 2.625 is 26.25 and becomes 26.
     */
    public static int dpToPx(int dp, Resources resource) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics()));
    }

    /**
     * Shows a thumbnail at 1% of the full size first, then cross-fades to the full image,
     * center-cropped to fill the view.
     */
    public static void loadImage(Context context, ImageView image, String url) {
        Glide.with(context)
                .load(url)
                .thumbnail(0.01f)
                .crossFade()
                .centerCrop()
                .into(image);
    }

    /**
     * Builds a request that also registers one device as a test device, loads it into the AdMob
     * view, adds that view to the layout at full width and height, and records 'admob' as the
     * current banner setting.
     */
    public static void showAdMobBanner(Context context, LinearLayout adLayout, com.facebook.ads.AdView fbAd, AdView adView) {
        //Load periklanan Admob Banner
        //Untuk test ads yang tampil di aplikasi ini
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("A9887F24AEFB61FB77E70033F91B9C3A");
        adView.loadAd(adRequest.build());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        adLayout.addView(adView, layoutParams);
        //set setting admob
        MyApplication.setBannerSetting("admob");
    }

    /**
     * Queues the download with the system DownloadManager, sending the given cookie string so the
     * server sees the same session, and saves it under the public Downloads directory as file_name
     * with a notification that stays after completion. The toast appears right after queuing, not
     * when the download ends.
     */
    public static void downloadFile(Context context, String file_url, String file_name, String mCookies) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file_url));
        //session cookie
        request.addRequestHeader("Cookie", mCookies);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);
        DownloadManager dm       = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        dm.enqueue(request);

        //ACTION_OPEN_DOCUMENT intent, built but not started
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        Toast.makeText(context, "Downloading File : " + file_name + " ... file saved in Internal storage folder Downloads", Toast.LENGTH_LONG).show();

    }

    /**
     * When tipe_video is true, or the id looks like an RTMP or HLS (.m3u8) stream,
     * ActivityVideoPlayer plays it; any other id goes to gdrive_stream. tipe_video is unboxed
     * here, so a null Boolean throws NullPointerException.
     */
    public static void openVideoPlayer(Context context, String videoID, String fileName, String session, Boolean tipe_video) {

        Intent i = null;
        if (!tipe_video) {
            if (videoID.contains("rtmp://") || videoID.contains(".m3u8")) {
                i = new Intent(context, ActivityVideoPlayer.class);
            }else{
                i = new Intent(context, gdrive_stream.class);
            }
        }else{
            i = new Intent(context, ActivityVideoPlayer.class);
        }

        i.putExtra("cookies", session);
        i.putExtra("streaming", videoID);
        i.putExtra("file_name", fileName);
        context.startActivity(i);
    }

    /**
     * Throws NumberFormatException for empty or non-numeric text, so callers must handle that.
     */
    public static int parseToInt(String number) {
        return Integer.parseInt(number);
    }

    //Time Adapter
    public static String formatTimeAgo(long returnTime) {

        // Values below 10^12 are taken as Unix seconds and scaled to milliseconds, e.g.
        // 1,700,000,000 becomes 1,700,000,000,000.
        if (returnTime < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            returnTime *= 1000;
        }

        long now = System.currentTimeMillis();
        // Future and non-positive times yield the 'xx' marker instead of a relative phrase.
        if (returnTime > now || returnTime <= 0) {
            return "xx";
        }

        // Buckets the age: under one minute, one minute, whole minutes up to 49, then 50 to 89
        // minutes all read as one hour, whole hours below 24, 'yesterday' below 48 hours. Example:
        // 3h20m is 12,000,000 ms, and 12,000,000 / 3,600,000 truncates to 3 hours.
        final long diff = now - returnTime;
        if (diff < MINUTE_MILLIS) {
            return "baru saja";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 menit yang lalu";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " menit yang lalu";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1 jam lalu";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " jam yang lalu";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "Kemarin";
        } else if (diff / DAY_MILLIS < 7) {
            return diff / DAY_MILLIS + " hari yang lalu";
        } else if (diff / DAY_MILLIS > 7 && diff / WEEK_MILLIS <= 4) {
            return diff / WEEK_MILLIS  + " minggu yang lalu";
        } else if (diff / WEEK_MILLIS > 4) {
            return formatDate(returnTime);
        } else {
            return diff / DAY_MILLIS + " hari yang lalu";
        }
    }

    /**
     * Uses the device's default locale, so month names follow the system language; any formatting
     * exception gives the same 'xx' marker formatTimeAgo uses.
     */
    public static String formatDate(long returnTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy");
            Date netDate = (new Date(returnTime));
            return sdf.format(netDate);
        } catch (Exception ex) {
            return "xx";
        }
    }

    /**
     * For each signing certificate: a SHA-1 digest, Base64 text, encryption keyed by the package
     * name, then MD5 hex. Base64.DEFAULT appends a newline, which becomes part of the encrypted
     * text, so anything recomputing the hash must include it. With several signatures only the
     * last one's hash is returned; a failure is logged and leaves null, or the hash of a signature
     * processed earlier.
     */
    public static String getAppSignatureHash(Context context) {
        String hash = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                // enkripsi hash
                hash = encryptForPackage(hash, context);
                // md5 hasil enkripsi
                hash = md5Hex(hash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return hash;
    }

    /* enkripsi dengan nama package */
    public static String encryptForPackage(String code, Context context) {
        // Passes the package name as CryptoHelper's first argument, where encryptDefault and
        // decryptDefault pass the fixed 'utils'; a value encrypted by one pair is decrypted by the
        // matching pair, which passes the same three arguments.
        return CryptoHelper.getInstance(context.getApplicationContext().getPackageName(), "Utils", AppConfig.ENCRYPTION_IV).encrypt(code);
    }

    public static String encryptDefault(String code) {
        return CryptoHelper.getInstance("utils", "Utils", AppConfig.ENCRYPTION_IV).encrypt(code);
    }

    public static String decryptDefault(String code) {
        return CryptoHelper.getInstance("utils", "Utils", AppConfig.ENCRYPTION_IV).decrypt(code);
    }

    public static String decryptForPackage(String code, Context context) {
        return CryptoHelper.getInstance(context.getApplicationContext().getPackageName(), "Utils", AppConfig.ENCRYPTION_IV).decrypt(code);
    }

    /**
     * Returns '::' followed by the Unix time in seconds one hour ahead, e.g. at second 1,000 it
     * returns '::4600'.
     */
    public static String generateToken() {
        long currentTime = System.currentTimeMillis() / 1000;
        return "::" + String.valueOf(currentTime + 3600); //aktip 1 jam, selebihnya kadaluarsa
    }

    /**
     * Hex-encodes the MD5 digest of the text's bytes in the default charset. Each byte is masked
     * with 0xFF so negative bytes read as 0 to 255 and is left-padded to two digits, e.g. 0x0A
     * becomes '0a', giving 32 lowercase characters. Returns empty text if MD5 is unavailable.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                StringBuilder result = new StringBuilder(Integer.toHexString(b & 0xFF));
                while (result.length() < 2) {
                    result.insert(0, "0");
                }
                hex.append(result);
            }
            return hex.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openInBrowser(String url, String title, Context context) {
        Intent intent = new Intent(context, MyBrowser.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Wraps the drawable with the support library so tinting also works on older platform
     * versions; callers must use the returned wrapper, since that is what carries the tint.
     */
    public static Drawable tintDrawable(Drawable d, int color) {
        Drawable wrapped = android.support.v4.graphics.drawable.DrawableCompat.wrap(d);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static void openPlayStore(Context context){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Copies each movie field into an extra with an 'm_' key for MovieDetail; a field added to
     * Movies reaches that screen only if it is also put here.
     */
    public static void openMovieDetail(Context context, Movies _movie){
        Intent intent = new Intent(context, MovieDetail.class);
        intent.putExtra("m_id", _movie.id);
        intent.putExtra("m_title", _movie.title);
        intent.putExtra("m_tipe", _movie.tipe);
        intent.putExtra("m_category", _movie.category);
        intent.putExtra("m_hits", _movie.hits);
        intent.putExtra("m_image", _movie.image);
        intent.putExtra("m_jumlah_favorit", _movie.jumlah_favorit);
        intent.putExtra("m_is_premium", _movie.is_premium);
        intent.putExtra("m_is_sub", _movie.is_sub);
        context.startActivity(intent);
    }

    /**
     * userType 2 marks a premium user, for whom the label switches to the renewal wording; the
     * chosen label goes to both analytics calls before the upgrade screen opens.
     */
    public static void openUpgradePremium(Context context, String placement){

        String TitleMenu = "Upgrade Premium";

        //jika ingin perpanjang
        if ( MyApplication.userType == 2 ){
            TitleMenu = "Perpanjang Premium";
        }

        MyApplication.sendAnalyticsEvent("Klik Menu Upgrade Premium", TitleMenu);
        MyApplication.logFacebookEvent(TitleMenu, context);
        context.startActivity(new Intent(context, UpgradePremium.class));

    }

    /**
     * Passes every bill field under a 't_' key and logs each value through the app's debug logger
     * before opening TagihanDetailActivity.
     */
    public static void openBillDetail(Context context, Tagihan _bill){

        Intent intent = new Intent(context, TagihanDetailActivity.class);

        intent.putExtra("t_id", _bill.id);
        intent.putExtra("t_total", _bill.total);
        intent.putExtra("t_status", _bill.status);
        intent.putExtra("t_siklus", _bill.siklus);
        intent.putExtra("t_metode", _bill.metode);
        intent.putExtra("t_created", _bill.created);
        intent.putExtra("t_due_date", _bill.due_date);
        intent.putExtra("t_active", _bill.active);
        intent.putExtra("t_tanggal", _bill.tanggal);
        intent.putExtra("t_status_konfirmasi", _bill.status_konfirmasi);

        MyApplication.logDebug("t_id : " + _bill.id);
        MyApplication.logDebug("t_total : " + _bill.total);
        MyApplication.logDebug("t_status : " + _bill.status);
        MyApplication.logDebug("t_siklus : " + _bill.siklus);
        MyApplication.logDebug("t_metode : " + _bill.metode);
        MyApplication.logDebug("t_created : " + _bill.created);
        MyApplication.logDebug("t_due_date : " + _bill.due_date);
        MyApplication.logDebug("t_active : " + _bill.active);
        MyApplication.logDebug("t_tanggal : " + _bill.tanggal);
        MyApplication.logDebug("t_status_konfirmasi : " + _bill.status_konfirmasi);
        context.startActivity(intent);
    }

    /**
     * Configures the chat SDK with gallery picks allowed and camera capture off, copies the user's
     * name and email from MyApplication, and reports is_premium as 'Yes' only for userType 2
     * before opening the conversation list.
     */
    public static void initFreshchat(Context context) {

        FreshchatConfig freshConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY");
        freshConfig.setGallerySelectionEnabled(true); // user may select images from the phone gallery
        freshConfig.setCameraCaptureEnabled(false); // user may not capture new images from the camera

        Freshchat.getInstance(context).init(freshConfig);

        FreshchatUser user = Freshchat.getInstance(context).getUser();

        user.setFirstName(MyApplication.userName);
        user.setEmail(MyApplication.userEmail);
        Freshchat.getInstance(context).setUser(user);

        Map<String, String> userMeta = new HashMap<String, String>();
        userMeta.put("is_premium", "No");

        if(MyApplication.userType == 2 ) userMeta.put("is_premium", "Yes");

        Freshchat.getInstance(context).setUserProperties(userMeta);
        Freshchat.showConversations(context);
    }

    /**
     * Spaces grid cells evenly by dividing the gap among the columns; spanCount must equal the
     * layout's span count and items must fill rows left to right, since the column is computed as
     * position modulo spanCount.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges, neighbouring right and left insets add up to spacing, so the outer
            // margins equal the inner gaps. Example: spacing 30 with 3 columns gives left/right of
            // 30/10, 20/20 and 10/30.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer insets are zero: spacing 30 with 3 columns gives 0/20,
                // 10/10 and 20/0, so every inner gap is 30 and the cells stay equal in width; only
                // rows after the first get a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
