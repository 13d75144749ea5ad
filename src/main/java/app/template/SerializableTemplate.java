/*
 * Wraps a template JSON element as a serializable ChoiceItem. The json field is transient, so
 * writeObject stores it as text after the default fields and readObject parses it back into an
 * object. getId, getTitle and isStaticOutputSupported read their values straight from that object.
 */
package app.template;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Serializable choice item backed by a template JSON element, which is written as a string.
 */
public final class SerializableTemplate implements ChoiceItem {

  public transient JsonElement json;

  public SerializableTemplate(JsonElement json) {
    this.json = json;
  }

  private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
    // The read order must match writeObject: default fields first, then the JSON string; a null
    // element round-trips as null.
    input.defaultReadObject();

    Object read = input.readObject();
    json = read != null ? JsonParser.parseString((String) read).getAsJsonObject() : null;
  }

  private void writeObject(ObjectOutputStream output) throws IOException {
    output.defaultWriteObject();
    output.writeObject(json != null ? json.toString() : null);
  }

  @Override public void writeTo(JsonObject json) {
    // intentionally empty
  }

  @Override public boolean applyChoice(JsonElement choice) {
    return false;
  }

  @Override public String getId() {
    return json.getAsJsonObject().get("id").getAsString();
  }

  @Override public String getTitle() {
    return json.getAsJsonObject().get("title").getAsString();
  }

  @Override public boolean isStaticOutputSupported() {
    // A template without "supportsStaticOutputMode" counts as supporting static output.
    return json.getAsJsonObject().has("supportsStaticOutputMode") ?
        json.getAsJsonObject().get("supportsStaticOutputMode").getAsBoolean() : true;
  }

}
