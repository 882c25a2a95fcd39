/*
 * Resets every probability to 1024, even odds on decodeBit's 2048 scale.
 */
package org.telnoren.lzma.rangecoder;

import java.util.Arrays;

public abstract class ProbInit {

    public static final void initProbs(short[] probs) {
        Arrays.fill(probs, (short) 1024);
    }

}
