package json;

/** A class representing a null value in a JSON document. */
public final class JsonNull extends JsonElement {

    /**
     * Shared instance returned by deepCopy and stored by JsonObject whenever a null value is
     * added.
     */
    public static final JsonNull INSTANCE = new JsonNull();

    @Deprecated
    public JsonNull() {}

    /**
     * Returns a deep copy of this {@code JsonNull} object. Immutable elements like primitives and nulls are not copied.
     */
    @Override
    public JsonElement deepCopy() {
        return INSTANCE;
    }

    /**
     * All instances of JsonNull have the same hash code since they are indistinguishable
     */
    @Override
    public int hashCode() {
        return JsonNull.class.hashCode();
    }

    /**
     * Any JsonNull equals any other, which is why every instance hashes alike.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof JsonNull;
    }
}
