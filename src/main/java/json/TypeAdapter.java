/*
 * Abstract converter for a type T: write sends a value to a JsonWriter, read builds one from a
 * JsonReader.
 */
package json;

import java.io.IOException;

public abstract class TypeAdapter <T>{

    /*  ---------------------------------------------------
        CONVERTERS
        ---------------------------------------------------*/

    public abstract void write(nb.JsonWriter jsonWriter, T value) throws IOException;

    public abstract T read(nb.JsonReader jsonReader) throws IOException;
}
