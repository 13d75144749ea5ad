/*
 * Drives the link picker's search box. Submitting a query shows the web view and loads the text
 * either as a URL or as a web search. Clearing the box blanks the page and hides the view.
 */
package app.listeners;

import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.SearchView;

import com.fenlalio.android.activities.LinkMixFormActivity;

import java.util.regex.Pattern;

public final class LinkMixQueryListener implements SearchView.OnQueryTextListener {
    private final LinkMixFormActivity activity;

    public LinkMixQueryListener(LinkMixFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        /* Clear the page once the query is emptied. */
        if (newText.isEmpty()) {
            // Loading about:blank drops the previous page before the view is hidden, so stale
            // content is not shown when the view reappears.
            activity.webView.loadUrl("about:blank");
            LinkMixFormActivity form = activity;
            form.setWebViewVisible(false);
        }

        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        /* Load the query as a URL when it looks like one, otherwise search for it. */
        LinkMixFormActivity form = activity;
        String url = form.searchView.getQuery().toString();
        // The search view's current query, not the submitted text parameter, is saved as the
        // initial URL.
        form.initialUrl = url;
        form.setWebViewVisible(true);
        form.hideKeyboard();
        form.getClass();
        Pattern webUrl = Patterns.WEB_URL;
        boolean matches = webUrl.matcher(text).matches();
        WebView webview;
        // Text that already matches the web URL pattern and carries an http or https scheme is
        // loaded unchanged.
        if (matches && (URLUtil.isHttpUrl(text) || URLUtil.isHttpsUrl(text))) {
            form.webView.loadUrl(text);
        } else {
            Pattern pattern = Patterns.WEB_URL;
            // A bare domain with no scheme fails the first test and is loaded with https prefixed.
            url = "https://" + text;
            if (pattern.matcher(url).matches()) {
                webview = form.webView;
                url = "https://" + text;
                webview.loadUrl(url);
            } else {
                pattern = Patterns.WEB_URL;
                url = "http://" + text;
                // The http prefix is tried only when the https form does not match the pattern.
                if (pattern.matcher(url).matches()) {
                    webview = form.webView;
                    url = "http://" + text;
                    webview.loadUrl(url);
                } else {
                    webview = form.webView;
                    // Anything else becomes a web search with the text encoded. For example, red
                    // shoes contains a space, so both prefixed forms fail and the query is sent as
                    // red%20shoes.
                    url = "https://www.google.com/search?q=" + Uri.encode(text);
                    webview.loadUrl(url);
                }
            }
        }
        return true;
    }
}
