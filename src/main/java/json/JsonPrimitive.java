/*
 * Holds a single JSON Boolean, Number or String and converts it on demand. Each constructor
 * rejects null, and the getters coerce between the three kinds. Equality and hashing treat numbers
 * by value: integral types compare as longs, other numbers compare as doubles with NaN equal to
 * NaN, and non-numbers use their own equals.
 */
package json;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

/**
 * A class representing a Json primitive value. A primitive value is either a String, a Java primitive, or a Java
 * wrapper class of a primitive type.
 */
public final class JsonPrimitive extends JsonElement {

    /**
     * Never null once built, since each constructor calls requireNonNull before assigning it.
     */
    public final Serializable value;

    /*  ---------------------------------------------------
        CONSTRUCTORS
        ---------------------------------------------------*/

    public JsonPrimitive(Boolean bool) {

        Objects.requireNonNull(bool);
        this.value = bool;
    }

    public JsonPrimitive(Number number) {

        Objects.requireNonNull(number);
        this.value = number;
    }

    public JsonPrimitive(String string) {

        Objects.requireNonNull(string);
        this.value = string;
    }

    /*  ---------------------------------------------------
        OVERRIDES
        ---------------------------------------------------*/
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (obj != null && JsonPrimitive.class == obj.getClass()) {
            JsonPrimitive other = (JsonPrimitive) obj;

            // Integer 5 and Long 5 are both integral and equal as longs. Integer 5 and Double 5.0
            // fall to the double comparison and are equal. String "5" and Integer 5 are compared
            // with String.equals and are not equal.
            return this.value == null ? other.value == null
                                      : (isIntegral(this) && isIntegral(other)) ? this.getAsNumber().longValue() == other.getAsNumber().longValue()
                                                                                : !(this.value instanceof Number && other.value instanceof Number) ? this.value.equals(other.value)
                                                                                                                                                   : this.getAsNumber().doubleValue() == other.getAsNumber().doubleValue() ||
                                                                                                                                                     Double.isNaN(this.getAsNumber().doubleValue()) && Double.isNaN(other.getAsNumber().doubleValue());
        } else {

            return false;
        }
    }

    @Override
    public boolean getAsBoolean() {

        // Text other than "true" (any case) gives false; a number gives false too, since its text
        // is digits.
        return this.value instanceof Boolean ? (Boolean) this.value : Boolean.parseBoolean(this.getAsString());
    }

    public int hashCode() {

        if (this.value == null) {

            return 31;
        } else {

            long value;
            if (isIntegral(this)) {

                value = this.getAsNumber().longValue();
            } else {

                if (!(this.value instanceof Number)) {

                    // Strings and Booleans use their own hash codes.
                    return this.value.hashCode();
                }

                // Non-integral numbers hash the bit pattern of their double value.
                value = Double.doubleToLongBits(this.getAsNumber().doubleValue());
            }

            // Folds 64 bits into 32 by XORing the high half into the low half; for example, the
            // long 1L << 32 hashes to 1.
            return (int)(value ^ value >>> 32);
        }
    }

    @Override
    public double getAsDouble() {

        // A string value is parsed, so text that is not a number throws NumberFormatException.
        return this.value instanceof Number ? this.getAsNumber().doubleValue() : Double.parseDouble(this.getAsString());
    }

    @Override
    public float getAsFloat() {

        return this.value instanceof Number ? this.getAsNumber().floatValue() : Float.parseFloat(this.getAsString());
    }

    @Override
    public int getAsInt() {

        // intValue truncates a number, so 3.9 gives 3. A string goes to parseInt, so "3.9" throws.
        return this.value instanceof Number ? this.getAsNumber().intValue() : Integer.parseInt(this.getAsString());
    }

    @Override
    public String getAsString() {

        if (this.value instanceof Number) {

            return this.getAsNumber().toString();
        } else {

            // Only Boolean and String values reach here, and any value that is not a Boolean is
            // the stored String.
            return this.value instanceof Boolean ? ((Boolean)this.value).toString() : (String)this.value;
        }
    }

    @Override
    public JsonElement deepCopy() {

        // Returns this same instance as its copy; the value field is final.
        return this;
    }

    /*  ---------------------------------------------------
        PROPERTY VALUES METHODS
        ---------------------------------------------------*/

    /**
     * Returns the value as a Number object.
     *
     */
    public Number getAsNumber() {

        // A string value is wrapped in a new LazilyParsedNumber on each call; a number is returned
        // as stored.
        return this.value instanceof String ? new ib.LazilyParsedNumber((String)this.value) : (Number)this.value;
    }

    /*  ---------------------------------------------------
        HELPER METHODS
        ---------------------------------------------------*/

    /**
     * Check whether the value is of an integral type
     *
     * @param primitive the primitive to check.
     */
    public static boolean isIntegral(JsonPrimitive primitive) {

        if (primitive.value instanceof Number) {

            Number number = (Number) primitive.value;
            // BigInteger counts as integral, but BigDecimal, Float and Double do not, so those
            // take the double path in equals and hashCode.
            return number instanceof BigInteger || number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte;
        } else {

            return false;
        }
    }
}
