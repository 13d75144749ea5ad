package reedsolomon;

import h4.PathUtils;

public final class GaloisField {
    /**
     * Each field pairs a size 2^m with a polynomial whose top bit equals size. For example, 19 is
     * 0b10011 for size 16, so a single XOR clears that bit during reduction.
     */
    public static final GaloisField GF_4096 = new GaloisField(4201, 4096, 1);
    public static final GaloisField GF_1024 = new GaloisField(1033, 1024, 1);
    public static final GaloisField GF_64 = new GaloisField(67, 64, 1);
    public static final GaloisField GF_16 = new GaloisField(19, 16, 1);
    public static final GaloisField GF_256_BASE_0 = new GaloisField(285, 256, 0);
    public static final GaloisField GF_256_BASE_1 = new GaloisField(301, 256, 1);

    // The primitive polynomial that defines this finite field
    public final int primitive;
    // The number of elements in the field
    public final int size;
    // The factor b in the generator a^b of the multiplicative group
    public final int generatorBase;
    // Lookup tables for the logarithms and powers of the field elements
    public final int[] logTable;
    public final int[] expTable;
    // The constant polynomial "0"
    public final GaloisPolynomial zero;

    // Create a representation of GF(size) using the given primitive polynomial. primitive the irreducible polynomial whose coefficients are represented by the bits of an int, where the least-significant
    // bit represents the constant coefficient size the size of the field generatorBase the factor b in the generator a^b of the multiplicative group of the field, usually equal to 0 or 1.
    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;

        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        // expTable[i] holds the generator to the power i. In GF_16, 8 shifts to 16, and 16 ^ 19 =
        // 3, so expTable[4] = 3.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // Left shift is multiplication by 2
            if (x >= size) {
                // Reduce modulo the primitive polynomial
                x ^= primitive;
                x &= size - 1;
            }
        }
        // The loop stops at size-2 because expTable[size-1] wraps back to 1 and would overwrite
        // logTable[1] = 0. logTable[0] stays 0 because zero has no logarithm.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }

        zero = new GaloisPolynomial(this, new int[]{0});
        new GaloisPolynomial(this, new int[]{1});
    }

    // Multiplies two numbers
    public final int multiply(int a, int b) {
        // Zero is handled first because logTable[0] is not a real logarithm. Exponents add modulo
        // size-1, the order of the multiplicative group.
        return (a == 0 || b == 0) ? 0 : expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public final String toString() {
        return PathUtils.appendAndBuild(new StringBuilder("GF(0x").append(Integer.toHexString(primitive)).append(','), size, ')');
    }
}
