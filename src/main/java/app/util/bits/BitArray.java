/*
 * Holds a growable bit sequence packed 32 bits per int, with bit i at position i mod 32 of word
 * i/32. size counts the bits in use. Appends go through ensureCapacity, which widens the backing
 * array. Equality and hashing compare the whole array, so unused bits affect them.
 */
package app.util.bits;

import java.util.Arrays;

/**
 * A simple bits array.
 */
public final class BitArray implements Cloneable {

  public int[] bits;
  public int size;
  
  public BitArray() {
    this.size = 0;
    this.bits = new int[1];
  }

  public BitArray(int bitSize, int[] bitData) {
    this.bits = bitData;
    this.size = bitSize;
  }

  public final void appendBits(int bit, int numberOfBits) {
    // Zero bits is allowed and appends nothing.
    if (numberOfBits < 0 || numberOfBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    int nextSize = this.size;
    this.ensureCapacity(nextSize + numberOfBits);
    for (int numberOfBitsLeft = numberOfBits; numberOfBitsLeft > 0; numberOfBitsLeft--) {
      // Takes bits from the highest of the low numberOfBits down to bit 0. For example,
      // appendBits(5, 3) appends true, false, true.
      append(((bit >> (numberOfBitsLeft - 1)) & 0x01) == 1);
    }
  }

  /**
   * @param i bit to get
   * @return true iff bit i is set
   */
  public final boolean getBit(int i) {
    // No check against size is made: indexes past size read unused bits, and indexes past the
    // array throw.
    return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
  }

  public final void append(boolean bit) {
    ensureCapacity(size + 1);
    if (bit) {
      bits[size / 32] |= 1 << (size & 0x1F);
    }
    size++;
  }

  public final void ensureCapacity(int capacity) {
    // bits.length << 5 is the capacity in bits. For example, with one int, a capacity of 33
    // allocates (33+31)/32 = 2 ints.
    if (capacity > bits.length << 5) {
      int[] newBits = new int[(capacity + 31) / 32];
      System.arraycopy(bits, 0, newBits, 0, bits.length);
      bits = newBits;
    }
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray) o;
    // Equal bit contents in arrays of different lengths compare unequal.
    return size == other.size && Arrays.equals(bits, other.bits);
  }

  @Override
  public final int hashCode() {
    return 31 * size + Arrays.hashCode(bits);
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    // Copies the array, so the clone does not share storage with this one.
    return new BitArray(size, bits.clone());
  }

  @Override
  public final String toString() {
    int len = size;
    StringBuilder result = new StringBuilder(1 + len / 8 + len);
    for (int i = 0; i < size; i++) {
      // Puts a space before every group of 8 bits. For example, 9 set bits print as " XXXXXXXX X".
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(getBit(i) ? 'X' : '.');
    }
    return result.toString();
  }
}
