/*
 * Shared bit decoding over range and code, which subclasses refill through normalize before each
 * bit. Probability-coded bits adapt their table entries, while direct bits use even odds.
 */
package org.telnoren.lzma.rangecoder;

import org.telnoren.lzma.CorruptedInputException;

public abstract class RangeDecoder extends ProbInit {

    int range = 0;

    int code = 0;

    /**
     * Expects bits of at least 1, since the count is tested only after each pass; bits come out
     * most significant first.
     */
    public int decodeDirectBits(int bits) throws CorruptedInputException {
        int result = 0;
        do {
            normalize();
            range >>>= 1;
            // t is 1 when code is below the halved range, which is the sign bit of the difference,
            // and then code is left unchanged.
            int t = (code - range) >>> 31;
            code -= range & (t - 1);
            result = (result << 1) | (1 - t);
        } while (--bits != 0);
        return result;
    }

    public int decodeBit(short[] probs, int index) throws CorruptedInputException {
        normalize();
        final short prob = probs[index];
        // Example: range 0xFFFFFFFF and prob 1024 give bound 0x7FFFFC00; a 0 raises prob to 1056,
        // and a 1 lowers it to 992.
        final int bound = (range >>> 11) * prob;
        // unsigned comparison of code and bound
        if ((code ^ 0x80000000) < (bound ^ 0x80000000)) {
            range = bound;
            probs[index] = (short) (prob + ((2048 - prob) >>> 5));
            return 0;
        } else {
            range -= bound;
            code -= bound;
            probs[index] = (short) (prob - (prob >>> 5));
            return 1;
        }
    }

    public abstract void normalize() throws CorruptedInputException;

    /**
     * probs.length must be a power of two. With length 8, three bits are read most significant
     * first, and the final index 8 to 15 maps to 0 to 7.
     */
    public int bitTreeDecode(short[] probs) throws CorruptedInputException {
        int index = 1;
        do {
            index = (index << 1) | decodeBit(probs, index);
        } while (index < probs.length);
        return index - probs.length;
    }

    /**
     * Same walk as bitTreeDecode, but each bit is placed least significant first.
     */
    public int bitTreeReverseDecode(short[] probs) throws CorruptedInputException {
        int result = 0;
        int index = 1;
        int bits = 0;
        do {
            int bit = decodeBit(probs, index);
            index = (index << 1) | bit;
            result |= (bit << bits);
            bits++;
        } while (index < probs.length);
        return result;
    }

}
