/*
 * Watches a WebView's resource loads for server command URIs, dispatches each one as a
 * ServerCommandUri message, and tells the listener when a page finishes loading.
 */
package com.fenlalio.android.controls;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.editor.BaseEditorMediator;
import app.social.ServerCommandUri;

public final class ControlWebViewClient extends WebViewClient {
  public PageLoadListener listener;

  public ControlWebViewClient(
      PageLoadListener listener
  ) {
    this.listener = listener;
  }

  @Override
  public final void onLoadResource(WebView view, String url) {
    Uri uri = Uri.parse(url);
    // Dispatch casts the listener to BaseEditorMediator, so any other PageLoadListener throws on
    // the first command. Command URIs are not passed to the default handling.
    if (ServerCommandUri.isServerCommand(uri) && listener != null) {
      ServerCommandUri command = new ServerCommandUri(uri);
      ((BaseEditorMediator)listener).dispatchMessage(command);
    } else {
      super.onLoadResource(view, url);
    }
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    if (listener != null) {
      listener.onPageLoaded();
    }
  }

  public interface PageLoadListener {
    void onUrlLoaded(String url);

    // Called when onPageFinished is called
    void onPageLoaded();
  }
}
