/*
 * When called, sends the page editTextChanged with the argument map converted to JSON through the
 * mediator's evaluateScript, so settings are re-exported before the empty NoOpCallback runs.
 */
package app.editor;

import com.fenlalio.android.controls.RiplWebView;

import java.util.HashMap;

import app.analytics.JsonUtils;

public final class EditTextChangedCallback implements RiplWebView.OnLoadListener
{
    public final BaseEditorMediator bridge;
    public final HashMap args;

    public EditTextChangedCallback( BaseEditorMediator cb, HashMap a )
    {
        bridge = cb; args = a;
    }

    @Override
    public void onLoad()
    {
        bridge.evaluateScript( String.format( "%s( %s)", "editTextChanged", JsonUtils.mapToJson( args ) ), new NoOpCallback() );
    }
}
