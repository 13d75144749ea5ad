/*
 * Checks for null in both directions before anything else and otherwise hands the work to the
 * wrapped adapter, so the delegate is never asked to write a null.
 */
package json;

import java.io.IOException;

/**
 * Wraps a type adapter so that JSON nulls are read and written as null.
 */
public final class r_2 extends TypeAdapter<Object>{

    /**
     * Delegate from the constructor, used for every non-null read and write.
     */
    public final TypeAdapter a;

    public r_2(TypeAdapter delegate) {

        super();
        this.a = delegate;
    }

    /*  ---------------------------------------------------
        CONVERTERS
        ---------------------------------------------------*/
    @Override
    public Object read(nb.JsonReader reader) throws IOException {

        // When peek returns 9, the token is consumed with nextNull and null is returned without
        // calling the delegate.
        if (reader.peek() == 9) {

            reader.nextNull();
            return null;
        } else {
            return this.a.read(reader);
        }
    }

    @Override
    public void write(nb.JsonWriter jsonWriter, Object object) throws IOException {

        if (object == null) {

            jsonWriter.nullValue();
        } else {
            this.a.write(jsonWriter, object);
        }
    }
}
