/*
 * Parses JSON text into a JsonElement tree. parseString wraps the text in a reader and parses it
 * leniently through parseReader. Unless the result is JsonNull, it then requires that the whole
 * input was read. Read, syntax and number errors become JsonSyntaxException or JsonIOException.
 */
package json;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;

public final class JsonParser {

    /**
     * Parses the reader leniently and restores its previous leniency afterwards.
     */
    public static JsonElement parseReader(nb.JsonReader reader) throws JsonIOException, JsonSyntaxException {

        // The caller's leniency is saved here and put back in finally, even when parsing throws.
        boolean lenient = reader.lenient;
        reader.lenient = true;
        try {
            return ib.Streams.parse(reader);
        } catch (StackOverflowError e1) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e1);
        } catch (OutOfMemoryError e2) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e2);
        } finally {
            reader.lenient = lenient;
        }
    }

    public static JsonElement parseString(String json) throws JsonSyntaxException {

        StringReader stringReader = new StringReader(json);
        try {
            nb.JsonReader jsonReader = new nb.JsonReader(stringReader);
            JsonElement jsonObject = parseReader(jsonReader);
            // When the result is not JsonNull, any peek value other than 10 means input remains,
            // and parsing fails.
            if (!(jsonObject instanceof JsonNull) && jsonReader.peek() != 10) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
            return jsonObject;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
