/*
 * Checks shared helpers under Robolectric: MovieAdapter binding, ViewAnimUtils.expand measuring,
 * the Percobaan and MyBrowser screens, and several AppUtils functions. The AppUtils checks cover
 * relative-time text, grid column count, grid spacing offsets, Facebook page names, MD5 and token
 * expiry. Most view tests borrow a Percobaan activity as the context for the views they build. The
 * spacing test uses a RecyclerView whose child positions come from view tags, so offsets are
 * computed without an adapter.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.MyBrowser;
import net.nf21.pro.activities.Percobaan;
import net.nf21.pro.adapters.MovieAdapter;
import net.nf21.pro.models.Movies;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.ViewAnimUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void movieAdapterSkipsNullPlaceholdersAndShowsHitsAgainOnRecycledCards() {
        Percobaan screen = Robolectric.buildActivity(Percobaan.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        Movies unseen = new Movies("1", "", "Unseen", "poster.png", "", "", "", "movie", "0", "", "0", "2020");
        Movies seen = new Movies("2", "", "Seen", "poster.png", "", "", "", "movie", "5400", "", "0", "2021");
        // The list starts with a null placeholder, followed by one movie with "0" views and one
        // with "5400".
        MovieAdapter adapter = new MovieAdapter(screen, new ArrayList<>(Arrays.asList(null, unseen, seen)), list, 1, false);
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(list, 1);
        // Binding the null placeholder must not throw, and it leaves the card untouched.
        adapter.onBindViewHolder(card, 0); // a loading placeholder: nothing to show
        MyApplication.showStats = true;
        TextView hits = card.itemView.findViewById(R.id.moviesHits);
        // The same card is rebound: "0" views hides the count, and "5400" must make it visible
        // again. This proves that visibility is set on every bind and not left GONE from the
        // earlier one.
        adapter.onBindViewHolder(card, 1);
        assertEquals(View.GONE, hits.getVisibility());
        adapter.onBindViewHolder(card, 2);
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals("5400 views", hits.getText().toString());
    }

    @Test
    public void expandGrowsToTheContentsHeightAtItsParentsWidth() {
        Percobaan screen = Robolectric.buildActivity(Percobaan.class).setup().get();
        FrameLayout parent = new FrameLayout(screen);
        ImageView picture = new ImageView(screen); // scaled to the width it is given
        picture.setAdjustViewBounds(true);
        picture.setImageBitmap(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888));
        parent.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.layout(0, 0, 120, 200);
        // The 60x30 bitmap keeps its 2:1 shape with adjustViewBounds, so at the parent's width of
        // 120 the expanded height is 120 / 2 = 60.
        ViewAnimUtils.expand(picture);
        assertEquals(60, picture.getMeasuredHeight());
    }

    @Test
    public void percobaanOpensAndShowsItsButton() {
        Button button = Robolectric.buildActivity(Percobaan.class).setup().get().findViewById(R.id.btnp1);
        assertTrue(button.isShown());
        assertEquals("Percobaan", button.getText().toString());
    }

    @Test
    public void browserShowsTheGivenPageTitled() {
        Percobaan from = Robolectric.buildActivity(Percobaan.class).setup().get();
        AppUtils.openInBrowser("https://example.org/page", "Contoh Halaman", from);
        // openInBrowser starts MyBrowser, and that started intent is fed to the new activity to
        // check the title and the loaded URL.
        MyBrowser browser = Robolectric.buildActivity(MyBrowser.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("Contoh Halaman", browser.getSupportActionBar().getTitle());
        assertEquals("https://example.org/page", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void formatTimeAgoBands() {
        long now = System.currentTimeMillis(), min = 60000L, hour = 60 * min, day = 24 * hour;
        // The bands: 10 s gives "baru saja"; 90 s rounds down to 1 minute; 330 s to 5. A value in
        // seconds is read as seconds. 70 and 190 minutes give 1 and 3 hours; 30 hours gives
        // "Kemarin"; 3 days 1 hour gives 3 days; 15 days gives 2 weeks; 60 days gives the date. A
        // future time or 0 gives "xx".
        assertEquals("baru saja", AppUtils.formatTimeAgo(now - 10000));
        assertEquals("1 menit yang lalu", AppUtils.formatTimeAgo(now - 90000));
        assertEquals("5 menit yang lalu", AppUtils.formatTimeAgo(now - 330000));
        assertEquals("5 menit yang lalu", AppUtils.formatTimeAgo((now - 330000) / 1000)); // in seconds
        assertEquals("1 jam lalu", AppUtils.formatTimeAgo(now - 70 * min));
        assertEquals("3 jam yang lalu", AppUtils.formatTimeAgo(now - 190 * min));
        assertEquals("Kemarin", AppUtils.formatTimeAgo(now - 30 * hour));
        assertEquals("3 hari yang lalu", AppUtils.formatTimeAgo(now - 3 * day - hour));
        assertEquals("2 minggu yang lalu", AppUtils.formatTimeAgo(now - 15 * day));
        assertEquals(new SimpleDateFormat("d MMMM yyyy").format(new Date(now - 60 * day)),
                AppUtils.formatTimeAgo(now - 60 * day));
        assertEquals("xx", AppUtils.formatTimeAgo(now + hour));
        assertEquals("xx", AppUtils.formatTimeAgo(0));
    }

    @Test
    @Config(qualifiers = "w320dp")
    public void columnCountNeverZero() {
        // At 320dp width, items of 100 give 320 / 100 = 3 columns, 180 gives 1, and 400 is wider
        // than the screen but is still held at 1 column.
        assertEquals(3, AppUtils.calculateColumnCount(app, 100));
        assertEquals(1, AppUtils.calculateColumnCount(app, 180));
        assertEquals(1, AppUtils.calculateColumnCount(app, 400));
    }

    private String offsets(boolean includeEdge) {
        // Positions come from each view's tag, so getItemOffsets can be tested without an adapter
        // or layout.
        RecyclerView parent = new RecyclerView(app) {
            @Override
            public int getChildAdapterPosition(View child) {
                return (Integer) child.getTag();
            }
        };
        AppUtils.GridSpacingItemDecoration spacing = new AppUtils.GridSpacingItemDecoration(3, 12, includeEdge);
        StringBuilder out = new StringBuilder();
        for (int position = 0; position < 6; position++) {
            View item = new View(app);
            item.setTag(position);
            Rect r = new Rect();
            spacing.getItemOffsets(r, item, parent, null);
            out.append(' ').append(r.left).append(',').append(r.top).append(',').append(r.right).append(',').append(r.bottom);
        }
        return out.toString().trim();
    }

    @Test
    public void gridSpacingOffsets() {
        // With 3 columns and spacing 12, column c with edges gets left 12 - c*4 and right (c+1)*4,
        // and only the first row gets top 12. Without edges, left is c*4 and right is 12 -
        // (c+1)*4, and rows after the first get top 12.
        assertEquals("12,12,4,12 8,12,8,12 4,12,12,12 12,0,4,12 8,0,8,12 4,0,12,12", offsets(true));
        assertEquals("0,0,8,0 4,0,4,0 8,0,0,0 0,12,8,0 4,12,4,0 8,12,0,0", offsets(false));
    }

    @Test
    public void facebookPageName() {
        // A facebook.com address gives the page name after the slash. Any other address comes back
        // unchanged, and a null context gives null.
        assertEquals("nf21official", AppUtils.getFacebookPageName(app, "https://www.facebook.com/nf21official"));
        assertEquals("https://fb.me/nf21", AppUtils.getFacebookPageName(app, "https://fb.me/nf21"));
        assertNull(AppUtils.getFacebookPageName(null, "https://www.facebook.com/nf21official"));
    }

    @Test
    public void md5HexAndTokenExpiry() {
        // The MD5 of "a" starts with a zero nibble, so this checks that the hex output is
        // zero-padded.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtils.md5Hex("a")); // leading zero kept
        long before = System.currentTimeMillis() / 1000;
        String token = AppUtils.generateToken();
        // The token has the form "::" followed by an expiry in epoch seconds. That expiry must
        // fall one hour after the moments just before and just after the call.
        long expiry = Long.parseLong(token.substring(token.indexOf("::") + 2));
        assertTrue(token, token.startsWith("::") && expiry >= before + 3600
                && expiry <= System.currentTimeMillis() / 1000 + 3600);
    }
}
