/*
 * Wraps a style property's JSON object and keeps it serializable by writing the object as JSON
 * text and parsing it back when read.
 */
package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public final class StyleProperty implements Serializable {
    public static final List<String> STYLE_TYPES = Arrays.asList(new String[]{
            "COLOR", "FONT", "ALIGNMENT"
    });
    /**
     * Gson's JsonObject is not Serializable, so the field is transient and writeObject and
     * readObject carry it instead.
     */
    public transient JsonObject data;

    public StyleProperty(JsonObject jsonobject1)
    {
        data = jsonobject1;
    }

    // The JSON data is serialized in its string form
    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();
        Object json = objectinputstream.readObject();
        // A null string restores null; any other text must parse to a JSON object.
        data = json != null ? JsonParser.parseString((String) json).getAsJsonObject() : null;
    }

    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException
    {
        // Default fields go first and the JSON string second; readObject reads them in the same
        // order, so the two methods must change together.
        objectoutputstream.defaultWriteObject();
        String json;
        if (data == null)
        {
            json = null;
        } else
        {
            JsonElement jsonobject1 = data;
            json = jsonobject1.toString();
        }
        objectoutputstream.writeObject(json);
    }

}
