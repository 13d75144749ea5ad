/*
 * Wraps a byte array as a Resource whose reported size is the array's length in bytes.
 */
package app.buffer2;

import java.util.Objects;

import resource.Resource;

public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        // Rejects null up front, so getSize can read bytes.length without a check.
        Objects.requireNonNull(bytes);
        this.bytes = bytes;
    }

    @Override
    public final int getSize() {
        return bytes.length;
    }

    @Override
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public final Object get() {
        // Returns the same array that the field holds, not a copy, so later changes by a caller
        // are seen here as well.
        return bytes;
    }

    @Override
    public final void recycle() {

    }
}
