/*
 * Completion listener for item deletion; its onLoad takes no action.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class DeleteItemDoneCallback implements RiplWebView.OnLoadListener
{
    @Override
    public final void onLoad()
    {
    }
}
