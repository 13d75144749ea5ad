/*
 * Tracks pages loaded in the link form's web view. Starting any page clears the current URL and
 * disables the use button. When a page finishes, it is accepted unless it is a search results URL
 * or about:blank. An accepted page stores its URL and re-enables the button. It then requests URL
 * info from the API once per URL into the session cache, and logs a linkFormLink event.
 */
package app.listeners;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlalio.android.activities.LinkMixFormActivity;

import app.posts.EventTracker;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;
import com.google.gson.JsonObject;
import app.analytics.AddLinkResponseHandler;
import app.analytics.ApiUrlBuilder;
import app.analytics.CacheEntryWriter;
import app.analytics.FileCache;

public final class LinkWebViewClient extends WebViewClient{

    public final LinkMixFormActivity activity;

    public LinkWebViewClient(LinkMixFormActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/
    @Override
    public void onPageFinished(WebView view, String s) {

        // The web view's own current URL is read rather than the string passed to the callback.
        String url = view.getUrl();

        if (url != null
                && !url.startsWith("https://www.google.com/search?q=")
                &&!url.equals("about:blank")) {

            LinkMixFormActivity activity = this.activity;
            activity.currentUrl = url;
            activity.useButton.setEnabled(true);
            LinkMixFormActivity act = activity;
            FileCache sessionModel = AppState.instance.getSessionModel();
            EmptyCallback infoCallback = new EmptyCallback();
            String currentUrl = act.currentUrl;

            boolean isDefault = currentUrl.equals("about:blank");
            // Only URLs with no entry yet in the session cache are looked up, so revisiting a page
            // sends no second request.
            boolean alreadyRecorded = !isDefault ? sessionModel.entries.containsKey(currentUrl) : true;

            if (!alreadyRecorded) {

                CacheEntryWriter writer = new CacheEntryWriter(sessionModel, currentUrl, infoCallback);
                AppHelpers.isStaging();
                String url1 = String.format("%s://%s/urlInfo?%s", "https", "api.example", ApiUrlBuilder.commonQueryParams());

                // An empty URL goes straight to the writer as a failure with an
                // IllegalArgumentException, and no request is sent.
                if (currentUrl.isEmpty()) {

                    writer.onWriteComplete(false, new IllegalArgumentException("Url is null or empty"), null);
                } else {

                    String key = "url";
                    // The page URL is sent as the url query parameter and the response is parsed
                    // as a JSON object. The handler passes the outcome to the writer, which was
                    // built with the session cache and this URL.
                    ResponseFuture<JsonObject> call = ((Builders.Any.B) ApiClientFactory.createClient(AppState.instance.appContext).load(url1)).addQuery(key, currentUrl).asJsonObject();
                    AddLinkResponseHandler handler = new AddLinkResponseHandler(writer);

                    call.setCallback(handler);
                }
            }

            // Logged for every accepted page, whether or not a lookup was sent.
            EventTracker.trackEvent(AppState.instance.getPostModel(), "linkFormLink", this.activity.currentUrl, "linkFormLink");
        }
    }

    @Override
    public void onPageStarted(WebView view, String s, Bitmap bitmap) {

        super.onPageStarted(view, s, bitmap);
        // The URL stays null and the button disabled until onPageFinished accepts the new page.
        this.activity.currentUrl = null;
        this.activity.useButton.setEnabled(false);
    }
}
