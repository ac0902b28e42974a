/*
 * Shows one bill whose fields arrive as Intent extras. It turns its method, cycle, status,
 * confirmation and active codes into labels, colours and panel visibility, then lets the user pay
 * or confirm the payment. Bank confirmation runs through a dialog: the user picks a destination
 * account and a camera or gallery image, which is JPEG-compressed, Base64-encoded and posted in
 * the background by PaymentHttpClient. Google Play payment goes through IabHelper in this order:
 * setup in onCreate, inventory query, purchase flow, consume, then a Volley POST whose reply
 * rebuilds the user session. onActivityResult serves both image picks and the billing helper.
 * onDestroy disposes the helper and nulls it, and every billing listener checks for that null
 * before doing anything.
 */
package net.nf21.pro.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nf21.pro.R;
import net.nf21.pro.util.IabBroadcastReceiver;
import net.nf21.pro.util.IabHelper;
import net.nf21.pro.util.IabResult;
import net.nf21.pro.util.Inventory;
import net.nf21.pro.util.Purchase;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.CipherHelper;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the broadcast listener so that receivedBroadcast can query the inventory again
 * whenever the Play purchase-update broadcast arrives while this screen is alive.
 */
public class TagihanDetailActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {

    @BindView(R.id.txt_id_tagihan)
    TextView txt_id_tagihan;
    @BindView(R.id.txt_metode_pembayaran)
    TextView txt_metode_pembayaran;
    @BindView(R.id.txt_terbit)
    TextView txt_terbit;
    @BindView(R.id.txt_jatuh_tempo)
    TextView txt_jatuh_tempo;
    @BindView(R.id.txt_jumlah_tagihan)
    TextView txt_jumlah_tagihan;
    @BindView(R.id.txt_total_info)
    TextView txt_total_info;
    @BindView(R.id.txt_siklus)
    TextView txt_siklus;
    @BindView(R.id.txt_status)
    TextView txt_status;
    @BindView(R.id.txt_status_detail)
    TextView txt_status_detail;
    @BindView(R.id.ly_jumlah)
    LinearLayout ly_jumlah;
    @BindView(R.id.ly_aksi)
    LinearLayout ly_aksi;
    @BindView(R.id.ly_kontak)
    LinearLayout ly_kontak;
    @BindView(R.id.ly_status)
    LinearLayout ly_status;
    @BindView(R.id.bt_konfirmasi)
    AppCompatButton bt_konfirmasi;
    @BindView(R.id.ly_info)
    LinearLayout ly_info;

    /**
     * All of these come from Intent extras in onCreate and are compared with equals there, so each
     * extra must be present; a missing one leaves its field null and the first equals call on it
     * throws NullPointerException.
     */
    private String tagihanId, totalAmount, paymentStatus, cycleCode, paymentMethodCode, createdAt, dueDate, activeFlag, issueDate, confirmationCode;

    private String paymentMethodName, userId, cycleName;
    /**
     * A new dialog is built on every bank confirmation click; closing or a successful upload only
     * hides it.
     */
    private Dialog bankDialog;


