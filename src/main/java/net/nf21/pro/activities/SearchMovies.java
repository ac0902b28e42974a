package net.nf21.pro.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.nf21.pro.R;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.MoviesCallback;
import net.nf21.pro.utils.AppUtils;

import retrofit2.Call;

/**
 * A query field and the grid of the movies whose titles match it, loaded page by page from the
 * API, with pull-to-refresh and a retry view on failure. An empty query is refused with a field
 * error and sends nothing.
 */
public class SearchMovies extends CategoryMovies {
    private EditText searchField;
    /**
     * The query last searched; null until a search is made, so refresh does nothing before it.
     */
    private String query = null;

    @Override
    protected int layoutId() {
        return R.layout.activity_search_movies;
    }

    @Override
    protected String screenName() {
        return "Cari Film";
    }

    @Override
    protected CharSequence title() {
        return getString(R.string.title_search_movies);
    }

    @Override
    protected String emptyMessage() {
        return getString(R.string.empty_search_movies);
    }

    @Override
    protected Call<MoviesCallback> requestPage(int page) {
        // The page size is MyApplication.loadMore (12 by default), and the query sent is the last
        // trimmed text searched.
        return ApiClient.createApiService().searchMovies(
                AppUtils.decryptDefault(MyApplication.apiKey),
                MyApplication.buildAuthKey(),
                page,
                MyApplication.loadMore,
                query
        );
    }

    @Override
    protected boolean canRefresh() {
        // Pull-to-refresh does nothing until a first search has set the query.
        return query != null;
    }

    @Override
    protected void onListReady() {
        searchField = (EditText) findViewById(R.id.et_search);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        ((ImageButton) findViewById(R.id.bt_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // The text is trimmed, so input of only spaces counts as empty and "  batman " is sent as
        // "batman".
        String text = searchField.getText().toString().trim();
        if (text.length() == 0) {
            searchField.setError(getString(R.string.search_empty_query));
            return;
        }
        searchField.setError(null);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service can come back null, and then the keyboard is simply left open.
        if (imm != null) imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

        // Drops the previous query's pending and running requests before the list is cleared.
        handler.removeCallbacksAndMessages(null);
        // Only a call that has already started is cancelled, so a late answer to the old query
        // cannot land in the new list.
        if (moviesCall != null && moviesCall.isExecuted()) {
            moviesCall.cancel();
        }
        // Set before loadMovies, so requestPage builds page 1 from the new text.
        query = text;
        // Cleared so rows from the previous query do not stay above the new first page.
        adapter.clear();
        setFailedVisible(false);
        loadMovies(1);
    }
}
