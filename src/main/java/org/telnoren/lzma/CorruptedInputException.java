package org.telnoren.lzma;

import java.io.IOException;

/**
 * Thrown when compressed input is not valid.
 */
public class CorruptedInputException extends IOException {

    public CorruptedInputException() {
        super("Compressed data is corrupt");
    }
}