    private Context context;
    /**
     * Set by onActivityResult when an image loads, and cleared when the spinner returns to its
     * placeholder; the send button refuses to upload while it is null.
     */
    private Bitmap selectedBitmap;
    ImageView proofImage;
    AppCompatButton sendButton;
    RelativeLayout photoSection;
    private Uri galleryUri;
    ProgressDialog progressDialog;
    /**
     * powderToken is built once in onCreate and sent with both the proof upload and the server
     * verification; it stays null if encryption fails there.
     */
    String powderToken, serverUrl, apiKey;
    CipherHelper cipher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.detail_tagihan2);
        ButterKnife.bind(this);
        tagihanId = getIntent().getStringExtra("t_id");
        totalAmount = getIntent().getStringExtra("t_total");
        paymentStatus = getIntent().getStringExtra("t_status");
        cycleCode = getIntent().getStringExtra("t_siklus");
        paymentMethodCode = getIntent().getStringExtra("t_metode");
        createdAt = getIntent().getStringExtra("t_created");
        dueDate = getIntent().getStringExtra("t_due_date");
        activeFlag = getIntent().getStringExtra("t_active");
        issueDate = getIntent().getStringExtra("t_tanggal");
        confirmationCode = getIntent().getStringExtra("t_status_konfirmasi");



        // The server base URL and API key are stored encrypted in MyApplication and decrypted once
        // here for the proof upload.
        serverUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        apiKey = AppUtils.decryptDefault(MyApplication.apiKey);



        // Both cipher keys are decrypted with this context, and the resulting CipherHelper is used
        // only to turn a fresh token into powderToken.
        String key1 = AppUtils.decryptForPackage("M63bhdkg2TQAc7TtGTFsIkE1fQZtg4qrcBmbJBvTK9I=", context);
        String key2 = AppUtils.decryptForPackage("WKnaCKMAylANoZa9+MxtCgZyBFUbwOiXuYX/In+L5vs=", context);
        cipher = new CipherHelper(key1, key2);

        // A failure here shows an alert but onCreate keeps going, so the rest of the screen still
        // renders with powderToken left null.
        try {
            powderToken = CipherHelper.encode(cipher.encrypt(AppUtils.generateToken()));
        }
        catch (Exception e){
            MyApplication.showAlertDialog("Sepertinya Ada Masalah yang menyebabkan aplikasi error!, mohon segara laporkan error kode ini ke admin, ERRORCODE776", context);
            e.printStackTrace();
        }
        // Chose the payment method name based on it's value
        if (paymentMethodCode.equals("1"))
            paymentMethodName = "Transfer Bank";
        else if (paymentMethodCode.equals("2"))
            paymentMethodName = "Transfer Pulsa";
        else if (paymentMethodCode.equals("3")) {
            // Google Play bills, and every code below, have no manual confirmation step, so the
            // confirm button is hidden; bt_konfirmasi therefore only ever runs for codes "1" and
            // "2".
            paymentMethodName = "Google Play";
            bt_konfirmasi.setVisibility(View.GONE);
        }
        else {
            // Catches every code other than "1", "2" and "3", including an empty string.
            paymentMethodName = "GO-PAY";
            bt_konfirmasi.setVisibility(View.GONE);
        }

        // Billing setup starts for every bill, not only Google Play ones, so the receiver and
        // inventory query run whatever the payment method.
        setupBilling();

        // Maps the cycle code to a plan label; bt_bayar uses the same codes to pick the SKU. For
        // example "2" gives "Premium 1 Tahun" here and skuOneYear there, and an unknown code falls
        // back to the two-month plan in both places.
        if(cycleCode.equals("0"))
            cycleName = "Premium 2 Bulan";
        else if (cycleCode.equals("1"))
            cycleName = "Premium 6 Bulan";
        else if (cycleCode.equals("2"))
            cycleName = "Premium 1 Tahun";
        else if (cycleCode.equals("3"))
            cycleName = "Premium 3 Tahun";
        else
            cycleName = "Premium 2 Bulan";

        // Only the cycle name is set this early; the other text fields are filled after the status
        // logic.
        txt_siklus.setText(cycleName);

        // The pay actions appear only for an unpaid bill (status "0") still waiting for
        // confirmation (code "10"). Status "0" with confirmation "0", for instance, falls to the
        // review branch instead.
        if (paymentStatus.equals("0") && confirmationCode.equals("10") ) {
            txt_total_info.setText("Total Yang Harus Di Bayar");
            ly_kontak.setVisibility(View.GONE);
            ly_aksi.setVisibility(View.VISIBLE);
            txt_status.setBackground(ContextCompat.getDrawable(context, R.drawable.label_kuning));
            txt_status.setText("Menunggu Pembayaran");
            txt_status_detail.setText("Saat ini status tagihan kamu sedang menunggu pembayaran dari kamu, silahkan klik tombol Lakukan Pembayaran untuk membayar tagihan kamu");
        }
        else {
            ly_aksi.setVisibility(View.GONE);
            ly_kontak.setVisibility(View.VISIBLE);
            // Confirmation "0" means under review and "1" means paid; any other code is treated as
            // rejected.
            if (confirmationCode.equals("0")){
                txt_total_info.setText("Total Yang Sudah Di Bayar");
                txt_status.setBackground(ContextCompat.getDrawable(context, R.drawable.label_kuning));
                txt_status.setText("Sedang Di Review");
                txt_status_detail.setText("Konfirmasi pembayaran kamu masih dalam proses pengecekan... biasanya proses ini memakan waktu 5 menit - 10 menit untuk pembayaran melalui transfer bank, 1 - 3 jam untuk pembayaran melalui transfer pulsa");
            }
            else if (confirmationCode.equals("1")){
                txt_total_info.setText("Total Yang Sudah Di Bayar");
                txt_status.setText("Lunas");
                txt_status.setBackground(ContextCompat.getDrawable(context, R.drawable.label_hijau));
                txt_status_detail.setText("Pembayaran kamu telah berhasil di verifikasi!, jika durasi premium kamu belum bertambah silahkan kontak tim kami!");
            }
            else {
                txt_total_info.setText("Total Yang Harus Di Bayar");
                txt_status.setBackground(ContextCompat.getDrawable(context, R.drawable.label_danger));
                txt_status.setText("Konfirmasi Di Tolak");
                // The rejection text depends on the method: pulsa transfers get their own
                // explanation, and every other method gets the bank wording.
                if(paymentMethodCode.equals("2")) {
                    txt_status_detail.setText("Kami mohon maaf!!!... Konfirmasi pembayaran kamu di tolak oleh tim kinara, biasanya hal ini terjadi karna kamu tidak mengirimkan data konfirmasi dengan benar.. contohnya seperti kamu salah menginputkan nomor SN atau nomor HP pengirim, dan pastikan juga kamu sudah mengirimkan pulsa ke nomor kami, untuk mengatasi permasalahan ini silahkan kontak tim kami segera, atau gunakan fitur live chat untuk mendapatkan respon yg lebih cepat, atau kamu juga bisa kontak kami melalui email pembayaran@kinara.example");
                }
                else {
                    txt_status_detail.setText("Konfirmasi kamu di tolak oleh tim kinara, karena kami tidak menemukan nominal transaksi di rekening kami, pastikan kamu telah melakukan transfer baru lakukan konfirmasi pembayaran, untuk mengatasi permasalahan ini silahkan kontak tim kami segera, kamu bisa kontak tim kami melalui fitur live chat, atau bisa juga melalui email pembayaran@kinara.example");
                }
            }
        }

        // Runs after the status block, so an inactive bill overrides whatever label and colour
        // were chosen above and also hides the amount and action panels; the contact panel keeps
        // the visibility set earlier.
        if (activeFlag.equals("0")) {
            ly_aksi.setVisibility(View.GONE);
            ly_jumlah.setVisibility(View.GONE);
            txt_status.setBackground(ContextCompat.getDrawable(context, R.drawable.label_danger));
            txt_status.setText("Di Batalkan");
            txt_status_detail.setText("Tagihan ini sudah tidak aktif lagi, kemungkinan besar karna sudah lewat dari tanggal jatuh tempo!");

        }

        // The bill id is shown with the "ITN" prefix, the same form used for the toolbar title.
        txt_id_tagihan.setText("ITN" + tagihanId);
        txt_metode_pembayaran.setText(paymentMethodName);
        txt_terbit.setText(createdAt);
        txt_jatuh_tempo.setText(dueDate);
        txt_jumlah_tagihan.setText(totalAmount);

        // populateAnalyticsParams must run before trackScreen, because trackScreen sends the
        // analyticsParams bundle that this call fills.
        populateAnalyticsParams();
        setupToolbar();
        trackScreen();
    }




    /**
     * Enables the up arrow; pressing it reaches onSupportNavigateUp, which behaves like back.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("ITN" + tagihanId);
        }
    }

    /**
     * Filled once by populateAnalyticsParams and attached to the screen-view event in trackScreen.
     */
    Bundle analyticsParams = new Bundle();

    /**
     * Copies the signed-in user's details from MyApplication, and also stores userId in the field
     * used elsewhere in this activity.
     */
    private void populateAnalyticsParams() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;
        analyticsParams.putString("user_id", userId);
        analyticsParams.putString("user_name", userName);
        analyticsParams.putString("user_email", userEmail);
        analyticsParams.putString("id_tagihan", tagihanId);
    }


    /**
     * Sends the screen view to the default tracker, then logs the same screen as a named event
     * with the user and bill parameters.
     */
    private void trackScreen() {
        // Logging for Analytics
        MyApplication.defaultTracker.setScreenName("Detail Tagihan");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFacebookEventWithParams("Detail Tagihan", analyticsParams, this);
        MyApplication.sendAnalyticsEvent("Detail Tagihan", "ID Tagihan : " + tagihanId);
    }

    /**
     * Records the click, then opens the contact page in the in-app browser through AppUtils.
     */
    @OnClick(R.id.bt_kontak)
    public void bt_kontak(View v){
        MyApplication.sendAnalyticsEvent("Contact US", "From Detail Tagihan");
        AppUtils.openInBrowser("http://apps.kinara.example/static/contact.php", "Kontak Kami", context);
    }

    /**
     * Records the click and opens the live chat through AppUtils.initFreshchat.
     */
    @OnClick(R.id.bt_live_chat)
    public void bt_live_chat(View v){
        MyApplication.sendAnalyticsEvent("Open Live Chat", "From Detail Tagihan");
        MyApplication.logFacebookEvent("Open Live Chat", context);
        AppUtils.initFreshchat(context);
    }

    /**
     * Dispatches on the payment method code. Bank, pulsa and any other method open a payment page
     * whose query string carries the amount, due date and bill id. Google Play starts a purchase
     * flow, but only while MyApplication.useGooglePayment is set.
     */
    @OnClick(R.id.bt_bayar)
    public void bt_bayar(View v){
        if (paymentMethodCode.equals("1")){
            MyApplication.sendAnalyticsEvent("Klik Lakukan Pembayaran", "Bank");
            MyApplication.logFacebookEvent("Klik Lakukan Pembayaran Bank", context);
            AppUtils.openInBrowser("http://apps.kinara.example/static/bayar-bank.php?jumlah=" + totalAmount + "&due_date=" + dueDate + "&id_tagihan=" + tagihanId, "Lakukan Pembayaran", context);
        }
        else if (paymentMethodCode.equals("2")) {
            MyApplication.sendAnalyticsEvent("Klik Lakukan Pembayaran", "Pulsa");
            MyApplication.logFacebookEvent("Klik Lakukan Pembayaran Pulsa", context);
            AppUtils.openInBrowser("http://apps.kinara.example/static/bayar-pulsa.php?jumlah=" + totalAmount +  "&due_date=" + dueDate + "&id_tagihan=" + tagihanId, "Lakukan Pembayaran", context);
        }
        else if (paymentMethodCode.equals("3")){
            // When the Google payment switch is off, the user only gets an alert asking for
            // another payment method, and no purchase starts.
            if (MyApplication.useGooglePayment) {
                MyApplication.sendAnalyticsEvent("Klik Lakukan Pembayaran", "Google Play");
                MyApplication.logFacebookEvent("Klik Lakukan Pembayaran Google", context);
                // Chooses the SKU from the cycle code with the same mapping as the label in
                // onCreate, and passes the bill id along. For example cycle "1" launches
                // skuSixMonths.
                if (cycleCode.equals("0"))
                    launchPurchase(skuTwoMonths, tagihanId);
                else if (cycleCode.equals("1"))
                    launchPurchase(skuSixMonths, tagihanId);
                else if (cycleCode.equals("2"))
                    launchPurchase(skuOneYear, tagihanId);
                else if (cycleCode.equals("3"))
                    launchPurchase(skuThreeYears, tagihanId);
                else
                    launchPurchase(skuTwoMonths, tagihanId);
            }
            else{
                MyApplication.showAlertDialog("Maaf sepertinya kami harus menutup sementara pembayaran melalui google, di karenakan ada permasalahan internal kami dan google, kami mohon maaf atas ketidaknyamanan ini, silahkan gunakan metode pembayaran lainya", context);
            }
        }
        else {
            MyApplication.sendAnalyticsEvent("Klik Lakukan Pembayaran", "GOPAY");
            AppUtils.openInBrowser("http://apps.kinara.example/static/gopay.php?jumlah=" + totalAmount + "&due_date=" + dueDate + "&id_tagihan=" + tagihanId, "Lakukan Pembayaran GO-PAY", context);
        }
    }

    /**
     * Only bank and pulsa bills show this button, so the else branch is effectively the pulsa case
     * and opens its confirmation page.
     */
    @OnClick(R.id.bt_konfirmasi)
    public void bt_konfirmasi(View v){
        if (paymentMethodCode.equals("1")){
            MyApplication.sendAnalyticsEvent("Klik Konfirmasi Pembayaran", "Bank");
            showBankConfirmationDialog();
        }
        else {
            MyApplication.sendAnalyticsEvent("Klik Konfirmasi Pembayaran", "Pulsa");
            MyApplication.logFacebookEvent("Klik Konfirmasi Pembayaran Pulsa", context);
            AppUtils.openInBrowser("http://apps.kinara.example/static/konfirmasi-pulsa.php?jumlah=" + totalAmount + "&id_tagihan=" + tagihanId, "Konfirmasi Pembayaran", context);
        }
    }


    /**
     * Set by the spinner listener and sent as the "tujuan" field of the proof upload.
     */
    String destinationAccount;
    /**
     * Index 0 is a placeholder entry; the list is cleared and refilled each time the dialog opens
     * so entries do not pile up across opens.
     */
    final List<String> rekeningOptions = new ArrayList<String>();

    /**
     * Builds the bank confirmation dialog. The proof section appears only once a real account is
     * chosen, and the send button appears only after an image has loaded in onActivityResult.
     */
    private void showBankConfirmationDialog(){
        bankDialog = new Dialog(context);
        bankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bankDialog.setContentView(R.layout.dialog_konfimasi_bank);
        bankDialog.setCancelable(true);
        // Copies the window's current attributes and widens them, but they are applied only after
        // show() at the end of this method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(bankDialog.getWindow().getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final Spinner daftarRekening = (Spinner) bankDialog.findViewById(R.id.daftar_rekening);
        final AppCompatButton btfoto = (AppCompatButton) bankDialog.findViewById(R.id.bt_foto);
        final AppCompatButton btgaleri = (AppCompatButton) bankDialog.findViewById(R.id.bt_galeri);
        final LinearLayout bagianbukti = (LinearLayout) bankDialog.findViewById(R.id.bagian_bukti);
        // These three views are kept in fields because onActivityResult and the upload task reach
        // them after this method has returned.
        sendButton = (AppCompatButton) bankDialog.findViewById(R.id.bt_kirim);
        photoSection = (RelativeLayout) bankDialog.findViewById(R.id.bagian_foto);
        proofImage = (ImageView) bankDialog.findViewById(R.id.buktiImage);
        final ImageButton btclose = (ImageButton) bankDialog.findViewById(R.id.bt_close);


        btfoto.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                openCameraCapture();
            }

        });

        btgaleri.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                openGalleryPicker();
            }

        });

        // Requires a loaded image; without one the user gets an alert and nothing is sent.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                if(selectedBitmap != null)
                    uploadPaymentProof();
                else {
                    MyApplication.showAlertDialog("silahkan pilih gambar dulu!", context);
                }
            }

        });

        btclose.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                // Hiding keeps the dialog object; the next confirm click builds a fresh one
                // anyway.
                bankDialog.hide();
            }

        });

        // Both start hidden so the user must first pick an account and then an image.
        sendButton.setVisibility(View.GONE);
        bagianbukti.setVisibility(View.GONE);

        // Clearing first keeps the five entries from being duplicated when the dialog is opened a
        // second time.
        rekeningOptions.clear();
        rekeningOptions.add("-- Klik untuk memilih Rekening Tujuan --");
        rekeningOptions.add("MANDIRI");
        rekeningOptions.add("BRI");
        rekeningOptions.add("BNI");
        rekeningOptions.add("BCA");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_ku, rekeningOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daftarRekening.setAdapter(dataAdapter);

        daftarRekening.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                destinationAccount = rekeningOptions.get(position);
                // The placeholder is recognised by its "--" marker; picking it clears
                // selectedBitmap, so the send button will refuse even if a preview is still on
                // screen.
                if (destinationAccount.contains("--")) {
                    selectedBitmap = null;
                    bagianbukti.setVisibility(View.GONE);
                }
                else{
                    bagianbukti.setVisibility(View.VISIBLE);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        bankDialog.show();
        bankDialog.getWindow().setAttributes(lp);
    }


    /**
     * Opens a chooser for any image content; the result returns to onActivityResult under request
     * code 8.
     */
    private void openGalleryPicker() {

        Intent intent = new Intent();

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8);
    }

    /**
     * Opens the camera; the result returns under request code 7. Only a result that carries a data
     * URI is loaded there.
     */
    private void openCameraCapture() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(intent, 7);
    }

    /**
     * Handles the two image request codes first, then gives every result to the billing helper so
     * the Play purchase flow (request code 11514) can finish.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture, or a result with no data URI, changes nothing, so the send button
        // stays hidden.
        if (requestCode == 7 && resultCode == RESULT_OK) {

            if (data != null && data.getData() != null) {

                Uri cameraUri = data.getData();

                try {
                    // The preview section is shown before loading; if the load fails, both it and
                    // the send button are hidden again.
                    photoSection.setVisibility(View.VISIBLE);
                    // Loads the full image from the returned content URI into memory; this bitmap
                    // is what uploadPaymentProof later compresses.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraUri);
                    sendButton.setVisibility(View.VISIBLE);
                    proofImage.setImageBitmap(selectedBitmap);
                } catch (IOException e) {

                    e.printStackTrace();

                    Toast.makeText(context, "Ada kesalahan saat mengambil foto!, silahkan coba lagi", Toast.LENGTH_LONG).show();

                    sendButton.setVisibility(View.GONE);
                    photoSection.setVisibility(View.GONE);
                }

            }

        }

        if (requestCode == 8 && resultCode == RESULT_OK) {

            if (data != null && data.getData() != null) {

                // Same steps as the camera branch; the picked URI is also kept in galleryUri.
                galleryUri = data.getData();

                try {
                    photoSection.setVisibility(View.VISIBLE);
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), galleryUri);
                    sendButton.setVisibility(View.VISIBLE);
                    proofImage.setImageBitmap(selectedBitmap);
                } catch (IOException e) {

                    e.printStackTrace();

                    Toast.makeText(context, "Ada kesalahan saat mengambil foto dari galeri!, silahkan coba lagi", Toast.LENGTH_LONG).show();

                    sendButton.setVisibility(View.GONE);
                    photoSection.setVisibility(View.GONE);
                }

            }

        }

        // Google IAP onActivityResult
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // handleActivityResult returns false for results that do not belong to its purchase
            // flow, such as codes 7 and 8, and those are passed to the superclass here.
            super.onActivityResult(requestCode, resultCode, data);
        }


    }


    /**
     * Called only when selectedBitmap is non-null, which the send button checks first. It encodes
     * the image on the calling thread and then runs the network post in an AsyncTask.
     */
    public void uploadPaymentProof(){

        MyApplication.sendAnalyticsEvent("Kirim Butki Pembayaran Bank", "ID Tagihan : " + tagihanId);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 20 keeps the Base64 payload small enough to send as one form field.
        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        // Base64.DEFAULT breaks the output into lines; those newlines are later URL-encoded along
        // with the rest of the value.
        final String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        // doInBackground performs the blocking post off the main thread, and onPostExecute parses
        // the reply back on it.
        class UploadProofTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog cannot be cancelled by the user, so it stays up until
                // onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(context, "Sedang mengirim konfirmasi pembayaran, harap tunggu!","Please Wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                try {
                    // postForm returns an empty string on a non-200 reply or any exception;
                    // JSONObject rejects that, and the catch below shows the error-code alert.
                    JSONObject respon = new JSONObject(s);
                    // Status "1" means the server accepted the proof and the dialog is hidden; any
                    // other status shows the server's "error" text and leaves the dialog open.
                    if (respon.getString("status").equals("1")){
                        MyApplication.showAlertDialog("SUCCESS!... Konfirmasi Pembayaran Kamu berhasil di kirim!", context);
                        bankDialog.hide();
                    }
                    else {
                        MyApplication.showAlertDialog(respon.getString("error"), context);
                    }

                } catch (JSONException e) {
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan, silahkan laporkan ke admin, ERRORCODE611", context);
                }

                // The preview is cleared whatever the outcome, but selectedBitmap keeps its value,
                // so pressing send again resends the same image.
                proofImage.setImageResource(android.R.color.transparent);
            }

            @Override
            protected String doInBackground(Void... v) {

                // Every field goes into one form-encoded POST body, including the Base64 image and
                // powderToken.
                PaymentHttpClient httpClient = new PaymentHttpClient();
                HashMap<String, String> postDataParams;
                postDataParams = new HashMap<String, String>();
                postDataParams.put("key", apiKey);
                postDataParams.put("id_tagihan", tagihanId);
                postDataParams.put("jumlah", totalAmount);
                postDataParams.put("tujuan", destinationAccount);
                postDataParams.put("image", encodedImage);
                postDataParams.put("powder", powderToken);

                // The endpoint path is appended to the decrypted base URL with its own leading
                // slash.
                String url = serverUrl + "/action_konfirmasi_bank.php";
                return httpClient.postForm(url, postDataParams);

            }
        }

        new UploadProofTask().execute();


    }

    /**
     * Returning true tells the support library the up navigation was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Debug TAG
    static final String TAG = "net.nf21.pro.tagihan";

    // iab helper
    IabHelper billingHelper;

    // Provides purchase notification while this app is running
    IabBroadcastReceiver billingReceiver;

    // (arbitrary) request code for the purchase flow
    int purchaseRequestCode = 11514;

    /**
     * One Play SKU per cycle code 0 to 3; they are used both for launching purchases and for
     * finding owned items in the inventory.
     */
    private String skuTwoMonths = "net.nf21.pro.sku0";
    private String skuSixMonths = "net.nf21.pro.sku1";
    private String skuOneYear = "net.nf21.pro.sku2";
    private String skuThreeYears = "net.nf21.pro.sku3";
    /**
     * Passed by consumeListener to verifyPaymentOnServer, but the request body there reads the
     * activity's tagihanId field instead of that parameter.
     */
    String pendingTagihanId = "";

    // Setup Google IAB
    private void setupBilling() {
        // Billing setup is asynchronous: the listener below runs later, which can be after
        // onDestroy has nulled the helper.
        billingHelper = new IabHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqg0//L5dhorywRcGh90n5bd1uDum4klDNh0k7MdPK+Xhyo6tyoS1STm1F+sxp4KFTk9GXD3AO+TwN64zxxyPrk+nhPCLkTRxnbF8sdzYlo8VkOnoK+jsRV7mOLeF6GSbL3TRm6ejHyQOwny+P9MKwnQ6ZJNAig0XGgnu0xcjXm6qJlGUh+rR7KAAmGCmokbwUV9Mt4n3tDyD1ZxOx++PZm2IIInpmG4ZlfI5LKnP2ue+76+RONlmm/eRjLtXgM/QMrSlai8WKkahpB1qWQYNR0AtyGwcXQyQy1HI9Vs5U0ooYBPDUGjosCG3O/hUUtgn+SDYK7upQkQY2j4OYc18MwIDAQAB");

        // enable debug logging
        billingHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup billing.");
        // On success it registers the purchase-update receiver and queries the inventory; on
        // failure it alerts and stops, so no receiver is registered.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    MyApplication.showAlertDialog("Problem setting up in-app billing: " + result, context);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Listen for purchase updates while this activity is alive
                billingReceiver = new IabBroadcastReceiver(TagihanDetailActivity.this);
                // The receiver exists only after a successful setup, which is why onDestroy checks
                // it for null before unregistering.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(billingReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("net.nf21.pro.taghihan", "Setup successful. Querying inventory.");
                try {
                    // An inventory query already running makes this throw, and the user is only
                    // alerted.
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    MyApplication.showAlertDialog("Error querying inventory. Another async operation in progress.", context);
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Looks up each of the four SKUs and consumes any that is owned; each completed consume
        // continues in consumeListener, which asks the server to credit the bill.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                MyApplication.showAlertDialog("Failed to query inventory: " + result, context);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
        /*

         * Check for items we own. Each owned purchase is passed through
         * verifyPurchase() before it is consumed.
         */

            // Do we have the premium upgrade?
            Purchase premium2Bulan = inventory.getPurchase(skuTwoMonths);
            Purchase premium6Bulan = inventory.getPurchase(skuSixMonths);
            Purchase premium1Tahun = inventory.getPurchase(skuOneYear);
            Purchase premium3Tahun = inventory.getPurchase(skuThreeYears);

            // Each call does nothing when its SKU is not owned, so an empty inventory ends the
            // chain here.
            consumeOwnedPurchase(inventory, premium2Bulan, skuTwoMonths);
            consumeOwnedPurchase(inventory, premium6Bulan, skuSixMonths);
            consumeOwnedPurchase(inventory, premium1Tahun, skuOneYear);
            consumeOwnedPurchase(inventory, premium3Tahun, skuThreeYears);

        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs when the Play purchase flow returns: failures alert and stop, and a passing
        // purchase is consumed next so the same SKU can be bought again.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                MyApplication.showAlertDialog("Error purchasing: " + result, TagihanDetailActivity.this.context);
                return;
            }
            if (!verifyPurchase(purchase)) {
                MyApplication.showAlertDialog("Error purchasing. Authenticity verification failed.", TagihanDetailActivity.this.context);
                return;
            }

            Log.d(TAG, "Purchase successful for. " + purchase.getSku());

            try {
                //consume the purchase
                billingHelper.consumeAsync(purchase, consumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                MyApplication.showAlertDialog("Error consuming gas. Another async operation in progress.", TagihanDetailActivity.this.context);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        // A successful consume hands the order id to verifyPaymentOnServer; a failed one only
        // shows the result.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so let the server verify the payment
                Log.d(TAG, "Consumption successful. Provisioning.");
                // The order id is what the server receives as the "bukti" field.
                String orderId = purchase.getOrderId();
                String token = purchase.getDeveloperPayload();
                verifyPaymentOnServer(pendingTagihanId,orderId);



            } else {
                MyApplication.showAlertDialog("Error while consuming: " + result, context);
            }
        }

    };

    // Consume anything owned
    void consumeOwnedPurchase(Inventory inventory, Purchase itemInfo, String sku){
        // Skips SKUs not owned; the purchase is fetched again from the inventory by SKU and then
        // consumed.
        if (itemInfo != null && verifyPurchase(itemInfo)) {
            Log.d(TAG, "We have premium date. habiskan itu dulu.");
            try {
                billingHelper.consumeAsync(inventory.getPurchase(sku), consumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                MyApplication.showAlertDialog("Error consuming sku. Another async operation in progress.", context);
            }
        }
    }

    // Initiate the purchase process
    public void launchPurchase(String SKU, String transactionId){
        Log.i(TAG, "Membeli paket " + SKU + " ... id tagihan " + transactionId);
        try {
            billingHelper.launchPurchaseFlow(this, SKU, purchaseRequestCode, purchaseListener, transactionId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            MyApplication.showAlertDialog("Error launching purchase flow. Another async operation in progress.", context);
        }
    }

    /**
     * Triggered by the registered receiver; it repeats the inventory query so that items bought
     * elsewhere are consumed too.
     */
    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            MyApplication.showAlertDialog("Error querying inventory. Another async operation in progress.", context);
        }
    }

    // Reads the developer payload but accepts every purchase
    boolean verifyPurchase(Purchase purchase){
        String payload = purchase.getDeveloperPayload();
        return true;
    }

    // Verify payment on server
    private void verifyPaymentOnServer(String tagihanId, String oderId) {
        // Report to analytics
        MyApplication.sendAnalyticsEvent("Google Play Payment Success", MyApplication.userId);

        // Show progress
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Sedang memverifikasi pembayaran dan mengupgrade akun kamu....");
        progressDialog.show();
        // Grab and decrypt api key and url
        String apiUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
        // This local apiKey hides the field of the same name; getParams below uses the local one.
        String apiKey = AppUtils.decryptDefault(MyApplication.apiKey);

        // Do connecting
        String urlsuffix = "action_paid_invoice_new.php";

        // The endpoint name is joined straight onto the decrypted URL with no slash inserted
        // between them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUrl+urlsuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is hidden before parsing, so a parse failure leaves no
                // dialog on screen.
                progressDialog.hide();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // On success every listed key must be present; a missing one throws
                    // JSONException, which is only printed, and no alert appears.
                    if (jsonResponse.getString("status").equals("1")) {
                        MyApplication.logDebug("Json responce : " +  jsonResponse.toString());
                        JSONObject dataArray = jsonResponse.getJSONObject("data");
                        String paramUserId = dataArray.getString("id");
                        String paramUserName = dataArray.getString("name");
                        String paramUserPhoto = dataArray.getString("image");
                        String paramUserEmail = dataArray.getString("email");
                        String paramUserGender = dataArray.getString("gender");
                        String paramLoginToken = dataArray.getString("login_token");
                        int paramTypeId = dataArray.getInt("type");
                        String paramExpiredDate = dataArray.getString("expirated");
                        String paramExpiredString = dataArray.getString("teks_expirated");
                        Boolean paramExpiredStatus = dataArray.getBoolean("is_expirated");

                        // The session is stored first and then reloaded, so reloadUser sees the
                        // new expiry and type.
                        MyApplication.setUserSession(paramUserId, paramUserName, paramUserEmail, paramUserPhoto, paramUserGender, paramLoginToken, paramTypeId, paramExpiredDate, paramExpiredString, paramExpiredStatus);

                        MyApplication.reloadUser();
                        MyApplication.showAlertDialog("Selamat Pembayaran kamu telah berhasil di proses, silahkan buka ulang aplikasi Kinara kamu untuk menerapkan Premium Kamu :)", context);
                    } else {
                        MyApplication.showAlertDialog(jsonResponse.getString("error"), context);
                        progressDialog.hide();
                    }
                } catch (JSONException e) {
                    // Parse errors only reach the log; the user sees nothing more.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.logFacebookEvent("volley error paid tagihan", context);
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                MyApplication.showAlertDialog("Error : " + error.getMessage(), context);
                progressDialog.hide();
            }
        }) {
            // POST parameters for the verification request
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("powder", powderToken);
                params.put("key", apiKey);
                // Uses the activity's tagihanId from the Intent, not the tagihanId parameter of
                // this method.
                params.put("id_tagihan", TagihanDetailActivity.this.tagihanId);
                params.put("bukti", oderId);
                params.put("user_id", MyApplication.userId);
                return params;
            }
        };

        // Queued on the shared Volley queue under the "purchasing" tag.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "purchasing");
    }

    // The destroy state
    @Override
    public void onDestroy() {
        // Unregisters the receiver, then disposes and nulls the helper; the null is what makes any
        // late billing callback return early.
        super.onDestroy();
        if (billingReceiver != null)
            unregisterReceiver(billingReceiver);
        Log.d(TAG, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.disposeWhenFinished();
            billingHelper = null;
        }
    }

    boolean isFirstParam = true;

    /**
     * Blocking HTTP client; it must be called off the main thread, as UploadProofTask does from
     * doInBackground.
     */
    public class PaymentHttpClient {


        /**
         * Returns the response body with its lines joined and no newlines; it returns an empty
         * string for any non-200 status or any exception, since the builder is still empty then.
         */
        public String postForm(String url, HashMap<String,String> params) {

            StringBuilder builder = new StringBuilder();

            try {
                URL endpoint=new URL(url);

                HttpURLConnection con = (HttpURLConnection) endpoint.openConnection();
                // Each of the connect and read timeouts is 19 seconds.
                con.setReadTimeout(19000 );
                con.setConnectTimeout(19000 );
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                // Writes the form body as UTF-8; closing the writer and stream finishes the body
                // before the response is read.
                writer.write(encodeForm(params));
                writer.flush();
                writer.close();
                os.close();

                // Reading the status code completes the request; only HTTP 200 is read further.
                int responseCode=con.getResponseCode();



                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
                    builder = new StringBuilder();
                    // readLine drops line breaks, so a reply of "{", "\"status\":\"1\"", "}"
                    // becomes {"status":"1"}, which still parses as JSON.
                    while ((line=br.readLine()) != null) {
                        builder.append(line);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return builder.toString();

        }

        /**
         * Joins the entries as key=value pairs separated by "&", both parts URL-encoded in UTF-8,
         * in HashMap iteration order. For example key "jumlah" with value "10 000" becomes
         * jumlah=10+000.
         */
        private String encodeForm(HashMap<String, String> params)
                throws UnsupportedEncodingException {
            StringBuilder builder = new StringBuilder();

            for (Map.Entry<String, String> e : params.entrySet()) {

                if (isFirstParam)
                    isFirstParam=false;
                else
                    builder.append("&");

                builder.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                builder.append("=");
                // A null value, such as a null powderToken, makes URLEncoder.encode throw;
                // postForm catches it and returns an empty string.
                builder.append(URLEncoder.encode(e.getValue(), "UTF-8"));

            }

            return builder.toString();
        }

    }

}
