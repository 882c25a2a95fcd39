// Stand-in for a Batch SDK offer: none is ever created here.
package com.batch.android;

public final class Offer {
    private Offer() {
    }
}
