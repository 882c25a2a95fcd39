/*
 * Range decoder that reads its whole compressed chunk into memory in init, then feeds normalize
 * from that array one byte at a time.
 */
package org.telnoren.lzma.rangecoder;

import java.io.DataInputStream;
import java.io.IOException;

import org.telnoren.lzma.CorruptedInputException;

public final class BufferRangeDecoder extends RangeDecoder {

    private final byte[] buffer;

    private int bufferPos = 0, bufferLimit = 0;

    public BufferRangeDecoder(int uncompressedSize) {
        // Capacity is the argument minus 5, the header bytes that init reads from the stream
        // directly.
        buffer = new byte[uncompressedSize - 5];
    }

    @Override
    public void normalize() throws CorruptedInputException {
        if ((range & 0xFF000000) == 0) {
            try {
                code = (code << 8) | (buffer[bufferPos++] & 0xFF);
                range <<= 8;
            } catch (ArrayIndexOutOfBoundsException exception) {
                throw new CorruptedInputException();
            }
        }
    }

    public void init(DataInputStream stream, int compressedSize) throws IOException {
        if (compressedSize < 5) {
            throw new CorruptedInputException();
        }
        if (stream.readUnsignedByte() != 0) {
            throw new CorruptedInputException();
        }
        code = stream.readInt();
        range = 0xFFFFFFFF;
        bufferPos = 0;
        // For compressedSize 105, one zero byte and four code bytes come from the stream, then 100
        // bytes are loaded and bufferLimit is 100.
        bufferLimit = compressedSize - 5;
        stream.readFully(buffer, 0, bufferLimit);
    }

    public boolean canRead() {
        return bufferPos <= bufferLimit;
    }

    public boolean isFinished() {
        // Finished means every loaded byte was consumed and the code has returned to zero.
        return bufferPos == bufferLimit && code == 0;
    }

}
