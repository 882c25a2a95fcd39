/*
 * Reversible filter over four-byte aligned words whose last byte is 0xEB. Their low 24 bits,
 * counted in four-byte units, are made absolute by adding the stream position when encoding and
 * made relative again by subtracting it when decoding. ip starts eight past startPos and advances
 * with each call.
 */
package org.telnoren.lzma.bcj;

public final class BcjX86Filter implements BranchFilter {

    private final boolean isEncoder;

    private int ip;

    public BcjX86Filter(boolean isEncoder, int startPos) {
        this.isEncoder = isEncoder;
        ip = startPos + 8;
    }

    @Override
    public int filter(byte[] buffer, int offset, int length) {
        final int limit = offset + length - 4;
        int index = offset;
        for (; index <= limit; index += 4) {
            if ((buffer[index + 3] & 0xFF) != 0xEB) {
                continue;
            }
            final int raw = ((buffer[index + 2] & 0xFF) << 16)
                    | ((buffer[index + 1] & 0xFF) << 8)
                    | (buffer[index] & 0xFF);
            final int current = (raw << 2);
            int next;
            if (isEncoder) {
                next = current + (ip + index - offset);
            } else {
                next = current - (ip + index - offset);
            }
            // Example with startPos 0 and the word at offset 4: raw 1 becomes 4, encoding adds 12
            // to give 16, and 4 is stored, which decoding reverses. Results wrap within 24 bits.
            final int updated = (next >>> 2);
            buffer[index + 2] = (byte) (updated >>> 16);
            buffer[index + 1] = (byte) (updated >>> 8);
            buffer[index] = (byte) updated;
        }
        final int result = (index - offset);
        ip += result;
        return result;
    }

}
