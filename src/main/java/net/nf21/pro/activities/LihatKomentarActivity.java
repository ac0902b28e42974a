/*
 * Shows the comments for one movie in a paged grid with swipe-to-refresh, plus dialogs to read and
 * reply to a comment or post a new one. onCreate reads the intent extras, builds the toolbar and
 * list, and setupViews starts loadComments(1) through Retrofit. Each response goes to showComments
 * or handleLoadFailure, while refresh, load-more and retry go through reloadComments, which waits
 * one second on the shared handler. sendComment and sendReply post through Volley and on success
 * clear the list and reload page 1. commentCall, totalCount, page and bundle are shared by these
 * paths, and onDestroy drops pending reloads and cancels commentCall.
 */
package net.nf21.pro.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nf21.pro.R;
import net.nf21.pro.adapters.CommentAdapter;
import net.nf21.pro.adapters.CommentReplyAdapter;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.KomentarCallback;
import net.nf21.pro.models.Komentar;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.CircleTransform;
import net.nf21.pro.utils.NetworkUtils;
import net.nf21.pro.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LihatKomentarActivity extends AppCompatActivity {
    /**
     * ButterKnife binds this to the floating button's click through
     * LihatKomentarActivity_ViewBinding; it opens the dialog for writing a new top-level comment.
     */
    @OnClick(R.id.fab_add_komen)
    public void fab_add_komen(){
        showAddCommentDialog();
    }

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Backing list handed to CommentAdapter in setupViews; the adapter's append and clear calls
     * change what it holds.
     */
    private List<Komentar> komentarList;

    private AdView adView;
    private String userId;
    private com.facebook.ads.AdView facebookAd;
    private String movieId;
    private String movieTitle;
    private String commentCount;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest page request so that refresh and onDestroy can cancel it; each loadComments
     * call replaces it.
     */
    private Call<KomentarCallback> commentCall = null;
    /**
     * Carries the delayed reloads posted by reloadComments; removeCallbacksAndMessages(null) drops
     * every pending one at once.
     */
    private final Handler handler = new Handler();
    /**
     * Server-side total from the last successful page, compared with the adapter's item count to
     * decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * Page that last failed to load, stored by handleLoadFailure and read by the retry button when
     * clicked.
     */
    private int page=1;

    /**
     * The activity itself, kept so anonymous callbacks can reach it for toasts, dialogs and
     * drawables.
     */
    private Context context = this;
    /**
     * Shared analytics parameters; loadUserData fills it, taking "movie_title" from the intent.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lihat_komentar);
        // Must come after setContentView, because the binding looks up fab_add_komen in the
        // inflated layout.
        ButterKnife.bind(this);

        // One progress dialog is shared by sendComment and sendReply; showProgress and
        // hideProgress check isShowing, so overlapping sends show it once.
        progressDialog = new ProgressDialog(this);
        // If the user id is "0" the activity finishes but onCreate keeps going.
        loadUserData();
        Intent intent = getIntent();
        // movieId must be set before setupViews, which starts the first request with it; title and
        // count feed setupToolbar.
        movieId = intent.getStringExtra("m_id");
        movieTitle = intent.getStringExtra("m_title");
        commentCount = intent.getStringExtra("jumlah_komentar");

        setupToolbar();

        // Setup Recyclerview and Swipe Refresh
        setupViews();

        // send analytics
        trackDetailView();

        if (MyApplication.userType==1) {
        }

        //check is intent for reply commet?
        if(getIntent().hasExtra("with_kid")){
            String komentarId = getIntent().getStringExtra("with_kid");
            String jsonKomentar = getIntent().getStringExtra("json_komentar");

            try {
                // getString throws JSONException for any of the eight keys that is missing, so a
                // partial JSON opens no dialog and logs no event.
                JSONObject jsonObject = new JSONObject(jsonKomentar);
                final Komentar komentar = new Komentar(
                        jsonObject.getString("id"),
                        jsonObject.getString("uid"),
                        jsonObject.getString("nama_pengguna"),
                        jsonObject.getString("gambar_pengguna"),
                        jsonObject.getString("tipe_pengguna"),
                        jsonObject.getString("isi_komentar"),
                        jsonObject.getString("waktu_komentar"),
                        jsonObject.getString("teks_komentar")
                );

                showReplyDialog(komentar);

                // showReplyDialog already stored komentar.id under this key; this overwrites it
                // with the id from the intent extra before logging.
                bundle.putString("komentar_id", komentarId);
                MyApplication.logFacebookEventWithParams("Open Balasan Komentar",bundle,this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the screen view and two events; the parameters come from bundle as filled by
     * loadUserData.
     */
    private void trackDetailView() {
        //send event to analytics
        MyApplication.defaultTracker.setScreenName("Lihat Detail Komentar " + movieTitle);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        MyApplication.logFacebookEventWithParams("Lihat Detail Komentar",bundle,this);
        MyApplication.sendAnalyticsEvent("Lihat Detail Komentar",movieTitle);
    }


    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(
                R.color.orange, R.color.green, R.color.blue, R.color.red);

        int numberOfColumns = AppUtils.calculateColumnCount(getApplicationContext(), 300);
        komentarList = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(LihatKomentarActivity.this, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        // The spacing is 10 dp converted to pixels by toPixels, so it keeps the same size across
        // screen densities.
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, toPixels(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares komentarList, so its append and clear calls change the list created
        // on the line above.
        adapter = new CommentAdapter(LihatKomentarActivity.this, komentarList, recyclerView, 1, true);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancel a load that is still running, and a pending delayed one, so no late
                // response can append items after the list has been cleared.
                if (commentCall != null && commentCall.isExecuted()) {
                    commentCall.cancel();
                }
                handler.removeCallbacksAndMessages(null);
                adapter.clear();
                // Page 1 goes through reloadComments, so the spinner stays up through its
                // one-second delay before the request starts.
                reloadComments(1);
            }
        });

        adapter.setOnLoadMoreListener(new CommentAdapter.CommentLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // A next page is requested only while the server total exceeds what the adapter
                // holds; e.g. totalCount 30, 20 items and currentPage 2 requests page 3, while 20
                // of 20 calls removeNullItems instead.
                if (totalCount > adapter.getItemCount() && currentPage != 0) {
                    reloadComments(currentPage + 1);
                } else {
                    adapter.removeNullItems();
                }
            }
        });

        adapter.setOnItemClickListener(new CommentAdapter.CommentItemClickListener() {
            @Override
            public void onItemClick(View v, Komentar obj, int position) {
                // Any tapped comment opens the same reply dialog used by the "with_kid" launch
                // path.
                showReplyDialog(obj);
            }
        });

        setErrorVisible(false);
        loadComments(1);
    }

    private void loadComments(int page) {
        setRefreshing(true);
        // The first argument is decrypted at call time by AppUtils.decryptDefault, the second is
        // this app's signature hash, and the page size comes from MyApplication.loadMore.
        commentCall = ApiClient.createApiService().getComments(
                AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"),
                AppUtils.getAppSignatureHash(context),
                page,
                MyApplication.loadMore,
                movieId
        );

        commentCall.enqueue(new Callback<KomentarCallback>() {
            @Override
            public void onResponse(Call<KomentarCallback> call, Response<KomentarCallback> response) {
                KomentarCallback resp = response.body();
                // Retrofit's body() is null for a non-2xx response, so that case and any status
                // other than "1" both go to handleLoadFailure.
                if (resp != null && resp.status.equals("1")) {
                    totalCount = resp.count_total;
                    showComments(resp.data);
                } else {
                    handleLoadFailure(page);
                }
            }

            @Override
            public void onFailure(Call<KomentarCallback> call, Throwable t) {
                // Cancellation from refresh or onDestroy also reaches onFailure; skipping it keeps
                // the error layout from appearing on an intentional cancel.
                if (!call.isCanceled()) {
                    handleLoadFailure(page);
                }
            }
        });
    }

    /**
     * The failure layout shows only when the adapter holds nothing, so an empty later page keeps
     * the earlier pages showing.
     */
    private void showComments(List<Komentar> posts) {
        adapter.appendItems(posts);
        // Hiding first and then showing when empty leaves the result to a single check after the
        // append.
        setErrorVisible(false);
        if (adapter.getItemCount() == 0) {
            setErrorVisible(true);
        }
        setRefreshing(false);
    }

    private void handleLoadFailure(int page) {
        // Stores the failed page so the retry button set up in showErrorState asks for that page
        // again.
        this.page = page;
        adapter.removeNullItems();
        setRefreshing(false);
        // The connectivity check picks the message: connected means the server or response failed,
        // not connected shows the no-internet image.
        if (NetworkUtils.isConnected(context)) {
            // Unlike showComments, this hides the list even when earlier pages had already loaded.
            showErrorState(true, ContextCompat.getDrawable(context, R.drawable.ic_ghost),
                    "Opppsss!",
                    "Something went wrong!, please try again!");
        } else {
            showErrorState(
                    true,
                    ContextCompat.getDrawable(context, R.drawable.img_no_internet_satellite),
                    "Whoops!",
                    "No internet connections found. Check your connection or try again"
            );
        }
        setRefreshing(false);
    }


    private void reloadComments(final int page) {
        setErrorVisible(false);
        if (page == 1) {
            setRefreshing(true);
        } else {
            setRefreshing(true);
        }
        // The request starts after 1000 ms; posting it on handler lets refresh and onDestroy
        // remove it before it runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadComments(page);
            }
        }, 1000);
    }


    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            // Turning the spinner on is posted to the view's queue, so it runs once the view is
            // attached and laid out; turning it off takes effect at once.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * The list and the failure layout always take opposite visibility.
     */
    private void setErrorVisible(boolean visible) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    private void showErrorState(boolean value, Drawable drawable, String title, String message) {
        setRefreshing(false);
        View lyt_failed = findViewById(R.id.lyt_failed);
        TextView failed_title = (TextView) findViewById(R.id.error_title);
        TextView failed_message = (TextView) findViewById(R.id.error_description);
        ImageView failed_image = (ImageView) findViewById(R.id.error_image);

        AppCompatButton bt_retry = (AppCompatButton) findViewById(R.id.bt_retry);
        // The listener is replaced on each call and reads the page field only when clicked, so it
        // retries whatever page failed last.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadComments(page);
            }
        });

        if (value) {
            failed_title.setText(title);
            failed_message.setText(message);
            failed_image.setImageDrawable(drawable);

            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    public int toPixels(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts density-independent pixels to pixels and rounds; e.g. 10 dp at density 2.0
        // gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(movieTitle);
            getSupportActionBar().setSubtitle(commentCount + " komentar");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadUserData() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;
        // send analytics
        bundle.putString("user_id", userId);
        bundle.putString("user_name", userName);
        bundle.putString("user_email", userEmail);
        // Read from the intent because onCreate calls this before movieTitle has been assigned.
        bundle.putString("movie_title", getIntent().getStringExtra("m_title"));

        // redirect to welcome if user not found
        if (userId.equals("0")) {
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending reloads are removed before cancelling, so no delayed loadComments can start a
        // new request after the cancel.
        handler.removeCallbacksAndMessages(null);
        if (commentCall != null) {
            commentCall.cancel();
        }
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void showReplyDialog(final Komentar komentar) {
        bundle.putString("komentar_id", komentar.id);
        MyApplication.logFacebookEventWithParams("Lihat Balasan Komentar",bundle,this);
        MyApplication.sendAnalyticsEvent("Lihat Balasan Komentar",komentar.id);

        // A new dialog, adapter and reply request are built on every call, so dialogs opened one
        // after another share no state.
        final Dialog dialog = new Dialog(this);
        // for hiding title of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reply_comment);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Width and height are set on a copy of the window attributes, which is applied only after
        // show() at the end of this method.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        ImageView cmImage = (ImageView) dialog.findViewById(R.id.cm_image);
        TextView cmName = (TextView) dialog.findViewById(R.id.cm_name);
        TextView cmWaktu = (TextView) dialog.findViewById(R.id.cm_waktu);
        TextView cmIsi = (TextView) dialog.findViewById(R.id.cm_isi);
        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
        final EditText balasanKomentar = (EditText) dialog.findViewById(R.id.sendMessage);
        Button buttonSend = (Button) dialog.findViewById(R.id.buttonSend);
        // This local shadows the recyclerView field; from here on in this method it refers to the
        // dialog's reply list.
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view_rc);
        final RelativeLayout lyt_noRc = (RelativeLayout) dialog.findViewById(R.id.rl_no_reply);
        final RelativeLayout lyt_failed = (RelativeLayout) dialog.findViewById(R.id.rl_error);
        final ProgressBar loading_reply = (ProgressBar) dialog.findViewById(R.id.pb_load_balasan);

        // The comment body arrives as Base64 and is decoded here; e.g. "aGFp" decodes to the bytes
        // of "hai", which new String turns back into text.
        byte[] komentarBytes = Base64.decode(komentar.isi_komentar.getBytes(), Base64.DEFAULT);
        // waktu_komentar must be a plain number; Long.parseLong throws NumberFormatException for
        // anything else, before the dialog is shown.
        long waktuKomentar = Long.parseLong(komentar.waktu_komentar);
        Glide.with(context).load(komentar.gambar_pengguna).thumbnail(0.01f).crossFade()
                .transform(new CircleTransform(context)).into(cmImage);
        cmName.setText(komentar.nama_pengguna);
        cmWaktu.setText(AppUtils.formatTimeAgo(waktuKomentar));
        cmIsi.setText(new String(komentarBytes));

        // Replies get their own list and adapter, separate from the main comment list.
        List<Komentar> items = new ArrayList<Komentar>();
        GridLayoutManager layoutManager = new GridLayoutManager(LihatKomentarActivity.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, toPixels(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        final CommentReplyAdapter mAdapter = new CommentReplyAdapter(LihatKomentarActivity.this, items, recyclerView, 1, true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnReplyClickListener(new CommentReplyAdapter.ReplyClickListener() {
            @Override
            public void onItemClick(View v, Komentar obj, int pos) {
                // nothing to do when a reply is pressed
            }
        });

        // ready for call api
        Call<KomentarCallback> call = ApiClient.createApiService().getCommentReplies(
                AppUtils.decryptDefault("9ZrARuztW0FtD2pJK5yWCy2UrJO27oqVXfpw5cQUT3xrZZHIVm6pxLIelpnSR+fI"),
                AppUtils.getAppSignatureHash(context),
                komentar.id
        );

        // This call is kept only in a local variable, so neither swipe refresh nor onDestroy
        // cancels it.
        call.enqueue(new Callback<KomentarCallback>() {
            @Override
            public void onResponse(Call<KomentarCallback> call, Response<KomentarCallback> response) {
                KomentarCallback resp = response.body();
                // A null body or a status other than "1" shows the no-replies layout; a network
                // failure in onFailure shows the error layout instead.
                if (resp != null && resp.status.equals("1")) {
                    loading_reply.setVisibility(View.GONE);
                    mAdapter.appendItems(resp.data);
                    lyt_noRc.setVisibility(View.GONE);
                    lyt_failed.setVisibility(View.GONE);
                } else {
                    loading_reply.setVisibility(View.GONE);
                    lyt_noRc.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<KomentarCallback> call, Throwable t) {
                loading_reply.setVisibility(View.GONE);
                lyt_failed.setVisibility(View.VISIBLE);
                lyt_noRc.setVisibility(View.GONE);
            }
        });

        // close button listener
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created every time a comment is opened, so this one is dismissed.
                dialog.dismiss();
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isi_balas_komen = balasanKomentar.getText().toString();
                // Whitespace-only text counts as empty and is not sent.
                if(!isi_balas_komen.trim().isEmpty()) {
                    try {
                        // sendReply only queues the request, so the input is cleared below before
                        // the server has answered.
                        sendReply(isi_balas_komen,komentar.id);
                    } catch (UnsupportedEncodingException e) {
                        MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim balasan komentar, kemungkinan error ini di sebabkan karna versi android kamu tidak support, silahkan kontak tim kami!",context);
                        MyApplication.logFacebookEventWithParams("can't encode balasan komentar",bundle,context);
                        e.printStackTrace();
                    }
                    balasanKomentar.setText("");
                }else{
                    MyApplication.showAlertDialog("Balasan Komentar tidak boleh kosong",context);
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens a full-screen dialog with the user's name and image above a text box; submit posts the
     * text as a new comment.
     */
    private void showAddCommentDialog() {
        final Dialog dialog = new Dialog(this);
        // for hiding title of dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_komentar);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        ImageView userImage = (ImageView) dialog.findViewById(R.id.userImage);
        TextView userName = (TextView) dialog.findViewById(R.id.userName);
        AppCompatButton bt_submit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        final EditText txtKomentar = (EditText) dialog.findViewById(R.id.txt_komen);

        userName.setText(MyApplication.userName);
        Glide.with(context).load(MyApplication.userImage).thumbnail(0.01f).crossFade()
                .transform(new CircleTransform(context)).into(userImage);

        // Looks up the same view as txtKomentar, since both use R.id.txt_komen.
        EditText txtKomen = (EditText) dialog.findViewById(R.id.txt_komen);
        txtKomen.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the text has a non-whitespace character; e.g. "  "
                // disables it and " a" enables it.
                bt_submit.setEnabled(!s.toString().trim().isEmpty());
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String komentar = txtKomentar.getText().toString();
                try {
                    sendComment(komentar);
                } catch (UnsupportedEncodingException e) {
                    MyApplication.showAlertDialog("Ada kesalahan saat mencoba mengirim komentar, kemungkinan error ini di sebabkan karna versi android kamu tidak support, silahkan kontak tim kami!",context);
                    MyApplication.logFacebookEventWithParams("can't encode komentar",bundle,context);
                }
                // The dialog closes right after the request is queued; the progress dialog, toasts
                // and alerts report the outcome afterwards.
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Logs the send, then posts the Base64 form of the UTF-8 text as a form-encoded Volley request
     * for movieId; success clears the main list and reloads page 1.
     */
    private void sendComment(final String komentar) throws UnsupportedEncodingException {
        Bundle bundleComment = new Bundle();
        bundleComment.putString("m_title", movieTitle);
        bundleComment.putString("user_id", MyApplication.userId);
        bundleComment.putString("user_email", MyApplication.userEmail);

        MyApplication.logFacebookEventWithParams("Kirim Komentar",bundleComment,this);
        MyApplication.sendAnalyticsEvent("Kirim Komentar",movieTitle);

        // Base64.DEFAULT wraps lines and ends the output with a newline, e.g. "hai" becomes
        // "aGFp\n".
        String data = Base64.encodeToString(komentar.getBytes("UTF-8"), Base64.DEFAULT);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Sedang mengirim komentar...");
        showProgress();

        // The base URL and key are decrypted for each send, and the endpoint name is appended to
        // the URL.
        String apiurl = AppUtils.decryptDefault(MyApplication.apiUrl);
        final String apiKey = AppUtils.decryptDefault(MyApplication.apiKey);

        // mengirim komentar
        StringRequest postComment = new StringRequest(Request.Method.POST,
                apiurl += "action_comment.php",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // On success page 1 is loaded directly through loadComments, without
                            // the one-second delay of reloadComments.
                            if (status.equals("1")) {
                                Toast.makeText(context, "Komentar kamu berhasil di terbitkan", Toast.LENGTH_LONG).show();
                                adapter.clear();
                                loadComments(1);
                            } else {
                                MyApplication.showAlertDialog(jsonObject.getString("error"),context);
                                hideProgress();
                            }
                        } catch (JSONException e) {
                            MyApplication.showAlertDialog("Error : "+e.getMessage(),context);
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyApplication.logFacebookEventWithParams("volley error komentar",bundle,context);
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        MyApplication.showAlertDialog("Error : "+error.getMessage(),context);
                        hideProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> updateParams = new HashMap<String, String>();
                updateParams.put("key", apiKey);
                updateParams.put("user_id", MyApplication.userId);
                updateParams.put("aid", movieId);
                updateParams.put("comment", data);
                updateParams.put("encode", "true");
                return updateParams;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(postComment, "kirim_komentar_voley");
    }

    /**
     * Works like sendComment but posts to the reply endpoint with the parent comment id as "kid";
     * success reloads the main list, not the open dialog's replies.
     */
    private void sendReply(final String komentar, final String kid) throws UnsupportedEncodingException {
        Bundle bundleComment = new Bundle();
        bundleComment.putString("m_title", movieTitle);
        bundleComment.putString("user_id", MyApplication.userId);
        bundleComment.putString("user_email", MyApplication.userEmail);
        bundleComment.putString("komentar_id", kid);

        MyApplication.logFacebookEventWithParams("Kirim Balasan Komentar",bundleComment,this);
        MyApplication.sendAnalyticsEvent("Kirim Balasan Komentar",movieTitle);

        // Same encoding as sendComment: UTF-8 bytes in Base64 with a trailing newline.
        String data = Base64.encodeToString(komentar.getBytes("UTF-8"), Base64.DEFAULT);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Sedang mengirim balasan komentar...");
        showProgress();

        String apiurl = AppUtils.decryptDefault(MyApplication.apiUrl);
        final String apiKey = AppUtils.decryptDefault(MyApplication.apiKey);

        // mengirim komentar
        StringRequest postReply = new StringRequest(Request.Method.POST,
                apiurl += "action_comment_reply.php",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                Toast.makeText(context, "Balasan Komentar kamu berhasil di terbitkan", Toast.LENGTH_LONG).show();
                                adapter.clear();
                                loadComments(1);
                            } else {
                                MyApplication.showAlertDialog(jsonObject.getString("error"),context);
                                hideProgress();
                            }
                        } catch (JSONException e) {
                            MyApplication.showAlertDialog("Error : "+e.getMessage(),context);
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyApplication.logFacebookEventWithParams("volley error balasan_komentar",bundle,context);
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        MyApplication.showAlertDialog("Error : "+error.getMessage(),context);
                        hideProgress();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> updateParams = new HashMap<String, String>();
                updateParams.put("key", apiKey);
                updateParams.put("user_id", MyApplication.userId);
                updateParams.put("kid", kid);
                updateParams.put("comment", data);
                updateParams.put("encode", "true");
                return updateParams;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(postReply, "kirim_balasan_komentar_voley");
    }

    /**
     * Checking isShowing first means repeated calls show the dialog only once.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Safe to call more than once, which the success paths do when they also call it in the else
     * branch.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
