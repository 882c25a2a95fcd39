// Stand-in for the Batch SDK's native ad data: offline there is none.
package com.batch.android.ads;

import com.batch.android.adunit.Ad;

public interface NativeAd2 extends Ad {
}
