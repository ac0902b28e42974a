/*
 * Lets a signed-in user choose a payment method and a billing cycle, then asks the backend to
 * create an invoice. onCreate binds views, checks the session and calls loadPaymentMethods, which
 * fetches which methods are open. Tapping an open method card hides the method panel, shows the
 * cycle panel and calls loadPrices, which fills the priceLabels/priceIds pair behind the spinner.
 * The spinner writes selectedCycle, and bt_premium only calls createInvoice once that value is no
 * longer "not". selectedMethod and selectedCycle are the state shared by the backend requests,
 * which all go through the shared Volley queue and report back through their listeners.
 */
package net.nf21.pro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import net.nf21.pro.R;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePremium extends AppCompatActivity {

        /**
         * Kept as a field so the anonymous Volley and dialog listeners can pass this activity as a
         * context.
         */
        private final Activity activity = this;
        /**
         * One dialog is reused by every request; showProgress and hideProgress check isShowing, so
         * repeated calls neither stack nor dismiss twice.
         */
        private ProgressDialog progressDialog;
        /**
         * baseUrl and apiKey are decoded in onCreate and must be set before any request method
         * runs, because each request builds its URL by concatenating them.
         */
        private String baseUrl;
        private String apiKey;
        private String userId;
        /**
         * Filled by initUserSession and sent with the analytics events in trackScreen and
         * createInvoice.
         */
        Bundle userParams = new Bundle();
        //defaultnya
        private String selectedCycle = "not";
        /**
         * selectedCycle holds the chosen price id, or the sentinel "not", which also tags the
         * spinner placeholder. selectedMethod becomes "1" to "4" in the metode click handlers and
         * is sent as metode to the price and invoice requests.
         */
        private String selectedMethod = "0";

        //list metode pembayaran
        private String googlePlayImageUrl="http://media.example/images/pembayaran/gp.jpg";
        /**
         * The four image URLs go to the cards in this order: bank to gambarMetode1, pulsa to 2,
         * googlePlay to 3 and gopay to 4, matching the codes set by metode1_click through
         * metode4_click.
         */
        private String bankImageUrl="http://media.example/images/pembayaran/bank.jpg";
        private String pulsaImageUrl="http://media.example/images/pembayaran/tfpulsa.jpg";
        private String gopayImageUrl="http://media.example/images/pembayaran/gopay2.jpg";
        //button premium
        private String premiumButtonText = "Upgrade Premium";

        /**
         * Parallel lists: spinner row i shows priceLabels[i] and selects priceIds[i]. Index 0 is
         * the placeholder paired with "not", and both lists are cleared and rebuilt on each
         * successful loadPrices.
         */
        final List<String> priceLabels = new ArrayList<>();
        final List<String> priceIds = new ArrayList<>();

        @BindView( R.id.gambarMetode1 )
        ImageView gambarMetode1;
        @BindView( R.id.gambarMetode2 )
        ImageView gambarMetode2;
        @BindView( R.id.gambarMetode3 )
        ImageView gambarMetode3;
        @BindView( R.id.gambarMetode4 )
        ImageView gambarMetode4;

        @BindView(R.id.ly_metode)  LinearLayout ly_metode;
        @BindView(R.id.ly_durasi)  LinearLayout ly_durasi;
        @BindView(R.id.metode1)    CardView metode1;
        @BindView(R.id.metode2)    CardView metode2;
        @BindView(R.id.metode3)    CardView metode3;
        /**
         * Hidden only when the payment-method response has status "1".
         */
        @BindView(R.id.loading)    LinearLayout loading;
        @BindView(R.id.bt_premium)  AppCompatButton bt_premium;
        @BindView(R.id.bt_batal)    AppCompatButton bt_batal;
        @BindView(R.id.bt_keunggulan_premium)  AppCompatButton bt_keunggulan_premium;
        @BindView(R.id.daftar_harga)    Spinner daftar_harga;

        /**
         * All four flags start true and are overwritten from the status response, so until that
         * response arrives every method click is let through.
         */
        Boolean googlePlayEnabled = true;
        Boolean bankEnabled = true;
        Boolean pulsaEnabled = true;
        Boolean gopayEnabled = true;

        /**
         * The order matters here: ButterKnife.bind must run before any view field is touched, and
         * baseUrl and apiKey must be decoded before loadPaymentMethods builds its URL.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.premium);
            ButterKnife.bind(this);
            initUserSession();

            // A caller can replace the button label through the "text_nya" extra; without it the
            // default label stays.
            if (getIntent().hasExtra("text_nya")){
                premiumButtonText = getIntent().getStringExtra("text_nya");
            }

            bt_premium.setText(premiumButtonText);
            baseUrl = AppUtils.decryptDefault(MyApplication.apiUrl);
            apiKey = AppUtils.decryptDefault(MyApplication.apiKey);
            progressDialog = new ProgressDialog(this);
            setupToolbar();
            trackScreen();
            loadPaymentMethods();
        }

    /**
     * POSTs to payment_method_status.php with the key and the user id. Status "1" reads the four
     * flags, shows the method panel and loads the card images. Any other status shows the server's
     * error field, a parse failure or missing key shows the ERRORCODE177 alert, and a network
     * failure shows ERRORCODE176.
     */
    private void loadPaymentMethods() {
        String tag_json_obj = "load_metode";
        String url = baseUrl + "payment_method_status.php?key=" + apiKey + "&user_id=" + MyApplication.userId;
        StringRequest metodeReq = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj        = new JSONObject(response);
                    String code_resp      = obj.getString("status");
                    if (code_resp.equals("1")) {
                        loading.setVisibility(View.GONE);

                        // getBoolean throws on a missing or non-boolean key, and the flags are set
                        // one by one. For example, if "bank" is absent, google and gopay are
                        // already updated while bank and pulsa keep their earlier values, and the
                        // catch branch runs.
                        googlePlayEnabled = obj.getBoolean("google");
                        gopayEnabled = obj.getBoolean("gopay");
                        bankEnabled = obj.getBoolean("bank");
                        pulsaEnabled = obj.getBoolean("pulsa");

                        ly_metode.setVisibility(View.VISIBLE);
                        bt_premium.setText(premiumButtonText);

                        AppUtils.loadImage(activity, gambarMetode1, bankImageUrl);
                        AppUtils.loadImage(activity, gambarMetode2, pulsaImageUrl);
                        AppUtils.loadImage(activity, gambarMetode3, googlePlayImageUrl);
                        AppUtils.loadImage(activity, gambarMetode4, gopayImageUrl);

                    } else {
                        // If the response has no "error" key, getString throws here and the user
                        // sees the ERRORCODE177 alert instead.
                        MyApplication.showAlertDialog("Sepertinya ada kesalahan saat mencoba mengambil data metode pembayaran!, pastikan koneksi kamu stabil, ERRORCODE175 atau error " +  obj.getString("error"), activity);
                        hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat mencoba mengambil data metode pembayaran!, pastikan koneksi kamu stabil, ERRORCODE177", activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.showAlertDialog("Sepertinya ada kesalahan saat mengambil data metode pembayaran!, pastikan koneksi kamu stabil, ERRORCODE176", activity);
                hideProgress();
            }
        });

        // The request is asynchronous, so the listeners above run after onCreate has returned.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(metodeReq, tag_json_obj);
    }

    /**
     * Relies on initUserSession having filled userParams first, which the call order in onCreate
     * ensures.
     */
    private void trackScreen(){
        // [START screen_view_hit]
        MyApplication.defaultTracker.setScreenName("Upgrade Premium");
        // [START send_hit]
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END send_hit]

        MyApplication.logFacebookEventWithParams("Upgrade Premium", userParams, UpgradePremium.this);
        MyApplication.sendAnalyticsEvent("Upgrade Premium", MyApplication.userId);
    }

        /**
         * Copies the user id, name and email from MyApplication into userParams. An id of "0" is
         * treated as no session: it starts WelcomeActivity and finishes this activity.
         */
        public void initUserSession() {
            userId = MyApplication.userId;
            String userMail = MyApplication.userEmail;
            String userNama  = MyApplication.userName;
            userParams.putString("user_id", userId);
            userParams.putString("user_name", userNama);
            userParams.putString("user_email", userMail);
            userParams.putString("Upgrade Premium", "yes");

            if (userId.equals("0")){
                Intent i = new Intent(activity, WelcomeActivity.class);
                startActivity(i);
                finish();
            }
        }

        /**
         * Shared pattern for the four method handlers: if the method's flag is open, it stores the
         * method code, swaps the method panel for the cycle panel and fetches prices for that
         * method. Otherwise it shows a closed-method alert and the panels stay as they are.
         */
        @OnClick(R.id.metode1)
        public void metode1_click() {

            if (bankEnabled) {
                selectedMethod = "1";
                ly_durasi.setVisibility(View.VISIBLE);
                ly_metode.setVisibility(View.GONE);
                loadPrices();
            } else {
                MyApplication.showAlertDialog("Pembayaran menggunakan metode transfer bank saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
            }

            }

    /**
     * Same flow with code "2", gated by pulsaEnabled.
     */
    @OnClick(R.id.metode2)
    public void metode2_click() {

        if (pulsaEnabled) {
            selectedMethod = "2";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        } else {
            MyApplication.showAlertDialog("Pembayaran menggunakan metode transfer pulsa saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }

    }

    /**
     * Same flow with code "3", gated by googlePlayEnabled.
     */
    @OnClick(R.id.metode3)
    public void metode3_click() {

        if (googlePlayEnabled) {
            selectedMethod = "3";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        } else {
            MyApplication.showAlertDialog("Pembayaran menggunakan metode Google Play saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    /**
     * Same flow with code "4", gated by gopayEnabled.
     */
    @OnClick(R.id.metode4)
    public void metode4_click() {

        if (gopayEnabled) {
            selectedMethod = "4";
            ly_durasi.setVisibility(View.VISIBLE);
            ly_metode.setVisibility(View.GONE);
            loadPrices();
        } else {
            MyApplication.showAlertDialog("Pembayaran menggunakan metode GO-PAY saat ini di tutup sementara sampai waktu yang tidak di tentukan", activity);
        }
    }

    @OnClick(R.id.bt_keunggulan_premium)
    public void bt_keunggulan_premium() {
        AppUtils.openInBrowser("http://portal.example/keunggulan_premium.html", "Kelebihan Akun Premium", activity);
    }

        /**
         * "not" is both the default and the placeholder's id, so this blocks both before any price
         * loads and while the spinner still sits at index 0.
         */
        @OnClick(R.id.bt_premium)
        public void bt_premium() {

            if (selectedCycle.equals("not")){
                MyApplication.showAlertDialog("Harap pilih siklus pembayaran kamu, klik  pilih siklus pembayaran", activity);
            } else {
                createInvoice();
            }
        }

        /**
         * Logs the event, shows a cancelable progress dialog and POSTs action_premium_new.php with
         * metode, siklus and user_id. On status "1" it shows a toast and opens TagihanActivity
         * without finishing this screen; the other outcomes mirror the alerts in
         * loadPaymentMethods.
         */
        private void createInvoice(){
            MyApplication.logFacebookEventWithParams("User create invoice", userParams, UpgradePremium.this);
            MyApplication.sendAnalyticsEvent("User create invoice", MyApplication.userId);

            // Cancelling only dismisses the dialog; the queued request still runs and its listener
            // still reaches hideProgress.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Sedang membuat tagihan....");
            showProgress();

            String tag_json_obj = "proses_upgrade";

            String url = baseUrl + "action_premium_new.php?key=" + apiKey + "&metode=" + selectedMethod
                    + "&siklus=" + selectedCycle + "&user_id=" + MyApplication.userId;

            StringRequest jsonObjReq = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj        = new JSONObject(response);
                        String code_resp      = obj.getString("status");

                        if (code_resp.equals("1")) {
                            // getString throws when id_tagihan is absent, so a status "1" response
                            // without it ends in the catch branch.
                            String id_tagihan = obj.getString("id_tagihan");

                            hideProgress();
                            Toast.makeText(activity, "Tagihan kamu berhasil di buat, silahkan lakukan pembayaran!", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, TagihanActivity.class);
                            activity.startActivity(intent);

                        } else {
                            MyApplication.showAlertDialog("Sepertinya ada kesalahan saat memproses upgrade/perpanjang premium kamu!, pastikan koneksi kamu stabil, ERRORCODE175 atau error " +  obj.getString("error"), activity);
                            hideProgress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgress();
                        MyApplication.showAlertDialog("Sepertinya ada kesalahan saat memproses upgrade/perpanjang premium kamu!, pastikan koneksi kamu stabil, ERRORCODE177", activity);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MyApplication.showAlertDialog("Sepertinya ada kesalahan saat memproses upgrade premium kamu!, pastikan koneksi kamu stabil, ERRORCODE176", activity);
                    hideProgress();
                }
            });

            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, tag_json_obj);
        }

        /**
         * Only swaps the panels back; selectedMethod and selectedCycle keep their values until
         * another method tap reloads prices.
         */
        @OnClick(R.id.bt_batal)
        public void bt_batal() {
            ly_metode.setVisibility(View.VISIBLE);
            ly_durasi.setVisibility(View.GONE);
        }

    /**
     * POSTs get_harga.php for selectedMethod. On status "1" it rebuilds the lists with the
     * placeholder followed by one row per data item, labelled "(harga_rp) judul". For example,
     * {"harga_rp":"10.000","judul":"1 Bulan","id":"5"} becomes row 1 "(10.000) 1 Bulan" with id
     * "5". Every failure path offers a retry through showPriceLoadError.
     */
    private void loadPrices() {

        // Not cancelable, so the screen stays blocked until a response or error hides the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sedang Mengambil daftar harga....");
        showProgress();

        String tag_json_obj = "get_episodes";
        String url = baseUrl + "get_harga.php?key=" + apiKey + "&metode=" + selectedMethod;

        StringRequest jsonObjReq = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj              = new JSONObject(response);
                    String code_resp            = obj.getString("status");
                    if (code_resp.equals("1")) {

                        //show spinner
                        daftar_harga.setVisibility(View.VISIBLE);

                        JSONArray data       = obj.getJSONArray("data");

                        // Clearing first keeps a retry or method switch from appending to the
                        // previous method's rows.
                        priceLabels.clear();
                        priceIds.clear();

                        //load defaultnya disini, kasi disini
                        priceLabels.add("Klik untuk memilih Siklus Pembayaran");
                        priceIds.add("not");

                        // Any item missing harga_rp, judul or id throws partway through the loop,
                        // leaving the lists partly rebuilt with the adapter not reset; the catch
                        // then offers a retry.
                        for(int i=0; i < data.length();i++){
                            JSONObject get_data = data.getJSONObject(i);
                            String harga_rp      = get_data.getString("harga_rp");
                            String batas_waktu   = get_data.getString("judul");
                            String tampil_nya    = "(" + harga_rp + ") " + batas_waktu;
                            priceLabels.add(tampil_nya);
                            String id_harga      = get_data.getString("id");
                            priceIds.add(id_harga);
                        }

                        setupPriceSpinner();
                        hideProgress();

                    } else {
                        showPriceLoadError();
                        hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    showPriceLoadError();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showPriceLoadError();
                hideProgress();
            }
        });

        // Adding request to request queue
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq, tag_json_obj);

    }

        /**
         * "Yes" runs loadPrices again and "No" only dismisses the dialog; neither changes which
         * panel is visible.
         */
        private void showPriceLoadError() {
            new AlertDialog.Builder(UpgradePremium.this)
                    .setTitle("Error")
                    .setMessage("Ada kesalahan saat memuat daftar harga, apakah kamu ingin mencoba lagi??")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    loadPrices();
                    // loadPrices has already shown the dialog, so these lines change its message
                    // to "Sedang memuat data..." and showProgress finds it showing and does
                    // nothing.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Sedang memuat data...");
                    showProgress();
                }
            }).show();
        }

        /**
         * Builds a new adapter over priceLabels on each call. The listener maps the selected
         * position into priceIds, so both lists must keep the same length and order.
         */
        private void setupPriceSpinner() {

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_ku, priceLabels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            daftar_harga.setAdapter(adapter);
            daftar_harga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking row 0 again sets "not", which blocks bt_premium once more.
                    selectedCycle = priceIds.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        private void showProgress() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        private void hideProgress() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * The toolbar's up arrow behaves exactly like the back button.
         */
        @Override
        public boolean onSupportNavigateUp() {
            onBackPressed();
            return true;
        }

        /**
         * The title becomes "Perpanjang Premium" when userType is 2 and "Upgrade Premium"
         * otherwise; it is only set when an action bar exists.
         */
        public void setupToolbar() {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                String text_atas = "Upgrade Premium";
                if (MyApplication.userType == 2){
                    text_atas = "Perpanjang Premium";
                }
                getSupportActionBar().setTitle( text_atas );
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

}
