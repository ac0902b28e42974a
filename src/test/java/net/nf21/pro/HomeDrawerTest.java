/*
 * Checks several parts of MainActivity: its drawer header and account-dependent items, the screen
 * each drawer item and the search action opens, the press-back-twice exit, and which ad banner is
 * placed. setUp prepares through HomeTest and signs in the seeded free account with the 18+ menu
 * enabled. Tests then switch accounts with HomeTest.signIn and relaunch with HomeTest.launch.
 * drawer() flattens the header texts and visible items into one " | "-joined string, so one
 * assertion covers the whole drawer.
 */
package net.nf21.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import net.nf21.pro.activities.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's drawer (header, items by account, what each item opens), search, back and the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    @Before
    public void setUp() throws Exception {
        HomeTest.prepare();
        MyApplication.adultMenuEnabled = "1";
        HomeTest.signIn("budi@example.org", "budi123", 0);
    }

    /** The header's texts (null when hidden), then the visible account-dependent items. */
    private static String drawer(MainActivity a) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        StringBuilder s = new StringBuilder();
        // Hidden header views add "null", so each field keeps its place in the string.
        for (int id : new int[]{R.id.user_name, R.id.user_email, R.id.user_premium, R.id.user_expirated}) {
            View v = nav.getHeaderView(0).findViewById(id);
            s.append(v.getVisibility() == View.VISIBLE ? HomeTest.text(v) : null).append(" | ");
        }
        // Only visible items are added, always in this order.
        for (int id : new int[]{R.id.nav_premium, R.id.nav_perpanjang, R.id.nav_plus}) {
            if (nav.getMenu().findItem(id).isVisible()) s.append(nav.getMenu().findItem(id).getTitle()).append(" | ");
        }
        return s.toString();
    }

    private static Intent select(MainActivity a, int item) {
        // performIdentifierAction returns false when no handler takes the item, which would fail
        // here.
        assertTrue(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void headerAndItemsFollowTheAccount() throws Exception {
        // The free account hides the expiry and shows the upgrade item and the 18+ item.
        assertEquals("Budi Santoso | budi@example.org | (Free Account) | null | Upgrade Premium | Film 18+ | ",
                drawer(HomeTest.launch()));

        // Turning the 18+ menu off drops that item, and the expiry text expected in the header is
        // the one the sign-in reply carried.
        MyApplication.adultMenuEnabled = "0";
        String expiry = HomeTest.signIn("sari@example.org", "sari123", 0).getString("teks_expirated");
        MainActivity premium = HomeTest.launch();
        assertEquals("Sari Dewi | sari@example.org | (Premium Account) | " + expiry + " | Perpanjang Premium | ", drawer(premium));
        assertEquals(UpgradePremium.class.getName(), select(premium, R.id.nav_perpanjang).getComponent().getClassName());

        // After this sign-in the same account shows as Pro, with no expiry but with both upgrade
        // and extend items.
        HomeTest.signIn("sari@example.org", "sari123", 3);
        assertEquals("Sari Dewi | sari@example.org | (Pro Account) | null | Upgrade Premium | Perpanjang Premium | ",
                drawer(HomeTest.launch()));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity a = HomeTest.launch();
        Object[][] items = {
                {R.id.nav_favorit, FavoriteMovies.class}, {R.id.nav_tagihan, TagihanActivity.class},
                {R.id.nav_premium, UpgradePremium.class}, {R.id.nav_settings, ActivitySetting.class},
                {R.id.nav_request, Percobaan.class}, {R.id.nav_genre, ListGenre.class},
                {R.id.nav_populer, PopulerMovies.class}, {R.id.nav_film_terbaru, NewMovies.class}};
        // Each item starts its screen inside the call, so the next started intent is checked right
        // after.
        for (Object[] item : items) {
            assertEquals(((Class<?>) item[1]).getName(), select(a, (Integer) item[0]).getComponent().getClassName());
        }
        // every country and genre item opens CategoryMovies titled as the item, on a category the server knows
        String categories = TestUtil.read("category.php");
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        for (int g = 4; g <= 5; g++) { // "Negara", "Genre"
            // Each item in these two submenus must open CategoryMovies titled as the item. Its
            // category_name must also appear as a "name" in the server's category list.
            Menu sub = menu.getItem(g).getSubMenu();
            for (int i = 0; i < sub.size(); i++) {
                Intent open = select(a, sub.getItem(i).getItemId());
                assertEquals(CategoryMovies.class.getName(), open.getComponent().getClassName());
                assertEquals(sub.getItem(i).getTitle().toString(), open.getStringExtra("category_label"));
                assertTrue(categories.contains("\"name\":\"" + open.getStringExtra("category_name") + "\""));
            }
        }
        Intent help = select(a, R.id.nav_help);
        assertEquals(MyBrowser.class.getName(), help.getComponent().getClassName());
        assertEquals("Pusat Bantuan", help.getStringExtra("title"));

        int chats = Freshchat.getConversationsShown();
        // Opening chat raises the shown-conversations count by one, and the chat user is filled
        // from the signed-in session.
        select(a, R.id.nav_chat);
        assertEquals(chats + 1, Freshchat.getConversationsShown());
        assertEquals("Budi Santoso", Freshchat.getInstance(a).getUser().getFirstName());
        assertEquals("budi@example.org", Freshchat.getInstance(a).getUser().getEmail());

        select(a, R.id.nav_about);
        // The about item shows a dialog, and its contact button opens the browser.
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.5", HomeTest.text(about.findViewById(R.id.tv_version)));
        about.findViewById(R.id.bt_contact).performClick();
        Intent contact = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBrowser.class.getName(), contact.getComponent().getClassName());
        assertEquals("Kontak Kami", contact.getStringExtra("title"));

        // Search lives in the options menu, not the drawer, and opens SearchMovies.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_search));
        assertEquals(SearchMovies.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeavesOnceWarns() throws Exception {
        MainActivity a = HomeTest.launch();
        // The first back press only warns with a toast. The second one finishes the activity.
        a.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static View banner(MainActivity a) {
        LinearLayout container = a.findViewById(R.id.bannerContainer);
        // Exactly one child is expected, so a launch that stacks a second banner fails.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private static String nextProvider() {
        // The key stores which provider the alternating mode shows on the next launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_DATA_nfduasatu_pro", 0)
                .getString("banner_yang_muncul", null);
    }

    @Test
    public void bannerProviderFollowsTheAdsMode() throws Exception {
        MyApplication.showAds = true;
        MyApplication.adsType = 2;
        // Modes 2 and 3 always place one fixed provider: 2 places an AdView and 3 places a Banner.
        assertTrue(banner(HomeTest.launch()) instanceof AdView);
        // No log under "Ads" may mention AdActivity.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Ads")) assertFalse(l.msg, l.msg.contains("AdActivity")); // the manifest declares it
        MyApplication.adsType = 3;
        assertTrue(banner(HomeTest.launch()) instanceof Banner);

        MyApplication.adsType = 1; // alternating, starting from AdMob
        // Clearing the stored key makes mode 1 start from AdMob. Each launch then shows one
        // provider and stores the other as next.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_DATA_nfduasatu_pro", 0).edit()
                .remove("banner_yang_muncul").commit();
        assertTrue(banner(HomeTest.launch()) instanceof AdView);
        assertEquals("startapp", nextProvider());
        assertTrue(banner(HomeTest.launch()) instanceof Banner);
        assertEquals("admob", nextProvider());
        assertTrue(banner(HomeTest.launch()) instanceof AdView);
    }
}
