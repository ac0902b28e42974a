/*
 * Drives the premium purchase flow. UpgradePremium creates an invoice, TagihanActivity lists
 * invoices, and TagihanDetailActivity shows one invoice's state with its pay, confirm and contact
 * buttons. Tests create invoices on the stub server through newInvoice and read them back through
 * invoices, so they check server state as well as views. detail builds the detail screen from
 * intent extras alone, which lets a table of states drive it. Dialog text is read through alert,
 * which takes the message of the latest dialog.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.MyBrowser;
import net.nf21.pro.activities.TagihanActivity;
import net.nf21.pro.activities.TagihanDetailActivity;
import net.nf21.pro.activities.UpgradePremium;
import net.nf21.pro.util.IabHelper;
import net.nf21.pro.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Kept so a test can close a payment method on the server before a screen loads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        // With no test purchase set, the billing flow ends in an error alert until a test supplies
        // a Purchase.
        IabHelper.setTestPurchase(null);
        // Turns the Google payment path on, which the test that pays with method 3 relies on.
        MyApplication.useGooglePayment = true;
        MyApplication.setUserSession("1", "Budi Santoso", "budi@example.org", "poster.png", "male",
                "token", 1, "", "", false);
    }

    @Test
    public void upgradeRefusesClosedMethodAndMissingCycleThenCreatesInvoice() {
        // gopay is closed before the screen is built, so the method list it loads marks it as
        // closed.
        server.setPaymentMethodOpen("gopay", false);
        UpgradePremium up = Robolectric.buildActivity(UpgradePremium.class).setup().get();
        // The method layout becomes visible only after the screen's load finishes, so clicks
        // before that would find nothing to act on.
        TestUtil.idleUntil(() -> up.findViewById(R.id.ly_metode).getVisibility() == View.VISIBLE);

        // Choosing the closed method raises an alert and leaves the method picker on screen
        // instead of moving on to prices.
        click(up, R.id.metode4);
        assertTrue(alert().contains("GO-PAY saat ini di tutup"));
        assertEquals(View.VISIBLE, up.findViewById(R.id.ly_metode).getVisibility());

        click(up, R.id.metode1);
        Spinner prices = up.findViewById(R.id.daftar_harga);
        // The price spinner is filled asynchronously after a method is chosen; it ends up with 5
        // entries.
        TestUtil.idleUntil(() -> prices.getAdapter() != null);
        assertEquals(5, prices.getAdapter().getCount());
        assertEquals("(Rp 45.000) 2 Bulan", prices.getAdapter().getItem(1));

        // Paying before a cycle is chosen only raises an alert.
        click(up, R.id.bt_premium);
        assertTrue(alert().startsWith("Harap pilih siklus"));

        // Spinner position 2 is stored on the invoice as siklus "1", one less than the position.
        prices.setSelection(2);
        idle();
        click(up, R.id.bt_premium);
        ShadowActivity shadow = shadowOf(up);
        // The invoice is created over HTTP before the list screen starts, so the test polls for
        // the started activity.
        TestUtil.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(TagihanActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // invoices lists newest first, so index 0 is the invoice just created.
        JsonObject made = invoices().get(0).getAsJsonObject();
        assertEquals("1", made.get("metode").getAsString());
        assertEquals("1", made.get("siklus").getAsString());
    }

    @Test
    public void invoiceListShowsInvoicesAndOpensDetail() throws Exception {
        // Two invoices are created; the list shows the newer one first, so child 1 holds first and
        // child 0 holds second.
        String first = newInvoice("1", "0");
        String second = newInvoice("4", "2");
        TagihanActivity list = Robolectric.buildActivity(TagihanActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        TestUtil.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // Measuring and laying out by hand makes the RecyclerView create its child views; without
        // this step, getChildAt returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View row = rows.getChildAt(1);
        // The invoice number is shown as "ITN" followed by the id.
        assertEquals("ITN" + first, ((TextView) row.findViewById(R.id.txt_nomor_tagihan)).getText().toString());
        assertEquals("Menunggu Pembayaran", ((TextView) row.findViewById(R.id.txt_status_tagihan)).getText().toString());

        // Tapping a row passes that invoice's fields to the detail screen as t_ extras.
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TagihanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second, detail.getStringExtra("t_id"));
        assertEquals("4", detail.getStringExtra("t_metode"));
        assertEquals("2", detail.getStringExtra("t_siklus"));
    }

    @Test
    public void detailShowsEachStateWithItsButtons() {
        // status, status_konfirmasi, active -> label, the row of buttons shown (a cancelled one shows none)
        String[][] states = {
                {"0", "10", "1", "Menunggu Pembayaran", "aksi"},
                {"0", "0", "1", "Sedang Di Review", "kontak"},
                {"1", "1", "1", "Lunas", "kontak"},
                {"0", "2", "1", "Konfirmasi Di Tolak", "kontak"},
                {"0", "10", "0", "Di Batalkan", ""},
        };
        // Each state's label is checked, along with which button row is visible; ly_jumlah shows
        // whenever any button row does.
        for (String[] s : states) {
            TagihanDetailActivity d = detail("7", "1", s[0], s[1], s[2]);
            assertEquals(s[3], ((TextView) d.findViewById(R.id.txt_status)).getText().toString());
            assertEquals(s[4].equals("aksi"), d.findViewById(R.id.ly_aksi).getVisibility() == View.VISIBLE);
            assertEquals(s[4].equals("kontak"), d.findViewById(R.id.ly_kontak).getVisibility() == View.VISIBLE);
            assertEquals(!s[4].isEmpty(), d.findViewById(R.id.ly_jumlah).getVisibility() == View.VISIBLE);
        }
        // For method 4, the confirm button is hidden, and the id shows with the "ITN" prefix.
        TagihanDetailActivity gopay = detail("7", "4", "0", "10", "1");
        assertEquals("GO-PAY", ((TextView) gopay.findViewById(R.id.txt_metode_pembayaran)).getText().toString());
        assertEquals(View.GONE, gopay.findViewById(R.id.bt_konfirmasi).getVisibility());
        assertEquals("ITN7", ((TextView) gopay.findViewById(R.id.txt_id_tagihan)).getText().toString());
    }

    @Test
    public void payOpensBankPulsaAndGopayPagesAndContactAndChatOpen() {
        // Each method number maps to its own pay page. The URL carries the 45000 passed in t_total
        // and ends with the invoice id, here 7.
        String[][] pages = {{"1", "bayar-bank.php"}, {"2", "bayar-pulsa.php"}, {"4", "gopay.php"}};
        for (String[] p : pages) {
            TagihanDetailActivity d = detail("7", p[0], "0", "10", "1");
            click(d, R.id.bt_bayar);
            Intent page = shadowOf(d).getNextStartedActivity();
            assertEquals(MyBrowser.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").contains(p[1] + "?jumlah=45000"));
            assertTrue(page.getStringExtra("url").endsWith("id_tagihan=7"));
        }
        // State 0/0 (under review) shows the contact row, whose buttons open the contact page and
        // the live chat.
        TagihanDetailActivity review = detail("7", "1", "0", "0", "1");
        click(review, R.id.bt_kontak);
        assertTrue(shadowOf(review).getNextStartedActivity().getStringExtra("url").contains("contact.php"));
        // Live chat is counted by comparing the shown-conversations counter before and after the
        // click. The chat user's first name comes from the session set in setUp.
        int chats = Freshchat.getConversationsShown();
        click(review, R.id.bt_live_chat);
        assertEquals(chats + 1, Freshchat.getConversationsShown());
        assertEquals("Budi Santoso", Freshchat.getInstance(review).getUser().getFirstName());
    }

    @Test
    public void googlePlayPayIsUnpaidUntilAPurchaseIsConsumedAndPaysTheInvoice() throws Exception {
        // Method 3 is the one that goes through the in-app billing helper.
        String id = newInvoice("3", "0");
        TagihanDetailActivity d = detail(id, "3", "0", "10", "1");
        click(d, R.id.bt_bayar);
        // Without a purchase, an error alert appears, the invoice stays unpaid and the user type
        // stays 1.
        assertTrue(alert().startsWith("Error purchasing"));
        assertEquals("0", invoices().get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(1, MyApplication.userType);

        // The purchase's third argument is the invoice id, which ties the consumed purchase to
        // this invoice.
        IabHelper.setTestPurchase(new Purchase("net.nf21.pro.sku0", "GPA.1234", id));
        click(d, R.id.bt_bayar);
        // The user type changes to 2 only after the purchase is consumed and the server call ends,
        // so the test polls for it.
        TestUtil.idleUntil(() -> MyApplication.userType == 2);
        assertTrue(alert().startsWith("Selamat Pembayaran"));
        JsonObject paid = invoices().get(0).getAsJsonObject();
        assertEquals("1", paid.get("status").getAsString());
        assertEquals("1", paid.get("status_konfirmasi").getAsString());
        // The server's user record also shows type "2", not just the app's static field.
        assertEquals("2", get("data_user.php?key=k&id=1").getAsJsonObject("data").get("type").getAsString());
    }

    @Test
    public void bankConfirmationNeedsAPictureThenPutsInvoiceUnderReview() throws Exception {
        String id = newInvoice("1", "0");
        TagihanDetailActivity d = detail(id, "1", "0", "10", "1");
        click(d, R.id.bt_konfirmasi);
        Dialog bank = ShadowDialog.getLatestDialog();
        Spinner accounts = bank.findViewById(R.id.daftar_rekening);
        // Choosing an account (position 4) shows the proof section, where a picture can be picked.
        accounts.setSelection(4);
        idle();
        pickPicture(d, bank);
        accounts.setSelection(0); // back to the placeholder: the picture is dropped, "send" stays
        idle();
        // The proof section hides again, yet a send with no picture only raises the alert.
        assertEquals(View.GONE, bank.findViewById(R.id.bagian_bukti).getVisibility());
        bank.findViewById(R.id.bt_kirim).performClick();
        assertEquals("silahkan pilih gambar dulu!", alert());

        accounts.setSelection(4);
        idle();
        pickPicture(d, bank);
        bank.findViewById(R.id.bt_kirim).performClick();
        // The upload runs off the main thread, so the test polls until the success alert replaces
        // the earlier one.
        TestUtil.idleUntil(() -> alert() != null && alert().startsWith("SUCCESS"));
        // status_konfirmasi "0" is the value the states table maps to "Sedang Di Review".
        assertEquals("0", invoices().get(0).getAsJsonObject().get("status_konfirmasi").getAsString());
    }

    // ---- helpers

    private static void idle() {
        // Runs the tasks queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * The gallery button starts a picker for a result. A three-byte stream is registered for the
     * URI so the activity can open it, and receiveResult delivers RESULT_OK with that URI.
     */
    private static void pickPicture(TagihanDetailActivity d, Dialog bank) {
        bank.findViewById(R.id.bt_galeri).performClick();
        Intent picker = shadowOf(d).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(d.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(d).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.bt_kirim).getVisibility());
    }

    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog yet or the dialog has no standard message view.
        TextView message = d == null ? null : d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static TagihanDetailActivity detail(String id, String metode, String status, String konfirmasi, String active) {
        // Only the id, method and state vary between calls; the total is fixed at 45000 and siklus
        // at "0".
        Intent i = new Intent().putExtra("t_id", id).putExtra("t_total", "45000").putExtra("t_status", status)
                .putExtra("t_siklus", "0").putExtra("t_metode", metode).putExtra("t_created", "2024-01-01 10:00:00")
                .putExtra("t_due_date", "2024-01-02 10:00:00").putExtra("t_active", active)
                .putExtra("t_tanggal", "2024-01-01").putExtra("t_status_konfirmasi", konfirmasi);
        TagihanDetailActivity d = Robolectric.buildActivity(TagihanDetailActivity.class, i).setup().get();
        idle();
        return d;
    }

    private JsonObject get(String path) throws Exception {
        // Reads a server path through TestUtil and parses the body as a JSON object.
        return new JsonParser().parse(TestUtil.read(path)).getAsJsonObject();
    }

    private String newInvoice(String metode, String siklus) throws Exception {
        // Creates an invoice for user 1 straight on the server and returns its id_tagihan.
        return get("action_premium_new.php?key=k&metode=" + metode + "&siklus=" + siklus + "&user_id=1")
                .get("id_tagihan").getAsString();
    }

    /** User 1's invoices on the server, newest first. */
    private JsonArray invoices() {
        try {
            // Wrapping the checked exception in AssertionError lets this be called where checked
            // exceptions can't be thrown, for example inside idleUntil lambdas.
            return get("get_invoice.php?key=k&user_id=1&page=1").getAsJsonArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
