/*
 * Reversible filter over 16-byte blocks. BRANCH_TABLE, indexed by the first byte's low five bits,
 * selects which of three 41-bit slots, at bits 5, 46 and 87, to examine. In each slot that passes
 * two bit tests, a 21-bit field is rewritten by adding the stream position when encoding or
 * subtracting it when decoding. ip carries the position between calls.
 */
package org.telnoren.lzma.bcj;

public final class BcjIa64Filter implements BranchFilter {

    private static final int[] BRANCH_TABLE = new int[] { 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 6, 6, 0, 0, 7, 7, 4, 4, 0, 0, 4,
            4, 0, 0 };

    private final boolean isEncoder;

    private int ip;

    public BcjIa64Filter(boolean isEncoder, int startPos) {
        this.isEncoder = isEncoder;
        ip = startPos;
    }

    @Override
    public int filter(byte[] buffer, int offset, int length) {
        final int limit = offset + length - 16;
        int index = offset;
        for (; index <= limit; index += 16) {
            final int mode = buffer[index] & 0x1F;
            int banks = BRANCH_TABLE[mode], bitPos = 5;
            for (int slot = 0; slot < 3; slot++, bitPos += 41) {
                if (((banks >>> slot) & 1) == 0) {
                    continue;
                }
                // The slot at bit 46 starts in byte 5 at bit 6; six bytes always suffice, since at
                // most 7 plus 41 bits are needed.
                final int byteIndex = bitPos >>> 3, bitIndex = (bitPos & 7);
                long value = 0;
                for (int i = 0; i < 6; i++) {
                    value |= (buffer[index + byteIndex + i] & 0xFFL) << (8 * i);
                }
                final long instNorm = value >>> bitIndex;
                if (((instNorm >>> 37) & 0xF) != 0x5 || ((instNorm >>> 9) & 0x7) != 0) {
                    continue;
                }
                // The field is bits 13 to 32, with bit 36 as its top bit; shifting by 4 turns the
                // block count into bytes.
                final int src = (int) ((instNorm >>> 13) & 0xFFFFF)
                        | (((int) (instNorm >>> 36) & 1) << 20);
                final int dest = ((src << 4));
                final int target;
                if (isEncoder) {
                    target = dest + (ip + index - offset);
                } else {
                    target = dest - (ip + index - offset);
                }
                final int distribute = (target >>> 4);
                final long base = value & ((1 << bitIndex) - 1);
                // Clears exactly the bits the new field is written to, keeping the rest of the
                // slot and the bits below it.
                final long instMod = instNorm & (~(0x8FFFFFL << 13));
                final long mod = ((distribute & 0xFFFFFL) << 13)
                        | ((distribute & 0x100000L) << (36 - 20));
                value = base | ((instMod | mod) << bitIndex);
                for (int i = 0; i < 6; i++) {
                    buffer[index + byteIndex + i] = (byte) (value >>> (8 * i));
                }
            }
        }
        // For length 40, blocks at 0 and 16 are handled and 32 is returned; the trailing bytes
        // wait for the next call.
        final int result = (index - offset);
        ip += result;
        return result;
    }

}
