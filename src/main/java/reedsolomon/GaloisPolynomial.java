/*
 * Represents a polynomial over a GaloisField, with coefficients stored from the highest degree
 * down to the constant term. The constructor strips leading zeros so that only the zero polynomial
 * has a zero first coefficient, which add, isZero and toString rely on. add combines terms by XOR,
 * and multiplyByMonomial scales them through the field's log and exp tables.
 */
package reedsolomon;

public final class GaloisPolynomial {
    // The field that this polynomial is defined
    public final GaloisField field;
    // The coefficient of each power of the indeterminate
    public final int[] coefficients;

    /**
     * Index 0 holds the leading coefficient. An empty array is rejected, and an already normalized
     * array is stored without copying.
     */
    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }

        this.field = field;
        int length = coefficients.length;
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
            return;
        }

        // Leading term must be non-zero for anything except the constant polynomial "0"
        int firstNonZero = 1;
        // Skips leading zeros: for example, {0, 0, 3, 1} gives firstNonZero 2 and keeps {3, 1},
        // meaning 3x + 1. An all-zero array becomes {0}.
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        if (firstNonZero == length) {
            this.coefficients = new int[]{0};
        } else {
            this.coefficients = new int[length - firstNonZero];
            System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
        }
    }

    public final GaloisPolynomial add(GaloisPolynomial other) {
        // GaloisField does not override equals, so both polynomials must share the same field
        // instance.
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] biggerCoefficients = coefficients;
        int[] smallerCoefficients = other.coefficients;
        if (biggerCoefficients.length <= smallerCoefficients.length) {
            int[] temp = biggerCoefficients;
            biggerCoefficients = smallerCoefficients;
            smallerCoefficients = temp;
        }

        int[] sumDiff = new int[biggerCoefficients.length];
        int lengthDiff = biggerCoefficients.length - smallerCoefficients.length;
        // Terms of the longer polynomial that have no partner are copied, and the rest are XORed,
        // which is the field's addition. For {1, 2, 3} plus {5, 6}, lengthDiff is 1 and the sum is
        // {1, 7, 5}.
        System.arraycopy(biggerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < biggerCoefficients.length; i++) {
            sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ biggerCoefficients[i];
        }

        return new GaloisPolynomial(field, sumDiff);
    }

    public final boolean isZero() {
        // Valid only because the constructor strips leading zeros.
        return coefficients[0] == 0;
    }

    public final GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            // A zero coefficient yields the field's shared zero polynomial, whatever the degree.
            return field.zero;
        }

        int size = coefficients.length;
        // The extra degree slots stay 0 at the low-order end, so each term moves up by degree. For
        // example, x + 1 ({1, 1}) times 2x^2 gives {2, 2, 0, 0}, that is 2x^3 + 2x^2.
        int[] product = new int[degree + size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }

        return new GaloisPolynomial(field, product);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder((coefficients.length - 1) * 8);
        for (int degree = coefficients.length; --degree >= 0; ) {
            int coefficient = coefficients[coefficients.length - 1 - degree];
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                // A coefficient of 1 is left out except on the constant term; other coefficients
                // print as powers of a through the log table. For {1, 2, 0} the output is x^2 +
                // ax.
                if (degree == 0 || coefficient != 1) {
                    if (coefficient == 0) {
                        throw new IllegalArgumentException();
                    }
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
