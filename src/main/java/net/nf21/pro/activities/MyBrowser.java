/*
 * Shows one web page inside the app. It reads the "url" and "title" intent extras, enables
 * JavaScript, and keeps link navigation in its own WebView. Back walks the page history, while Up
 * closes the screen.
 */
package net.nf21.pro.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.nf21.pro.R;

/**
 * In-app browser opened by AppUtils.openInBrowser: loads extra "url", titled by extra "title".
 */
public class MyBrowser extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_browser);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        setupToolbar(title);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load in this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // When the url extra is missing, nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to earlier pages first; the activity closes only when there is no page left
        // to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Unlike back, Up closes the screen at once, whatever page history exists.
        finish();
        return true;
    }
}
