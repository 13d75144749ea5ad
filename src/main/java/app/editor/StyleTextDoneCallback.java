/*
 * Completion listener for styling a text item; its onLoad takes no action.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class StyleTextDoneCallback implements RiplWebView.OnLoadListener
{
    @Override
    public final void onLoad()
    {
    }
}
