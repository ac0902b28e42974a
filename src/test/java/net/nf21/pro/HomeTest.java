/*
 * Checks MainActivity in Robolectric against the local test server that TestUtil starts. setUp
 * primes the MyApplication statics, grants the requested permissions and signs in a seeded user,
 * so every launch finds a session. The row helpers read each row by binding every adapter position
 * into a fresh view holder. The click helpers return the next intent recorded by the activity
 * shadow, so buttons are judged by the screen they would open. Several tests launch MainActivity
 * more than once and rely on what the app keeps between those launches. Dialogs are found by a
 * view id unique to their layout.
 */
package net.nf21.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.nf21.pro.activities.*;
import net.nf21.pro.adapters.MovieAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** MainActivity's five rows, their RETRY / MORE buttons, the row rotation and the start-up dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Listed in the same order as the see-all buttons in failedRowsOfferRetryAndReloadOnTap.
     * allRowsFilled needs every one of them non-empty, so one row left empty keeps any wait on it
     * from succeeding.
     */
    private static final int[] ROWS = {R.id.recyclerViewterbaru, R.id.recyclerViewrekomendasi,
            R.id.recyclerViewlainya, R.id.recyclerViewnegara, R.id.recyclerViewgenre};

    @Before
    public void setUp() throws Exception {
        // Must come before signIn, because signIn reads login.php from the server that prepare
        // starts.
        prepare();
        signIn("budi@example.org", "budi123", 0); // the seeded free user
    }

    /** Signs a seeded user in at the server and keeps the session as ActivityLogin does (type 0: the server's). */
    static JSONObject signIn(String email, String password, int type) throws Exception {
        // The query is built by concatenation and only the "data" object is kept. A missing field
        // makes getString throw JSONException, which fails the test in setup.
        JSONObject u = new JSONObject(TestUtil.read("login.php?email=" + email + "&password=" + password)).getJSONObject("data");
        // A positive type overrides the server's. For example, signIn(..., 2) stores 2, while 0 or
        // a negative value stores u.getInt("type").
        MyApplication.setUserSession(u.getString("id"), u.getString("name"), u.getString("email"), u.getString("image"),
                u.getString("gender"), u.getString("login_token"), type > 0 ? type : u.getInt("type"),
                u.getString("expirated"), u.getString("teks_expirated"), u.getBoolean("is_expirated"));
        // Returned so a caller can read fields beyond those stored in the session.
        return u;
    }

    /** A fresh server and the settings Splash would leave, for a user who allowed the permissions earlier. */
    static void prepare() throws Exception {
        TestUtil.startServer();
        // updateDialogOnlyWhenServerVersionDiffers expects no update dialog with "2.5" and one
        // with "2.6", so this value must match what MainActivity compares it with.
        MyApplication.latestVersion = "2.5";
        // Set high enough that tests launching only a few times see no rating dialog.
        // ratingPromptEveryIntervalUntilNever lowers it to 2.
        MyApplication.ratingInterval = 5;
        MyApplication.showAds = false;
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission listed in the manifest, so MainActivity starts with them already
        // held. The cancelled-request case is driven by calling the callback directly.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    static MainActivity launch(Intent intent) {
        // setup() runs create, start and resume and makes the activity visible before returning
        // it.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Titles the row shows, bound through its adapter's own view holders. */
    private static List<String> titles(MainActivity a, int row) {
        RecyclerView rv = a.findViewById(row);
        MovieAdapter adapter = (MovieAdapter) rv.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a new holder per position instead of reading laid-out children, so positions
            // off screen are counted too. View type 0 is passed for every item.
            MovieAdapter.MovieViewHolder h = (MovieAdapter.MovieViewHolder) adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(h, i);
            titles.add(text(h.titleView));
        }
        return titles;
    }

    private static boolean allRowsFilled(MainActivity a) {
        // Returns false at the first empty row, so the rows behind it are not bound.
        for (int row : ROWS) if (titles(a, row).isEmpty()) return false;
        return true;
    }

    private static Intent click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // The shadow hands out each started intent once, in order, and gives null when none is
        // waiting. The RETRY assertions rely on that null.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void rowsFillFromServerAndOpenTheirScreens() throws Exception {
        MainActivity a = launch();
        // Rows load asynchronously, so the assertions below wait until all five have titles.
        TestUtil.idleUntil(() -> allRowsFilled(a));

        // The expected list comes from the same endpoint with page=1&limit=30. The row must show
        // exactly those titles in that order.
        JSONArray newest = new JSONObject(TestUtil.read("m_by_new.php?page=1&limit=30")).getJSONArray("data");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < newest.length(); i++) expected.add(newest.getJSONObject(i).getString("title"));
        assertEquals(expected, titles(a, R.id.recyclerViewterbaru));
        // first launch: the first country and genre, filled with films of theirs
        assertEquals("Film Barat", text(a.findViewById(R.id.txt_negara)));
        assertEquals("Film Aksi", text(a.findViewById(R.id.txt_genre)));
        assertTrue(titles(a, R.id.recyclerViewnegara).containsAll(List.of("Harbor Lights", "Frozen Frontier")));
        assertTrue(titles(a, R.id.recyclerViewgenre).containsAll(List.of("Seoul Detective", "Rising Tiger")));

        assertEquals(NewMovies.class.getName(), click(a, R.id.seall_film_terbaru).getComponent().getClassName());
        assertEquals(RecomendedMovies.class.getName(), click(a, R.id.seall_film_rekomendasi).getComponent().getClassName());
        Intent country = click(a, R.id.seall_film_negara);
        assertEquals(CategoryMovies.class.getName(), country.getComponent().getClassName());
        // Both extras are joined with "/" so a single assertion checks the name and the label.
        assertEquals("West Movie/Film Barat", country.getStringExtra("category_name") + "/" + country.getStringExtra("category_label"));
        Intent genre = click(a, R.id.seall_film_genre);
        assertEquals("Action/Film Aksi", genre.getStringExtra("category_name") + "/" + genre.getStringExtra("category_label"));
        assertEquals(NewMovies.class.getName(), click(a, R.id.btn_load_more).getComponent().getClassName());

        RecyclerView row = a.findViewById(R.id.recyclerViewterbaru);
        // findViewHolderForAdapterPosition gives null unless position 0 is laid out, so this needs
        // the row already measured and showing its first item.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent film = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetail.class.getName(), film.getComponent().getClassName());
        // JSONObject.getString turns numbers into text, so numeric fields such as hits are
        // compared with the string extras as text. The key is passed as the failure message.
        for (String key : new String[]{"id", "title", "tipe", "category", "hits", "image", "jumlah_favorit", "is_premium", "is_sub"}) {
            assertEquals(key, newest.getJSONObject(0).getString(key), film.getStringExtra("m_" + key));
        }
    }

    @Test
    public void failedRowsOfferRetryAndReloadOnTap() {
        String up = MyApplication.apiUrl;
        // Every row request fails, which turns each see-all button's text into RETRY.
        MyApplication.apiUrl = "http://127.0.0.1:9/"; // nothing listens there
        MainActivity a = launch();
        int[] buttons = {R.id.seall_film_terbaru, R.id.seall_film_rekomendasi, R.id.seall_film_lainya, R.id.seall_film_negara, R.id.seall_film_genre};
        TestUtil.idleUntil(() -> {
            for (int b : buttons) if (!"RETRY".equals(text(a.findViewById(b)))) return false;
            return true;
        });
        // Restored only after all five buttons show RETRY, so the taps below reload from the live
        // server.
        MyApplication.apiUrl = up;
        for (int b : buttons) assertNull(click(a, b)); // reloads, opens nothing
        TestUtil.idleUntil(() -> allRowsFilled(a));
        // once loaded, the button opens the full list again
        assertEquals(NewMovies.class.getName(), click(a, R.id.seall_film_terbaru).getComponent().getClassName());
    }

    @Test
    public void countryAndGenreRowsRotateOneStepEachLaunchAndWrap() {
        // Stores the saved country index 5 and genre index 8 in the file and keys MainActivity
        // reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_DATA_nfduasatu_pro", 0).edit()
                .putInt("main_negara_sekarang", 5).putInt("main_genre_sekarang", 8).commit();
        // The third launch shows the same pair as a first launch, so both lists wrap to their
        // start after the entries the first two launches show.
        for (String expected : new String[]{"Film Thailand Film Animasi", "Film Indonesia Film Misteri", "Film Barat Film Aksi"}) {
            MainActivity a = launch();
            assertEquals(expected, text(a.findViewById(R.id.txt_negara)) + " " + text(a.findViewById(R.id.txt_genre)));
        }
    }

    private static List<Dialog> shownWith(int viewId) {
        List<Dialog> found = new ArrayList<>();
        // ShadowDialog keeps dialogs that were already closed, so isShowing filters them out.
        // Filtering also lets later launches count only their own dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) found.add(d);
        return found;
    }

    @Test
    public void cancelledPermissionRequestWarns() {
        MainActivity a = launch();
        // Request code 10 with empty permission and result arrays is the form a cancelled request
        // takes.
        a.onRequestPermissionsResult(10, new String[0], new int[0]); // the request was cancelled
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).startsWith("Without giving permission"));
    }

    @Test
    public void updateDialogOnlyWhenServerVersionDiffers() {
        launch();
        assertTrue(shownWith(R.id.txt_update).isEmpty());
        // Changed before the second launch. The first launch's dialogs are still listed, but it
        // showed no update dialog.
        MyApplication.latestVersion = "2.6";
        MainActivity a = launch();
        Dialog update = shownWith(R.id.txt_update).get(0);
        assertEquals("Update your app to version 2.6", text(update.findViewById(R.id.txt_update)));
        update.findViewById(R.id.btn_update).performClick();
        // btn_update must start an ACTION_VIEW intent. Only the action is checked, not its data.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationDialogsRememberDontShowAgainPerNotification() {
        MainActivity a = launch();
        // The server's notifications produce three dialogs that carry a don't-show-again checkbox.
        TestUtil.idleUntil(() -> shownWith(R.id.ckdontshow).size() == 3);
        for (Dialog d : shownWith(R.id.ckdontshow)) {
            String title = text(d.findViewById(R.id.mainTitle));
            // only the notification with an action offers to open it
            boolean hasAction = title.equals("Promo Premium");
            // The title is the failure message, so a mismatch names the dialog.
            assertEquals(title, hasAction, d.findViewById(R.id.btn_buka).getVisibility() == View.VISIBLE);
            if (hasAction) {
                d.findViewById(R.id.btn_buka).performClick();
                Intent open = shadowOf(a).getNextStartedActivity();
                assertEquals(MyBrowser.class.getName(), open.getComponent().getClassName());
                assertEquals("https://example.org/promo", open.getStringExtra("url"));
            }
            ((CheckBox) d.findViewById(R.id.ckdontshow)).setChecked(title.equals("Selamat Datang"));
            // Closing hides the dialog, so shownWith after the next launch counts only the new
            // dialogs.
            d.findViewById(R.id.btn_tutup).performClick();
        }
        launch();
        // Two of the three return: the two that were left unticked.
        TestUtil.idleUntil(() -> shownWith(R.id.ckdontshow).size() == 2);
        for (Dialog d : shownWith(R.id.ckdontshow)) {
            assertFalse("Selamat Datang".equals(text(d.findViewById(R.id.mainTitle))));
        }
    }

    @Test
    public void ratingPromptEveryIntervalUntilNever() {
        // With an interval of 2, the first launch shows no prompt and the second does.
        MyApplication.ratingInterval = 2;
        launch();
        assertTrue(shownWith(R.id.btn_rate).isEmpty());
        launch();
        Dialog rating = shownWith(R.id.btn_rate).get(0);
        // The two launches after this reach the next interval but still show no rating dialog.
        rating.findViewById(R.id.btn_tutup).performClick(); // never again
        launch();
        launch();
        assertTrue(shownWith(R.id.btn_rate).isEmpty());
    }

    private static boolean purchaseMessageShown() {
        // Matches the message by the prefix that contains the plan name passed in the extra.
        return shownWith(android.R.id.message).stream().anyMatch(d -> text(d.findViewById(android.R.id.message))
                .startsWith("Selamat kamu berhasil membeli paket 1 Tahun"));
    }

    @Test
    public void purchaseMessageOnlyWhenOpenedAfterUpgrade() {
        launch();
        assertFalse(purchaseMessageShown());
        // The "upgrade_premium" extra carries the plan name "1 Tahun", which the message repeats.
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("upgrade_premium", "1 Tahun"));
        assertTrue(purchaseMessageShown());
    }
}
