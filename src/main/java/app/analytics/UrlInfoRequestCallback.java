package app.analytics;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonElement;

import app.social.LinkMetadata;

/**
 * Receives the result of the URL info parser script run in the web view and hands the parsed link
 * metadata to the form. The script's value may arrive as a JSON object or as a JSON string that
 * holds one.
 */
public final class UrlInfoRequestCallback implements ValueCallback<String> {
    public final WebView webView;
    public final LinkFormConstants.FormCallbacks callbacks;

    public UrlInfoRequestCallback(WebView webView, LinkFormConstants.FormCallbacks callbacks) {
        this.webView = webView;
        this.callbacks = callbacks;
    }

    @Override
    public final void onReceiveValue(String value) {
        JsonElement result = JsonUtils.parseElement(value);
        if (result != null && result.isJsonPrimitive()) {
            result = JsonUtils.parseElement(result.getAsString());
        }
        if (result != null && result.isJsonObject()) {
            callbacks.pageParseFinished(new LinkMetadata(result.getAsJsonObject()));
        }
    }
}
