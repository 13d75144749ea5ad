/*
 * Serializable key-value pair whose equality and hash use only the key, so entries with the same
 * key but different values count as duplicates in sets and maps. A null key or value becomes an
 * empty string, sortKey is the key passed through the font-name formatter, and extra stays null
 * unless the three-argument constructor sets it.
 */
package app.editor;

import java.io.Serializable;

import app.designs.CustomFontManager;

public final class NamedValue
    implements Serializable
{
    public final String key, sortKey;
    public String extra;
    public String value;

    public NamedValue( String k, String v )
    {
        if ( k == null )
            k = "";
        key = k;
        sortKey = CustomFontManager.formatFontName( key );

        if ( v == null )
            v = "";
        value = v;
    }

    public NamedValue( String k )
    {
        this( k, "" );
    }

    public NamedValue( String k, String v, String e )
    {
        this( k, v );
        extra = e;
    }

    @Override
    public final boolean equals( Object o )
    {
        if ( o instanceof NamedValue ) {
            final NamedValue lhs = (NamedValue) o;
            return lhs.key.equals( key );
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return key.hashCode();
    }
}
