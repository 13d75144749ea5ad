package json;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * A class representing an object type in Json. An object consists of name-value pairs where names are strings, and
 * values are any other type of {@link JsonElement}s. This allows for a creating a tree of JsonElements. The member
 * elements of this object are maintained in order they were added.
 */
public final class JsonObject extends JsonElement{

    /**
     * Kept in insertion order, so entrySet and deepCopy both visit members in the order they were
     * added.
     */
    public final ib.LinkedTreeMap<String, JsonElement> members = new ib.LinkedTreeMap<>();

    /*  ---------------------------------------------------
        OVERRIDES
        ---------------------------------------------------*/
    public boolean equals(Object o) {
        // Equal exactly when the member maps are equal; hashCode uses the same map, so the two
        // stay consistent.
        return o == this || o instanceof JsonObject && ((JsonObject)o).members.equals(this.members);
    }

    public int hashCode() {
        return this.members.hashCode();
    }

    /*  ---------------------------------------------------
        PROPERTY VALUES METHODS
        ---------------------------------------------------*/
    /**
     * Returns a set of members of this object. The set is ordered, and the order is in which the elements were added.
     *
     * @return a set of members of this object.
     */
    public ib.LinkedTreeMap.EntrySet entrySet() {

        // The cast assumes entrySet() returns the map's own EntrySet type; any other set type
        // would throw ClassCastException.
        return (ib.LinkedTreeMap.EntrySet) this.members.entrySet();
    }

    /**
     * Returns the member with a specified property.
     *
     * @param memberName name of the member that will be retrieved.
     * @return the member matching the name. Null if no such member exists.
     */
    public JsonElement get(String memberName) {

        return this.members.get(memberName);
    }

    /**
     * Returns the specified member as a JsonObject.
     *
     * @param memberName name of the member that will be retrieved.
     * @return the JsonObject corresponding to the specified member.
     */
    public JsonObject getAsJsonObject(String memberName) {

        // Returns null when the member is absent, and throws ClassCastException when it exists but
        // is not a JsonObject.
        return (JsonObject)this.members.get(memberName);
    }

    /**
     * Returns a boolean indicating whether the specified member exists.
     *
     * @param memberName name of the member to check.
     * @return true if there is a member present in the object with a specified name; false otherwise.
     */
    public boolean has(String memberName) {

        return this.members.containsKey(memberName);
    }

    /*  ---------------------------------------------------
        PROPERTY MANIPULATION
        ---------------------------------------------------*/

    /**
     * Adds the specified value with the specified property to this object to form a name-value pair.
     *
     * @param value element that is to be added as a member to the object.
     * @param property name of the member.
     */
    public void add(JsonElement value, String property) {

        // A null value is stored as JsonNull.INSTANCE, so has() is true after adding null and get
        // never returns null for a present name.
        this.members.put(property, value == null ? JsonNull.INSTANCE : value);
    }

    public void addProperty(String property, Boolean value) {

        // Null becomes JsonNull because the JsonPrimitive constructors reject null.
        this.add(value == null ? JsonNull.INSTANCE : new JsonPrimitive(value), property);
    }

    public void addProperty(String property, Number value) {

        this.add(value == null ? JsonNull.INSTANCE : new JsonPrimitive(value), property);
    }

    public void addProperty(String property, String value) {

        this.add(value == null ? JsonNull.INSTANCE : new JsonPrimitive(value), property);
    }

    /*  ---------------------------------------------------
        CLONING
        ---------------------------------------------------*/
    /**
     * {@inheritDoc}
     */
    @Override
    public JsonObject deepCopy() {
        JsonObject result = new JsonObject();

        /*  walk the members in insertion order, failing if the
            map is modified while copying.
         */
        ib.LinkedTreeMap map = this.members;
        // Starts after the header sentinel; coming back to the header means every member has been
        // visited.
        ib.LinkedTreeMap.Node node = map.header.next;
        int expectedModCount = map.modCount;
        ib.LinkedTreeMap.Node next;

        for (; node != map.header; node = next) {

            if (node == map.header) {
                throw new NoSuchElementException();
            }
            // Checked before each member, so any change to the source map during the copy aborts
            // with ConcurrentModificationException.
            if (map.modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            next = node.next;
            String key = (String) node.getKey();
            // Values are copied recursively; primitives and nulls hand back themselves.
            result.add(((JsonElement) node.getValue()).deepCopy(), key);
        }
        return result;
    }
}
