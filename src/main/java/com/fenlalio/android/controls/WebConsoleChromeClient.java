package com.fenlalio.android.controls;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client that consumes web view console messages without logging them.
 *
 */
public final class WebConsoleChromeClient extends WebChromeClient {
    /**
     * Returning true marks each message as handled so the WebView does not log it. The getter
     * results are discarded.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        consoleMessage.message();
        consoleMessage.sourceId();
        consoleMessage.lineNumber();
        return true;
    }
}
