/*
 * Tests DatabaseHelper's recent-watch table directly on the Robolectric app context, then the
 * setting screen that turns off the home rating prompt and clears that history. Rows get a poster,
 * episode "ep-" plus the film id and a timestamp whose day of month is the given digit, so that
 * digit fixes their order. MyApplication.loadMore is the static page size, so tearDown restores it
 * to 12 after each test.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import net.nf21.pro.activities.ActivitySetting;
import net.nf21.pro.activities.MainActivity;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.models.Recent;
import net.nf21.pro.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        MyApplication.loadMore = 12;
    }

    /**
     * day must be one digit, 1 to 9, since it follows a literal "0" in the timestamp.
     */
    private void add(String aid, String title, String day) {
        db.insertRecent(new Recent(aid, title, "poster.png", "ep-" + aid, "2024-01-0" + day + " 10:00:00"));
    }

    private static List<String> titles(List<Recent> rows) {
        List<String> out = new ArrayList<>();
        for (Recent r : rows) out.add(r.getTitle());
        return out;
    }

    @Test
    public void storeKeepsOneRowAFilmAndForgets() {
        // An unknown film answers "0" as its last episode, not null.
        assertEquals("0", db.get_last_episode("7"));
        assertFalse(db.is_already("7"));
        add("7", "Dragon Gate Inn Returns", "1");
        add("8", "Laughing Bridge", "2");
        assertTrue(db.is_already("7"));
        assertEquals("ep-7", db.get_last_episode("7"));

        // Updating film 7 replaces its episode and timestamp (day 3) without adding a row, so the
        // count stays 2 and film 7 becomes newest on page 1.
        db.updateRecent(new Recent("7", "Dragon Gate Inn Returns", "poster.png", "ep-2", "2024-01-03 10:00:00"), "7");
        assertEquals("ep-2", db.get_last_episode("7"));
        assertEquals(2, db.getRecentCount());
        Recent newest = db.getAllRecentByPage(1).get(0);
        assertEquals("Dragon Gate Inn Returns", newest.getTitle());

        // Deleting that row removes film 7 only.
        db.deleteRecent(newest);
        assertFalse(db.is_already("7"));
        assertTrue(db.is_already("8"));
        db.clear_data();
        assertEquals(0, db.getRecentCount());
    }

    @Test
    public void pagesNewestFirstAndSearchByTitle() {
        // With pages of 3, the five rows sort newest first by day (5, 4, 3 | 2, 1): page 1 holds
        // the films added on days 5, 4 and 3, page 2 those on days 2 and 1.
        MyApplication.loadMore = 3;
        add("1", "Harbor Lights", "1");
        add("2", "The Last Ranger", "5");
        add("3", "Paper Moons", "3");
        add("4", "Midnight Static", "4");
        add("5", "Midnight Room 18", "2");
        assertEquals(List.of("The Last Ranger", "Midnight Static", "Paper Moons"), titles(db.getAllRecentByPage(1)));
        assertEquals(List.of("Midnight Room 18", "Harbor Lights"), titles(db.getAllRecentByPage(2)));
        // "midnight" matches both titles spelled with a capital M, still newest first, so the
        // search ignores case.
        assertEquals(List.of("Midnight Static", "Midnight Room 18"), titles(db.getAllRecentByPage(1, "midnight")));
        assertEquals(2, db.getRecentCount("midnight"));
    }

    /** Opens home on a launch whose count asks for the rating prompt; answers whether it showed. */
    private static boolean homeShowsRating() {
        // Sets the stored launch count to ratingInterval so the home screen's launch check calls
        // for the prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_DATA_nfduasatu_pro", 0).edit()
                .putInt("jumlah_buka_aplikasi", MyApplication.ratingInterval).commit();
        // Reset so the shown-dialog list holds only this launch's dialogs.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_rate) != null) return true;
        }
        return false;
    }

    @Test
    public void settingTurnsRatingPromptOffAndClearsHistory() throws Exception {
        // Home and settings are built against a fresh server and a signed-in user.
        TestUtil.startServer();
        MyApplication.setUserSession("1", "Budi Santoso", "budi@example.org", "poster.png", "male", "t", 1, "", "", false);
        assertTrue(homeShowsRating());
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Turning the switch off must stop the prompt at the same launch count that showed it
        // before.
        setting.findViewById(R.id.sw_rating_prompt).performClick();
        assertFalse(homeShowsRating());

        add("1", "Harbor Lights", "1");
        // Clearing must empty the table and confirm with the setting_history_cleared toast.
        setting.findViewById(R.id.btn_clear_history).performClick();
        assertEquals(0, db.getRecentCount());
        assertEquals(setting.getString(R.string.setting_history_cleared), ShadowToast.getTextOfLatestToast());
    }
}
