package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.analytics.JsonUtils;

/**
 * url is transient, so it is written by hand as its string form, or as null when there is no url.
 */
public final class SerializableUrl implements Serializable {

    private void readObject(final ObjectInputStream req) throws IOException, ClassNotFoundException {
        req.defaultReadObject();
        // Reads the extra object written by writeObject. A null leaves url null.
        Object obj = req.readObject();
        SerializableUrl newObj;
        if (obj != null) {
            String objStr = (String)obj;
            newObj = this;
            newObj.url = JsonParser.parseString(objStr);
        }
    }

    private void writeObject(ObjectOutputStream req) throws IOException {
        req.defaultWriteObject();
        JsonElement element = url;
        String obj = (String)null;
        if (element != null) obj = element.toString();
        req.writeObject(obj);
    }

    /**
     * url must hold a JSON object. Its "url" string is returned.
     */
    public final String getUrl() {
        return JsonUtils.getString(url.getAsJsonObject(), "url");
    }

    public transient JsonElement url;
    
    public SerializableUrl(JsonElement url) {
        this.url = url;
    }
}
