/*
 * Exercises the film list screens under Robolectric against the stub server started in setUp,
 * asserting on adapter contents, the failed view and the MovieDetail intent that a tap starts.
 * Each screen is opened through open, which builds it and then blocks in waitLoaded until the list
 * size moves or the failed view appears. scrollToEnd and pullToRefresh reuse that wait with the
 * count they start from. Before each test, MyApplication statics are reset and user 1 is signed
 * in. Some tests point apiUrl at a dead port to force a failure, then set it back to serverUrl so
 * a retry succeeds.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.nf21.pro.activities.CategoryMovies;
import net.nf21.pro.activities.FavoriteMovies;
import net.nf21.pro.activities.ListGenre;
import net.nf21.pro.activities.MovieDetail;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.NewMovies;
import net.nf21.pro.activities.PopulerMovies;
import net.nf21.pro.activities.RecomendedMovies;
import net.nf21.pro.activities.SearchMovies;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** The film list screens: paging, refresh, error and empty views, and each screen's own list. */
@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {

    /**
     * Base URL from this test's setUp; failure tests restore MyApplication.apiUrl to it so the
     * next retry reaches the server again.
     */
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        serverUrl = TestUtil.startServer().baseUrl();
        // The counts asserted below grow in steps of this value: 12 after the first page, 24 after
        // the second, then 30 when the server's total is reached.
        MyApplication.loadMore = 12;
        MyApplication.showAds = false;
        // User id "1" matters to the favourites test, which marks films for user 1 and expects
        // only those in the list.
        MyApplication.setUserSession("1", "Budi Santoso", "budi@example.org", "poster.png", "male",
                "t", 1, "", "", false);
    }

    /**
     * setup() drives the activity through create, start and resume; the wait from 0 then returns
     * once the first page is in or the failed view shows.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        waitLoaded(a, 0);
        return a;
    }

    /** Waits out the screens' one-second delay, then until the list grows from before or the failed view shows. */
    private static void waitLoaded(Activity a, int before) {
        // Idling 1100 ms rather than exactly 1000 leaves a margin, so the delayed load has been
        // posted before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Comparing against before instead of a target count lets one wait serve first loads (0),
        // later pages (the old count) and failures, which leave the count unchanged but show
        // lyt_failed.
        TestUtil.idleUntil(() -> count(a) != before || failedShown(a));
    }

    private static RecyclerView grid(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    private static int count(Activity a) {
        // This is the adapter's count of loaded items, not the number of rows currently laid out.
        return grid(a).getAdapter().getItemCount();
    }

    private static View row(Activity a, int position) {
        // Scrolling and idling first makes the RecyclerView lay out a holder for the position; for
        // an off-screen position, findViewHolderForAdapterPosition gives null and the next line
        // would throw.
        grid(a).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void scrollToEnd(Activity a) {
        int before = count(a);
        // Scrolling to the last loaded item is what asks for the next page; with 12 loaded, this
        // scrolls to position 11 and waits for the count to leave 12.
        grid(a).scrollToPosition(before - 1);
        waitLoaded(a, before);
    }

    private static boolean failedShown(Activity a) {
        // Both conditions must hold: the failed layout visible and the grid gone.
        return a.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE
                && grid(a).getVisibility() == View.GONE;
    }

    private static void pullToRefresh(Activity a) throws Exception {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_layout_category);
        // The listener is private, so it is read by reflection and onRefresh is called directly,
        // running the screen's refresh handler without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The wait is measured from 0, so it ends as soon as the list is non-empty or the failed
        // view shows.
        waitLoaded(a, 0);
    }

    /** Taps the film at position and returns the m_id of the MovieDetail it opens. */
    private static String tapFilm(Activity a, int position) {
        row(a, position).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap's intent
        // is read only once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetail.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("m_id");
    }

    private static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void newMoviesPagesUntilCountTotalRefreshesFromPageOneAndOpensDetail() throws Exception {
        // The first page holds 12 films, with "Frozen Frontier" on top.
        NewMovies a = open(NewMovies.class, new Intent());
        assertEquals(12, count(a));
        assertEquals("Frozen Frontier", text(row(a, 0), R.id.moviesTitle));
        scrollToEnd(a);
        assertEquals(24, count(a));
        // The third page adds only 6 films, since the server's list ends at 30.
        scrollToEnd(a);
        assertEquals(30, count(a));
        grid(a).scrollToPosition(29); // count_total reached: nothing more is asked for
        // Three seconds is well past the one-second delay, so a page request, had one been made,
        // would have finished and grown the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(30, count(a));
        assertEquals("Harbor Lights", text(row(a, 29), R.id.moviesTitle));

        // Refresh starts again from page one: the count drops from 30 back to 12, and the first
        // title is the same as before.
        pullToRefresh(a);
        assertEquals(12, count(a));
        assertEquals("Frozen Frontier", text(row(a, 0), R.id.moviesTitle));
        // The top film's m_id on the server is "30".
        assertEquals("30", tapFilm(a, 0));
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryLoadsThatPage() {
        NewMovies a = open(NewMovies.class, new Intent());
        // The first page has already loaded at this point, so only the next page's request fails.
        MyApplication.apiUrl = "http://127.0.0.1:9/"; // nothing listens there
        scrollToEnd(a);
        assertEquals(true, failedShown(a));
        assertEquals("Opppsss!", text(a.getWindow().getDecorView(), R.id.error_title));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen reports a missing connection under a different error
        // title than a failed request gets.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.bt_retry).performClick();
        // The wait is measured from 12 because the first page stays in the adapter while the
        // failed view is shown.
        waitLoaded(a, 12);
        assertEquals(true, failedShown(a));
        assertEquals("Whoops!", text(a.getWindow().getDecorView(), R.id.error_title));

        MyApplication.apiUrl = serverUrl;
        // With apiUrl pointing back at the server, the retry asks again for the page that failed.
        a.findViewById(R.id.bt_retry).performClick();
        waitLoaded(a, 12);
        assertEquals(View.VISIBLE, grid(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(24, count(a)); // page 2 again, not page 1
        assertEquals("Laughing Bridge", text(row(a, 23), R.id.moviesTitle));
    }

    @Test
    public void popularMoviesListsMostViewedFirstAndOpensDetail() {
        // The top two rows come in the server's most-viewed order; the second film has m_id "12".
        PopulerMovies a = open(PopulerMovies.class, new Intent());
        assertEquals("Spirit Lantern", text(row(a, 0), R.id.moviesTitle));
        assertEquals("Seoul Detective", text(row(a, 1), R.id.moviesTitle));
        assertEquals("12", tapFilm(a, 1));
    }

    @Test
    public void recommendedMoviesListsBestRatedFirstAndOpensDetail() {
        // Rows come in the server's best-rated order; the second film has m_id "5".
        RecomendedMovies a = open(RecomendedMovies.class, new Intent());
        assertEquals("Spirit Lantern", text(row(a, 0), R.id.moviesTitle));
        assertEquals("Skyward Tales", text(row(a, 1), R.id.moviesTitle));
        assertEquals("5", tapFilm(a, 1));
    }

    @Test
    public void categoryMoviesListsThatCategoryTitledByLabelOrName() {
        // category_name picks the films shown; category_label, when present, becomes the toolbar
        // title.
        Intent intent = new Intent().putExtra("category_name", "Horror").putExtra("category_label", "Film Horor");
        CategoryMovies a = open(CategoryMovies.class, intent);
        assertEquals("Film Horor", title(a));
        assertEquals(4, count(a));
        assertEquals("Kampung Hantu", text(row(a, 0), R.id.moviesTitle));
        assertEquals("19", tapFilm(a, 0));

        // Without a label, the title falls back to the category name itself.
        CategoryMovies unlabelled = open(CategoryMovies.class, new Intent().putExtra("category_name", "Chinese Movie"));
        assertEquals("Chinese Movie", title(unlabelled));
        assertEquals(3, count(unlabelled));
    }

    @Test
    public void searchMoviesRefusesEmptyQueryAndListsMatchingTitles() {
        // Built without open, because the search screen loads nothing until a query is submitted,
        // so there is nothing to wait for.
        SearchMovies a = Robolectric.buildActivity(SearchMovies.class, new Intent()).setup().get();
        EditText field = a.findViewById(R.id.et_search);
        // A query of only spaces counts as empty: the field gets an error and the list stays at 0.
        field.setText("  ");
        a.findViewById(R.id.bt_search).performClick();
        assertEquals(a.getString(R.string.search_empty_query), field.getError().toString());
        assertEquals(0, count(a));

        field.setText("night");
        a.findViewById(R.id.bt_search).performClick();
        // A successful search clears the field's earlier error.
        waitLoaded(a, 0);
        assertNull(field.getError());
        assertEquals(3, count(a)); // Crimson Night, Midnight Room 18, Midnight Static
        assertEquals("Crimson Night", text(row(a, 0), R.id.moviesTitle));
        assertEquals("28", tapFilm(a, 0));

        // A query with no matches shows the failed view, carrying the empty-search description
        // instead of a network error.
        field.setText("zzz");
        a.findViewById(R.id.bt_search).performClick();
        waitLoaded(a, 0);
        assertEquals(true, failedShown(a));
        assertEquals(a.getString(R.string.empty_search_movies), text(a.getWindow().getDecorView(), R.id.error_description));
    }

    @Test
    public void favoriteMoviesShowsEmptyViewThenTheUsersFavourites() throws Exception {
        // With no favourites stored yet, the screen shows the failed view holding the
        // empty-favourites text.
        FavoriteMovies a = open(FavoriteMovies.class, new Intent());
        assertEquals(true, failedShown(a));
        assertEquals(a.getString(R.string.empty_favorite_movies), text(a.getWindow().getDecorView(), R.id.error_description));

        // Favourites are written on the server directly. User 2's film 5 must not show for user 1,
        // which gives a count of 2 and not 3.
        for (String film : new String[] {"9", "2"}) { // user 1 marks two films, user 2 one
            toggleFavourite("1", film);
        }
        toggleFavourite("2", "5");
        pullToRefresh(a);
        assertEquals(View.VISIBLE, grid(a).getVisibility());
        assertEquals(2, count(a));
        assertEquals("The Last Ranger", text(row(a, 0), R.id.moviesTitle));
        // The film in row 1 has m_id "9"; row 0 holds "The Last Ranger".
        assertEquals("9", tapFilm(a, 1));
    }

    private void toggleFavourite(String user, String film) throws Exception {
        // A plain GET on the favourite endpoint; only the status code is checked, and the body is
        // not read.
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "action_favorit.php?user_id=" + user + "&aid=" + film).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void listGenreShowsCategoriesWithCountsAndOpensCategoryMovies() {
        MyApplication.apiUrl = "http://127.0.0.1:9/"; // the first load fails; retry loads the list
        ListGenre a = open(ListGenre.class, new Intent());
        assertEquals(true, failedShown(a));
        MyApplication.apiUrl = serverUrl;
        a.findViewById(R.id.bt_retry).performClick();
        waitLoaded(a, 0);
        // The retry fills the list with 17 categories, each showing its name and its film count.
        assertEquals(17, count(a));
        View first = row(a, 0);
        assertEquals("West Movie", text(first, R.id.category_name));
        assertEquals("8 Movies", text(first, R.id.category_num));

        // Tapping the third category passes that category's name to CategoryMovies as
        // category_name.
        row(a, 2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryMovies.class.getName(), next.getComponent().getClassName());
        assertEquals("Japanese Movie", next.getStringExtra("category_name"));
    }
}
