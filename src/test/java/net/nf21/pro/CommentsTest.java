/*
 * Exercises LihatKomentarActivity, the film comment screen. It covers paged listing with relative
 * times and premium badges, the error and empty views, adding a comment, the reply dialog, and
 * opening a comment from a notification. Each test starts a stub server and stores a session for
 * user "2" with account type 2, so posts made in tests carry that account's name. The helpers work
 * in order: they open the screen with a film id, wait for the adapter to reach an exact row count,
 * then lay out the RecyclerView at 1080x1920 so view holders exist before their text is read.
 * tearDown restores loadMore, which one test lowers to force paging.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.nf21.pro.activities.LihatKomentarActivity;
import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.OpenNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private StubServer server;

    /** Seeded: comment 1 by Budi (free) on film 12 with reply 2 by Sari (premium); comment 3 by Sari on film 10. */
    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        MyApplication.setUserSession("2", "Sari Dewi", "sari@example.org", "", "female", "t", 2, "", "", false);
        // Clears earlier toasts so toast assertions see only this test's.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // loadMore is a static on MyApplication. Without resetting it to 12, the page size of 1
        // set by the paging test would leak into later tests.
        MyApplication.loadMore = 12;
    }

    private static LihatKomentarActivity open(String filmId) {
        // These are the same three extras that OpenNotification passes when it opens the screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LihatKomentarActivity.class)
                .putExtra("m_id", filmId).putExtra("m_title", "Film").putExtra("jumlah_komentar", "1");
        return Robolectric.buildActivity(LihatKomentarActivity.class, i).setup().get();
    }

    private static RecyclerView list(LihatKomentarActivity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The wait needs the exact count. If more rows arrive than expected, it never matches.
        TestUtil.idleUntil(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** The row at position, laid out so that it is bound. */
    private static View row(RecyclerView rv, int position) {
        // Forcing a measure and layout pass binds the rows. Without it,
        // findViewHolderForAdapterPosition can return null, and the itemView read would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The screen waits 1 s before a reload or a next page. */
    private static void waitOutDelay() {
        // Advances the main looper's clock by one second, which runs the reload or next-page task
        // that the screen posted with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Dialog tapReplyLabel(RecyclerView rv, int position) {
        row(rv, position).findViewById(R.id.cm_komentari).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String alertMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsCommentsPageByPageWithTextNameTimeAndBadge() throws Exception {
        // A second, newer comment on film 12, by Sari, sent to the server directly.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "action_comment.php").openConnection();
        // Posts straight to the server, with the comment field already in the encoded form the app
        // sends. The 200 check ensures the new comment exists before the screen loads.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("user_id=2&aid=12&comment=TWFudGFw".getBytes()); // "Mantap"
        }
        assertEquals(200, c.getResponseCode());
        // With one comment per page, page 1 holds only the newest comment, and the older one needs
        // a second page.
        MyApplication.loadMore = 1;

        // Newest comments come first, so the comment just posted by user "2" is row 0.
        RecyclerView rv = list(open("12"), 1);
        View first = row(rv, 0);
        assertEquals("Mantap", text(first, R.id.cm_isi));
        assertEquals("Sari Dewi", text(first, R.id.cm_name));
        assertEquals("baru saja", text(first, R.id.cm_waktu));
        assertEquals(View.VISIBLE, first.findViewById(R.id.cm_premium).getVisibility());

        waitOutDelay(); // page 1 did not fill the screen: page 2 follows
        TestUtil.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        View second = row(rv, 1);
        assertEquals("Seru banget, plot twistnya mantap!", text(second, R.id.cm_isi));
        assertEquals("Budi Santoso", text(second, R.id.cm_name));
        assertTrue(text(second, R.id.cm_waktu).endsWith("2024")); // older than four weeks: the date
        assertEquals("1 Balasan", text(second, R.id.cm_komentari));
        assertEquals(View.GONE, second.findViewById(R.id.cm_premium).getVisibility());
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryReloads() {
        String url = MyApplication.apiUrl;
        // Points the API at an address where the request fails, so the screen takes its error
        // path.
        MyApplication.apiUrl = "http://127.0.0.1:9/";
        LihatKomentarActivity a = open("12");
        View failed = a.findViewById(R.id.lyt_failed);
        TestUtil.idleUntil(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals("Opppsss!", ((TextView) a.findViewById(R.id.error_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.recycler_view).getVisibility());

        // The address is restored before the retry, and the retry also waits out the one-second
        // delay before reloading.
        MyApplication.apiUrl = url;
        a.findViewById(R.id.bt_retry).performClick();
        waitOutDelay();
        list(a, 1);
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void filmWithoutCommentsShowsTheEmptyView() {
        // Film "1" has no comments in the seed, so the shared lyt_failed panel shows the empty
        // image and text.
        LihatKomentarActivity a = open("1");
        View empty = a.findViewById(R.id.lyt_failed);
        TestUtil.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) a.findViewById(R.id.error_image)).getDrawable() != null);
        assertEquals(a.getString(R.string.empty_komentar), text(empty, R.id.error_description));
    }

    @Test
    public void addedCommentIsSentBase64AndListReloadsWithIt() {
        LihatKomentarActivity a = open("10");
        RecyclerView rv = list(a, 1);
        a.findViewById(R.id.fab_add_komen).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText field = add.findViewById(R.id.txt_komen);
        View submit = add.findViewById(R.id.bt_submit);
        // The submit button stays disabled for empty or whitespace-only text and is enabled only
        // once the text has a non-blank character.
        assertFalse(submit.isEnabled());
        field.setText("   ");
        assertFalse(submit.isEnabled());
        field.setText("Lucu sekali 😍");
        assertTrue(submit.isEnabled());

        submit.performClick();
        // The list reloads after the post and grows from 1 to 2 rows, with the new comment first
        // and its emoji intact.
        TestUtil.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Komentar kamu berhasil di terbitkan", ShadowToast.getTextOfLatestToast());
        assertEquals("Lucu sekali 😍", text(row(rv, 0), R.id.cm_isi));
    }

    @Test
    public void replyLabelOpensRepliesAndSendsAReply() {
        LihatKomentarActivity a = open("12");
        RecyclerView rv = list(a, 1);
        Dialog reply = tapReplyLabel(rv, 0);
        assertEquals("Seru banget, plot twistnya mantap!", text(reply.getWindow().getDecorView(), R.id.cm_isi));
        RecyclerView replies = reply.findViewById(R.id.recycler_view_rc);
        TestUtil.idleUntil(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("Setuju, endingnya juga bagus", text(row(replies, 0), R.id.cm_isi));

        // An empty reply is refused with an alert, and nothing is sent.
        reply.findViewById(R.id.buttonSend).performClick();
        assertEquals("Balasan Komentar tidak boleh kosong", alertMessage());

        ((EditText) reply.findViewById(R.id.sendMessage)).setText("Betul sekali");
        reply.findViewById(R.id.buttonSend).performClick();
        TestUtil.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Balasan Komentar kamu berhasil di terbitkan", ShadowToast.getTextOfLatestToast());
        // After a reply the main list reloads, and the row's reply label rises from "1 Balasan" to
        // "2 Balasan".
        list(a, 1);
        TestUtil.idleUntil(() -> "2 Balasan".equals(text(row(rv, 0), R.id.cm_komentari)));
    }

    @Test
    public void replyDialogShowsNoRepliesOrTheErrorPanel() {
        RecyclerView rv = list(open("10"), 1);
        Dialog none = tapReplyLabel(rv, 0);
        // The progress bar going GONE marks the end of the reply load. Film "10"'s comment has no
        // replies, so the no-reply panel shows.
        TestUtil.idleUntil(() -> none.findViewById(R.id.pb_load_balasan).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_no_reply).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.rl_error).getVisibility());

        // With the server stopped, the same label opens a new dialog whose reply load fails, and
        // that dialog shows the error panel instead.
        server.stop();
        Dialog failed = tapReplyLabel(rv, 0);
        TestUtil.idleUntil(() -> failed.findViewById(R.id.pb_load_balasan).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.rl_no_reply).getVisibility());
    }

    @Test
    public void notificationForACommentOpensItsReplyDialog() {
        // Action "2" with open_id "1" makes OpenNotification look up comment 1 and start the
        // comment screen for that comment's film.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenNotification.class)
                .putExtra("action", "2").putExtra("open_id", "1");
        OpenNotification n = Robolectric.buildActivity(OpenNotification.class, i).setup().get();
        TestUtil.idleUntil(() -> shadowOf(n).peekNextStartedActivity() != null);
        Intent next = shadowOf(n).getNextStartedActivity();
        assertEquals(LihatKomentarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("m_id"));
        assertEquals("Seoul Detective", next.getStringExtra("m_title"));
        assertEquals("1", next.getStringExtra("jumlah_komentar")); // its top-level comments, as the film's detail counts them

        LihatKomentarActivity a = Robolectric.buildActivity(LihatKomentarActivity.class, next).setup().get();
        // The forwarded intent makes the screen show comment 1's reply dialog as soon as it is
        // created, over the list.
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(reply.isShowing());
        assertEquals("Budi Santoso", text(reply.getWindow().getDecorView(), R.id.cm_name));
        RecyclerView replies = reply.findViewById(R.id.recycler_view_rc);
        TestUtil.idleUntil(() -> replies.getAdapter().getItemCount() == 1);
        list(a, 1);
    }

    @Test
    public void notificationForAMissingCommentOrADownServerAlertsAndClosesTheProgress() {
        // Comment "999" is unknown, so the alert shows the fixed prefix followed by the server's
        // message.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenNotification.class)
                .putExtra("action", "2").putExtra("open_id", "999");
        Robolectric.buildActivity(OpenNotification.class, i).setup();
        TestUtil.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Ada kesalahan saat mencoba mengambil data komentar...Komentar tidak ditemukan", alertMessage());

        // With the server down, the alert keeps the prefix but carries the failure text, and every
        // progress dialog shown must be closed.
        server.stop();
        Robolectric.buildActivity(OpenNotification.class, i.putExtra("open_id", "1")).setup();
        TestUtil.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertTrue(alertMessage().startsWith("Ada kesalahan saat mencoba mengambil data komentar... "));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                assertFalse(d.isShowing());
            }
        }
    }
}
