/*
 * Lists the signed-in user's invoices and lets the user refresh the list or retry a failed load.
 * onCreate first reads the user from MyApplication; a signed-out user is sent to WelcomeActivity
 * and nothing else is built. loadInvoices requests one page through Retrofit, and showInvoices
 * appends it and immediately asks for the next page until the total is reached. On failure,
 * showError records the failing page so the retry button resumes there. Pull-to-refresh cancels
 * the call in flight, clears the adapter and starts again at page 1.
 */
package net.nf21.pro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

import net.nf21.pro.R;
import net.nf21.pro.adapters.TagihanAdapter;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.TagihanCallback;
import net.nf21.pro.models.Tagihan;
import net.nf21.pro.utils.AppUtils;
import net.nf21.pro.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's invoices, one row each; a tap opens the invoice's detail. Pages of the
 * server's answer are requested one after another until count_total rows are shown.
 */
public class TagihanActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TagihanAdapter adapter;

    /**
     * Holds the most recently enqueued page request, so refresh can cancel only the call that is
     * still running.
     */
    private Call<TagihanCallback> tagihanCall = null;
    /**
     * Page to request again when the retry button is pressed.
     */
    private int page = 1;
    private String userId;

    private Context context = TagihanActivity.this;
    /**
     * Carries user id, name and email as parameters for the analytics event.
     */
    Bundle userData = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagihan);

        loadUserData();
        // loadUserData may already have called finish() for a signed-out user. Returning here
        // skips building views and sending analytics for a screen that is closing.
        if (isFinishing()) return;

        setupToolbar();
        setupViews();
        trackScreen();
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Daftar Tagihan");
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        MyApplication.logFacebookEventWithParams("Daftar Tagihan", userData, this);
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new TagihanAdapter(context);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A cancelled call reaches onFailure, which checks isCanceled and stays silent, so
                // the old request shows no error.
                if (tagihanCall != null && tagihanCall.isExecuted()) {
                    tagihanCall.cancel();
                }
                // Clearing first keeps page 1 rows from being appended after the rows already
                // shown.
                adapter.clear();
                loadInvoices(1);
            }
        });

        adapter.setOnItemClickListener(new TagihanAdapter.TagihanItemClickListener() {
            @Override
            public void onItemClick(View v, Tagihan obj) {
                AppUtils.openBillDetail(context, obj);
            }
        });

        ((AppCompatButton) findViewById(R.id.bt_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage(false, null, null);
                // page holds the page that failed last, so a retry continues the chain without
                // reloading the pages already listed.
                loadInvoices(page);
            }
        });

        showMessage(false, null, null);
        loadInvoices(1);
    }

    /**
     * The parameter shadows the field. The field changes only in showError and when the list turns
     * out empty.
     */
    private void loadInvoices(final int page) {
        setRefreshing(true);
        tagihanCall = ApiClient.createApiService().getInvoices(
                AppUtils.decryptDefault(MyApplication.apiKey),
                AppUtils.getAppSignatureHash(context),
                userId,
                page
        );
        tagihanCall.enqueue(new Callback<TagihanCallback>() {
            @Override
            public void onResponse(Call<TagihanCallback> call, Response<TagihanCallback> response) {
                TagihanCallback resp = response.body();
                // A null body, such as an HTTP error response, and any status other than "1" are
                // both treated as a failure of this page.
                if (resp != null && resp.status.equals("1")) {
                    showInvoices(resp.data, resp.count_total, page);
                } else {
                    showError(page);
                }
            }

            @Override
            public void onFailure(Call<TagihanCallback> call, Throwable t) {
                // Calls cancelled by pull-to-refresh end here and must not show the error layout.
                if (!call.isCanceled()) showError(page);
            }
        });
    }

    private void showInvoices(List<Tagihan> items, int totalCount, int current_page) {
        adapter.appendItems(items);
        // Asks for the next page while the server reports more rows than are shown.
        if (items.size() > 0 && adapter.getItemCount() < totalCount) {
            loadInvoices(current_page + 1);
            return;
        }
        // The spinner stays on across the whole chain of pages and goes off only here or in
        // showError.
        setRefreshing(false);
        if (adapter.getItemCount() == 0) {
            // Resetting to 1 makes the retry button, which shares the layout with the empty
            // message, reload from the first page.
            page = 1;
            showMessage(true, getString(R.string.empty_title), getString(R.string.empty_tagihan));
        } else {
            showMessage(false, null, null);
        }
    }

    private void showError(int current_page) {
        // Remembers which page failed so the retry button can request it again.
        page = current_page;
        setRefreshing(false);

        // The wording depends on NetworkUtils.isConnected, separating a server or parse failure
        // from having no connection.
        if (NetworkUtils.isConnected(context)) {
            showMessage(true, "Opppsss!", "Something went wrong!, please try again!");
        } else {
            showMessage(true, "Whoops!", "No internet connections found. Check your connection or try again");
        }
    }

    /**
     * Turning the spinner on is posted to the view's queue so it runs after the current layout
     * pass; turning it off is applied at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    /**
     * show true hides the list and fills the failure layout with the title and message. show false
     * does the reverse, and the texts are ignored.
     */
    private void showMessage(boolean show, String title, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        if (show) {
            ((TextView) findViewById(R.id.error_title)).setText(title);
            ((TextView) findViewById(R.id.error_description)).setText(message);
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.title_tagihan);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    public void loadUserData() {
        userId = MyApplication.userId;
        String userEmail = MyApplication.userEmail;
        String userName = MyApplication.userName;
        userData.putString("user_id", userId);
        userData.putString("user_name", userName);
        userData.putString("user_email", userEmail);

        // "0" means no one is signed in. finish() here is what onCreate checks with isFinishing
        // right after this call.
        if (userId.equals("0")) {
            Intent signIn = new Intent(context, WelcomeActivity.class);
            startActivity(signIn);
            finish();
        }
    }
}
