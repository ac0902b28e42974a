/*
 * Opens the address passed as "streaming" in a WebView with JavaScript enabled, after storing each
 * cookie from the "cookies" extra for that address. If "streaming" is absent, no cookie is stored
 * and nothing is loaded. Back steps through the WebView's history before it closes the activity.
 */
package net.nf21.pro.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.nf21.pro.R;

/**
 * Opens extra "streaming" in a WebView after setting extra "cookies" (a "name=value; ..." list)
 * for that address through CookieManager.
 */
public class gdrive_stream extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdrive_stream);

        String streaming = getIntent().getStringExtra("streaming");
        String cookies = getIntent().getStringExtra("cookies");

        webView = (WebView) findViewById(R.id.web_view);
        // The plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies are stored only when there is an address to attach them to and the list is
        // non-empty.
        if (streaming != null && cookies != null && !cookies.isEmpty()) {
            // setCookie takes one cookie per call.
            for (String cookie : cookies.split(";")) {
                if (!cookie.trim().isEmpty()) {
                    cookieManager.setCookie(streaming, cookie.trim());
                }
            }
            // flush exists from API 21 and writes the cookies to persistent storage; older
            // versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            }
        }

        if (streaming != null) {
            webView.loadUrl(streaming);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the activity only when there is nothing
        // left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
