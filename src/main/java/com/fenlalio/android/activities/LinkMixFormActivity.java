/*
 * Lets the user look up a web page in a search field and an embedded WebView, then returns its URL
 * to the caller. An incoming "theURL" extra prefills the search, and LinkMixQueryListener and
 * LinkWebViewClient receive the query and page events. useClicked returns currentUrl under
 * "theURL" with result code 1, which InputActivity reads without checking the code. When the
 * session FileCache has no metadata for that URL, it runs a bundled parser script in the WebView
 * and finishes only after the parsed metadata is cached under the URL.
 */
package com.fenlalio.android.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsTracker;
import app.analytics.FileCache;
import app.analytics.LinkFormConstants;
import app.analytics.UrlInfoRequestCallback;
import app.listeners.LinkMixCloseListener;
import app.listeners.LinkMixConsoleChromeClient;
import app.listeners.LinkMixQueryListener;
import app.listeners.LinkWebViewClient;
import app.listeners.MixFlowBaseActivity;
import app.social.LinkMetadata;
import app.state.AppState;
import app.state.UiStrings;
import app.posts.EventTracker;

import com.fenlalio.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * User can enter link from a webpage using a form
 */

public class LinkMixFormActivity extends MixFlowBaseActivity {

    public static final int DEFAULT_CODE = 0;
    public WebView webView;
    public TextView descriptionText;
    public ImageView chevronsView;
    public Button useButton;
    public String initialUrl;
    /**
     * The URL returned by useClicked and the key under which parsed metadata is cached.
     */
    public String currentUrl;
    public SearchView searchView;

    /**
     * Hiding the web view also disables the use button; showing it leaves the button's enabled
     * state unchanged.
     */
    public final void setWebViewVisible(Boolean webViewShown) {

        if (webViewShown) {

            webView.setVisibility(View.VISIBLE);
            chevronsView.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        } else {

            useButton.setEnabled(false);
            webView.setVisibility(View.GONE);
            chevronsView.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {

        // Back steps through the web view's history first and leaves the form only when the view
        // is hidden or has no history.
        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_link_mix_form);

        RelativeLayout activityLayoutView = findViewById(R.id.activity_link_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationContentDescription("link_mix_close_button");

        if (getIntent().getExtras() != null) {
            initialUrl = getIntent().getStringExtra("theURL");
        }

        useButton = findViewById(R.id.use_button);

        searchView = findViewById(R.id.input_search_text);

        if (initialUrl != null) {
            // The prefilled query is not submitted.
            searchView.setQuery(initialUrl, false);
        }

        searchView.setOnQueryTextListener(new LinkMixQueryListener(this));

        webView = findViewById(R.id.input_link_web_view);
        WebSettings webSettings = webView.getSettings();
        // Needed for the page the user browses and for the parser script that useClicked runs
        // through evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new LinkWebViewClient(this));
        webView.setWebChromeClient(new LinkMixConsoleChromeClient());

        chevronsView = findViewById(R.id.chevrons);
        
        descriptionText = findViewById(R.id.input_link_description_text);
        descriptionText.setText(UiStrings.webpageHint);

        Toolbar form_toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(form_toolbar);

        form_toolbar.setNavigationOnClickListener(new LinkMixCloseListener(this));

        ActionBar actionBar = getSupportActionBar();
        // Relies on setSupportActionBar having installed the toolbar just above, so the action bar
        // is non-null.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
    }

    public void useClicked(View view) {

        Intent result = new Intent();
        result.putExtra("theURL", currentUrl);
        // The result is set before any parsing, so whichever path later finishes returns this URL.
        setResult(1, result);

        AnalyticsTracker postModel = AppState.instance.getPostModel();
        EventTracker.trackEvent(postModel, "linkFormLinkChosen", currentUrl, "linkFormLinkChosen");

        FileCache cache = AppState.instance.getSessionModel();
        // Metadata already cached for the URL means no parse is needed and the form closes at
        // once.
        if (currentUrl != null && cache.entries.containsKey(currentUrl)) {
            finish();
            return;
        }

        // A null URL sets a result but neither parses nor finishes, so the form stays open.
        if (currentUrl != null) {
            LinkFormConstants linkForm = new LinkFormConstants();
            linkForm.currentUrl = currentUrl;
            WebView webView = this.webView;
            LinkFormConstants.FormCallbacks callbacks = new LinkFormConstants.FormCallbacks() {

                @Override
                public void pageParseFinished(LinkMetadata metadata) {
                    FileCache cache = AppState.instance.getSessionModel();
                    // Stores the metadata under the URL from the moment Use was tapped, the key
                    // InputActivity's onResume looks up.
                    cache.entries.put(linkForm.currentUrl, metadata);
                    finish();
                }
            };

            // load the URL info parser script
            String scriptText = scriptToRun();

            // evaluate the script in the webview
            webView.evaluateJavascript(scriptText, new UrlInfoRequestCallback(webView, callbacks));
        }
    }

    /**
     * Reads the asset line by line and puts back the newline readLine strips. A read error keeps
     * whatever text was read so far, while failing to open the asset returns null.
     */
    private String scriptToRun() {
        String scriptText;
        try {
            AssetManager assetManager = AppState.instance.appContext.getAssets();
            InputStream input = assetManager.open("scripts/urlInfoParser.js");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }
            } catch (Exception ignored) {
            }
            scriptText = builder.toString();
            input.close();
        } catch (IOException ignored) {
            scriptText = null;
        }
        return scriptText;
    }
}
