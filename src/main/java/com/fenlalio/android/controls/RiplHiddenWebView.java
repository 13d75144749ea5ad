/*
 * A WebView made fully transparent with alpha 0 and, outside the layout editor, with JavaScript
 * enabled, so pages can run scripts while staying unseen.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RiplHiddenWebView extends WebView {
    public RiplHiddenWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (!isInEditMode()) {
            getSettings().setJavaScriptEnabled(true);
        }
        setAlpha(0);
    }
}
