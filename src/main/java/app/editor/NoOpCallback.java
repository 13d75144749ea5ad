/*
 * Listener that ignores its call, for commands that need no follow-up.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

public final class NoOpCallback implements RiplWebView.OnLoadListener
{
    @Override
    public final void onLoad()
    {

    }
}
