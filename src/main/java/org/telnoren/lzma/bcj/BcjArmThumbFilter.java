/*
 * Reversible filter that rewrites the offset fields of matched two-halfword branch pairs: encoding
 * adds the stream position, and decoding subtracts it. ip carries the position across calls, so
 * buffers must be passed in stream order.
 */
package org.telnoren.lzma.bcj;

public final class BcjArmThumbFilter implements BranchFilter {

    private final boolean isEncoder;

    private int ip;

    public BcjArmThumbFilter(boolean isEncoder, int startPos) {
        this.isEncoder = isEncoder;
        // Positions are biased four bytes past the byte position.
        ip = startPos + 4;
    }

    @Override
    public int filter(byte[] buffer, int offset, int length) {
        final int limit = offset + length - 4;
        int index = offset;
        for (; index <= limit; index += 2) {
            if ((buffer[index + 1] & 0xF8) != 0xF0 || (buffer[index + 3] & 0xF8) != 0xF8) {
                continue;
            }
            // Assembles a 22-bit halfword count from the low bits of all four bytes, then doubles
            // it into bytes before the position is applied.
            final int raw = ((buffer[index + 1] & 0x07) << 19)
                    | ((buffer[index] & 0xFF) << 11)
                    | ((buffer[index + 3] & 0x07) << 8)
                    | (buffer[index + 2] & 0xFF);
            final int current = (raw << 1);
            int next;
            if (isEncoder) {
                next = current + (ip + index - offset);
            } else {
                next = current - (ip + index - offset);
            }
            final int updated = (next >>> 1);
            buffer[index + 1] = (byte) (0xF0 | ((updated >>> 19) & 0x07));
            buffer[index] = (byte) (updated >>> 11);
            buffer[index + 3] = (byte) (0xF8 | ((updated >>> 8) & 0x07));
            buffer[index + 2] = (byte) updated;
            // A converted pair consumes four bytes in total with the loop step.
            index += 2;
        }
        // The loop stops before the last three bytes: for length 10 with no match it examines
        // indexes 0, 2, 4 and 6 and returns 8, leaving the tail for the next call.
        final int result = (index - offset);
        ip += result;
        return result;
    }

}
