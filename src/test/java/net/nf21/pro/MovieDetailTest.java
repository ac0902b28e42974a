/*
 * Checks MovieDetail against the local test server. Each test sets a session directly, then builds
 * the screen's intent by passing a film fetched through the app's own API service to
 * AppUtils.openMovieDetail. launch waits until either the content view or the error view shows.
 * Clicks idle the main looper so later clicks are not swallowed. Results are read from started
 * intents, the DownloadManager shadow, DatabaseHelper's recent history, toasts and a fresh
 * FavoriteMovies screen. Some tests change MyApplication statics partway through to switch server,
 * age flag or page size.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import net.nf21.pro.activities.ActivityVideoPlayer;
import net.nf21.pro.activities.CategoryMovies;
import net.nf21.pro.activities.FavoriteMovies;
import net.nf21.pro.activities.LihatKomentarActivity;
import net.nf21.pro.activities.MovieDetail;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.MyBrowser;
import net.nf21.pro.activities.UpgradePremium;
import net.nf21.pro.activities.VerifyAge;
import net.nf21.pro.activities.gdrive_stream;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.models.Recent;
import net.nf21.pro.util.DatabaseHelper;
import net.nf21.pro.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // openShowsFilmAndItsCategoryRow reads the views and favourites line from txt_views.
        MyApplication.showStats = true;
    }

    /** Seeded users: 1 Budi (free, not 18+), 2 Sari (premium). */
    private static void signIn(String id, int type, String age18) {
        // Id "1" picks the free seeded user's details, and any other id gets the premium user's.
        boolean budi = id.equals("1");
        // The type is passed separately, so a test can pair either user with any type. The expiry
        // flag is always false here.
        MyApplication.setUserSession(id, budi ? "Budi Santoso" : "Sari Dewi",
                budi ? "budi@example.org" : "sari@example.org", "", budi ? "male" : "female",
                "t", type, "", "", false);
        // "1" marks the user as verified 18+ and "0" as not.
        MyApplication.setUser18Plus(age18);
    }

    /** Opens the film as the lists do: AppUtils.openMovieDetail with the server's film. */
    private static Intent detailIntent(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // execute() runs the call synchronously on the test thread, and body() is the film exactly
        // as the server returns it.
        AppUtils.openMovieDetail(app, ApiClient.createApiService().getMovie("k", "h", id).execute().body());
        // openMovieDetail starts MovieDetail from the application context, so the intent is read
        // from the application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    private static MovieDetail open(String id) throws Exception {
        return launch(detailIntent(id));
    }

    private static MovieDetail launch(Intent intent) {
        MovieDetail a = Robolectric.buildActivity(MovieDetail.class, intent).setup().get();
        // Either view showing ends the wait, which lets the failure test launch with the same
        // helper.
        TestUtil.idleUntil(() -> a.findViewById(R.id.moviesContent).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.error_msg).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(MovieDetail a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and idles: ButterKnife's click debounce stays shut until its posted re-enable runs. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MovieDetail a, int id) {
        click(a.findViewById(id));
    }

    private static Intent next(MovieDetail a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void openShowsFilmAndItsCategoryRow() throws Exception {
        signIn("1", 1, "0");
        MovieDetail a = open("1");
        assertEquals("Harbor Lights", text(a, R.id.txt_title));
        assertEquals("West Movie,Thriller", text(a, R.id.txt_category));
        // The view count and favourites count are joined as "<views> views | <favourites>
        // favorit".
        assertEquals("5402 views | 41 favorit", text(a, R.id.txt_views));
        ImageView poster = a.findViewById(R.id.moviesImage);
        // The poster arrives asynchronously, so the test waits for a drawable rather than checking
        // at once.
        TestUtil.idleUntil(() -> poster.getDrawable() != null); // the server's poster.png
        // getLastLoadData gives the HTML last passed to the WebView's loadData. The year, genre
        // and quality must appear in it.
        String details = shadowOf((WebView) a.findViewById(R.id.moviesContent)).getLastLoadData().data;
        assertTrue(details, details.contains("2021") && details.contains("Thriller") && details.contains("HD"));

        TextView more = a.findViewById(R.id.seall_film_lainya);
        TestUtil.idleUntil(() -> more.getVisibility() == View.VISIBLE);
        assertEquals("MORE", more.getText().toString());
        assertEquals("Film West Movie Lainya", text(a, R.id.txt_lainya));
        RecyclerView row = a.findViewById(R.id.recyclerViewlainya);
        assertEquals(8, row.getAdapter().getItemCount()); // the seed's West Movie films
        click(more);
        Intent cat = next(a);
        assertEquals(CategoryMovies.class.getName(), cat.getComponent().getClassName());
        assertEquals("West Movie", cat.getStringExtra("category_name"));
    }

    @Test
    public void failedLoadShowsErrorAndRetryReloads() throws Exception {
        signIn("1", 1, "0");
        Intent intent = detailIntent("1");
        String live = MyApplication.apiUrl;
        // Switched only after detailIntent, which still needs the server to fetch the film.
        MyApplication.apiUrl = "http://127.0.0.1:9/"; // nothing listens there
        MovieDetail a = launch(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_msg).getVisibility());
        assertEquals(a.getString(R.string.detail_error_load), text(a, R.id.txt_error_msg));
        // The row's MORE button is reused as RETRY when loading fails.
        TextView retry = a.findViewById(R.id.seall_film_lainya);
        TestUtil.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("RETRY", retry.getText().toString());

        MyApplication.apiUrl = live;
        click(retry);
        // MORE returning means the category row reloaded after the retry tap.
        TestUtil.idleUntil(() -> retry.getText().toString().equals("MORE"));
        // A retry tap starts no activity.
        assertNull(next(a));
        click(a, R.id.img_play); // a failed film is loaded again
        TestUtil.idleUntil(() -> a.findViewById(R.id.moviesContent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.error_msg).getVisibility());
    }

    @Test
    public void premiumFilmIsRefusedToFreeUser() throws Exception {
        // The 18+ flag is set, so the refusal below comes from the premium check and not the age
        // check.
        signIn("1", 1, "1");
        MovieDetail a = open("2");
        // The upgrade card stays hidden until a refused play or download.
        assertEquals(View.GONE, a.findViewById(R.id.cv_saran_upgrade).getVisibility());
        click(a, R.id.img_play);
        click(a, R.id.bt_download);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_saran_upgrade).getVisibility());
        // Both refused actions end in a dialog, with no intent, no download request and no history
        // row.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(next(a));
        assertEquals(0, downloads().getRequestCount());
        assertEquals(0, new DatabaseHelper(a).getRecentCount());

        // The card's button leads to UpgradePremium.
        click(a, R.id.bt_upgrade);
        assertEquals(UpgradePremium.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void playRecordsHistoryAndOpensThePlayerForTheLink() throws Exception {
        signIn("2", 2, "0");
        // Film 28 needs age verification, and this user's flag is "0".
        MovieDetail adult = open("28");
        click(adult, R.id.img_play);
        assertEquals(VerifyAge.class.getName(), next(adult).getComponent().getClassName());
        // A play stopped by the age gate writes no history.
        assertEquals(0, new DatabaseHelper(adult).getRecentCount());

        MyApplication.setUser18Plus("1");
        MovieDetail a = open("1"); // an .m3u8 link
        click(a, R.id.img_play);
        Intent hls = next(a);
        assertEquals(ActivityVideoPlayer.class.getName(), hls.getComponent().getClassName());
        String link = "https://stream.example.org/hls/harbor-lights/index.m3u8";
        assertEquals(link, hls.getStringExtra("streaming"));
        // Playing the same film a second time still leaves one history row. next(a) only takes
        // that intent off the queue.
        click(a, R.id.img_play);
        next(a);
        List<Recent> history = new DatabaseHelper(a).getAllRecent();
        assertEquals(1, history.size());
        assertEquals("1", history.get(0).getAid());
        assertEquals("Harbor Lights", history.get(0).getTitle());

        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class, hls).setup().get();
        // mUri is VideoView's private field, read by reflection. The cast to Object picks
        // String.valueOf(Object), so a null shows as "null" instead of throwing.
        assertEquals(link, String.valueOf((Object) ReflectionHelpers.getField(player.findViewById(R.id.video_view), "mUri")));

        // The earlier activity is reused, and setUser18Plus("1") above now lets it play.
        click(adult, R.id.img_play); // now verified; an .mp4 link
        Intent other = next(adult);
        // The .m3u8 link went to ActivityVideoPlayer, while this .mp4 link goes to gdrive_stream,
        // which loads it in a WebView.
        assertEquals(gdrive_stream.class.getName(), other.getComponent().getClassName());
        gdrive_stream web = Robolectric.buildActivity(gdrive_stream.class, other).setup().get();
        assertEquals("https://video.example.net/files/crimson-night.mp4",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Two different films played, so two history rows.
        assertEquals(2, new DatabaseHelper(a).getRecentCount());
    }

    private static org.robolectric.shadows.ShadowDownloadManager downloads() {
        // The shadow records requests enqueued with the system DownloadManager, in order.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadRequestsTheFilmLink() throws Exception {
        signIn("2", 2, "0");
        MovieDetail a = open("2");
        click(a, R.id.bt_download);
        // Exactly one request, for the film's own video link.
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request req = downloads().getRequest(0);
        assertEquals("https://video.example.net/files/the-last-ranger.mp4",
                shadowOf(req).getUri().toString());
    }

    @Test
    public void trailerOpensBrowserAndCommentsOpenTheFilmsComments() throws Exception {
        signIn("1", 1, "0");
        MovieDetail a = open("12");
        click(a, R.id.bt_trailer);
        Intent browser = next(a);
        assertEquals(MyBrowser.class.getName(), browser.getComponent().getClassName());
        // The query is the title with "+" for spaces, followed by "+trailer".
        assertEquals("https://www.youtube.com/results?search_query=Seoul+Detective+trailer",
                browser.getStringExtra("url"));

        // The comment count loads after the film, so the button is clicked once its text shows the
        // count.
        TestUtil.idleUntil(() -> text(a, R.id.btn_show_komentar).contains("1"));
        click(a, R.id.btn_show_komentar);
        Intent comments = next(a);
        assertEquals(LihatKomentarActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("12", comments.getStringExtra("m_id"));
        assertEquals("Seoul Detective", comments.getStringExtra("m_title"));
        // The count is passed as the string "1", not as an int.
        assertEquals("1", comments.getStringExtra("jumlah_komentar"));
    }

    @Test
    public void favouriteButtonTogglesTheFilmInFavorites() throws Exception {
        signIn("1", 1, "0");
        MovieDetail a = open("3");
        View fav = a.findViewById(R.id.img_fav);
        click(fav);
        // The toast comes after the server answers the favourite call.
        TestUtil.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.detail_fav_added), ShadowToast.getTextOfLatestToast());
        assertEquals(android.R.drawable.btn_star_big_on,
                shadowOf(((ImageView) fav).getDrawable()).getCreatedFromResId());
        // Only the end is checked, since the views part stays the same.
        assertTrue(text(a, R.id.txt_views).endsWith("20 favorit"));
        favourites(1);

        // Reopened after a newer favourite, with a page of one: the star is on from page 2.
        TestUtil.read("action_favorit.php?key=k&user_id=1&aid=4");
        // With a page size of 1, film 3 sits on page 2 of the favourites, so MovieDetail has to
        // look past page 1 to light the star. The size goes back to 12 once it has.
        MyApplication.loadMore = 1;
        ImageView star = open("3").findViewById(R.id.img_fav);
        TestUtil.idleUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == android.R.drawable.btn_star_big_on);
        MyApplication.loadMore = 12;
        // Cleared so the wait below sees the removal toast, not the earlier one.
        ShadowToast.reset();
        click(star);
        TestUtil.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.detail_fav_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star.getDrawable()).getCreatedFromResId());
        favourites(1); // film 4 stays
    }

    /** FavoriteMovies comes to show this many films (none: its empty view). */
    private static void favourites(int expected) {
        // A new FavoriteMovies screen each call, so it reloads from the server.
        FavoriteMovies f = Robolectric.buildActivity(FavoriteMovies.class).setup().get();
        RecyclerView grid = f.findViewById(R.id.recycler_view);
        // Expecting zero also requires lyt_failed to show, since the count is already 0 before
        // loading finishes.
        TestUtil.idleUntil(() -> grid.getAdapter().getItemCount() == expected
                && (expected > 0 || f.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE));
    }
}
