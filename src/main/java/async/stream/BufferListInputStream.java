/*
 * Presents a BufferList as an InputStream, handing out bytes while the list's remaining count is
 * positive and returning -1 once it reaches zero.
 */
package async.stream;

import async.BufferList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BufferListInputStream extends InputStream {
    public BufferList buffers;

    public BufferListInputStream(BufferList buffers) {
        this.buffers = buffers;
    }

    @Override
    public final int read() throws IOException {
        BufferList buffers = this.buffers;
        if (buffers.remaining <= 0) {
            return -1;
        }
        ByteBuffer first = buffers.read(1);
        byte get = first.get();
        buffers.remaining--;
        // Masks to 0..255 as InputStream requires, so a byte of -1 returns 255 and cannot be
        // mistaken for end of stream.
        return get & 0xFF;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        BufferList buffers = this.buffers;
        int remaining = buffers.remaining;
        if (remaining <= 0) {
            return -1;
        }
        // Example: with 10 bytes remaining, a 4096-byte request copies and returns 10. A zero
        // length returns 0 while data remains.
        int min = Math.min(length, remaining);
        buffers.get(offset, min, buffer);
        return min;
    }
}
