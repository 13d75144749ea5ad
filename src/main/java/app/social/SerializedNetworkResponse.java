/*
 * Wraps a JSON response so it can travel through Java serialization. The JSON is written as text
 * after the default fields and parsed back on read.
 */
package app.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializedNetworkResponse implements Serializable {
    public transient JsonObject response;

    public SerializedNetworkResponse(JsonObject response) {
        this.response = response;
    }

    // The JSON is stored as its text form, since JsonObject is not Serializable.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        String jsonString = (String) in.readObject();
        response = jsonString != null
                ? JsonParser.parseString(jsonString).getAsJsonObject()
                : null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // readObject reads this string right after the default fields, so both sides must keep
        // this order. A null response is written and restored as null.
        out.writeObject(response != null ? response.toString() : null);
    }
}
