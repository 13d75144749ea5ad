/*
 * Completion listener for the text styles request; it takes no action.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class TextStylesDoneCallback implements RiplWebView.OnLoadListener {
    @Override
    public void onLoad() {

    }
}
