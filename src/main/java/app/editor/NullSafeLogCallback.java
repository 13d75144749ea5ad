/*
 * Script result callback: a result other than the string null is converted to text, which is then
 * dropped.
 */
package app.editor;

import android.webkit.ValueCallback;

public final class NullSafeLogCallback implements ValueCallback
{
    @Override
    public final void onReceiveValue( Object o )
    {
        if ( !o.equals( "null" ) )
        {
            o.toString();
        }
    }
}
