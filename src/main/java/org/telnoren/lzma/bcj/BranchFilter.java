package org.telnoren.lzma.bcj;

/**
 * Converts branch addresses in executable code in place.
 */
public interface BranchFilter {

    /**
     * Filters length bytes of buffer from offset and returns how many bytes were processed.
     */
    int filter(byte[] buffer, int offset, int length);
}
