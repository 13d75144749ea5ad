/*
 * Makes a Gson element serializable by writing it as a JSON string after the default fields and
 * parsing it back on read. getUrl reads the element's url string field.
 */
package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.analytics.JsonUtils;

public final class SerializableUrl implements Serializable {

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object value = in.readObject();
        // A null element is written as a null object and read back as null, which leaves url
        // unset.
        if (value != null) {
            String urlJson = (String)value;
            this.url = JsonParser.parseString(urlJson);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        JsonElement element = url;
        String urlJson = null;
        if (element != null) urlJson = element.toString();
        out.writeObject(urlJson);
    }

    public final String getUrl() {
        return JsonUtils.getString(url.getAsJsonObject(), "url");
    }

    /**
     * Transient so that default serialization skips it; writeObject and readObject carry it as a
     * string instead.
     */
    public transient JsonElement url;
    
    public SerializableUrl(JsonElement url) {
        this.url = url;
    }
}
