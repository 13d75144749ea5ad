/*
 * Makes a Gson JsonObject Java-serializable by writing it as JSON text and parsing that text back
 * on read.
 */
package design.catalog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class SerializableJsonHolder implements Serializable {
    public JsonObject json;

    public SerializableJsonHolder(JsonObject jsonObject) {
        json = jsonObject;
    }

    // The JSON object is stored as its string form.
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        // A null object is written as a null string and comes back as null. Text that parses to
        // something other than an object makes getAsJsonObject throw.
        Object object = inputStream.readObject();
        String jsonString = object != null ? (String) object : null;
        json = jsonString != null ? JsonParser.parseString(jsonString).getAsJsonObject() : null;
    }

    /**
     * Must write exactly what readObject reads: one string, or null.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        String jsonString = json != null ? json.toString() : null;
        outputStream.writeObject(jsonString);
    }
}
