/*
 * Gives a string-to-string HashMap a Serializable holder; the map starts empty and the field is
 * final, so entries change in place.
 */
package app.social;

import java.io.Serializable;
import java.util.HashMap;

public final class SerializableStringMap
    implements Serializable
{

    public SerializableStringMap()
    {
        values = new HashMap<>();
    }

    public final HashMap<String, String> values;
}
