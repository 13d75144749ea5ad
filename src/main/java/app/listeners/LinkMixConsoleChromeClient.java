/*
 * Web chrome client that reads each console message's text, source and line, then returns true so
 * the message counts as handled.
 */
package app.listeners;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;


public final class LinkMixConsoleChromeClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        consoleMessage.message();
        consoleMessage.sourceId();
        consoleMessage.lineNumber();
        return true;
    }
}
