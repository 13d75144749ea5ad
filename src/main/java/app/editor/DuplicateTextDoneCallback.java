/*
 * Completion listener for duplicating a text item; it takes no action.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class DuplicateTextDoneCallback implements RiplWebView.OnLoadListener
{
    @Override
    public final void onLoad()
    {
    }
}
