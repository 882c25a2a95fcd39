// Stand-in for the Batch SDK's ad image loader: offline no ad image is ever downloaded, so there is none to load.
package com.batch.android.adunit;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapLoader {
    private BitmapLoader() {
    }

    public static Bitmap loadBitmap(Context context, String url, InterstitialAd2 ad) {
        return null;
    }
}
