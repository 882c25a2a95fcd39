// Stand-in for the Batch SDK's full-screen ad activity: no ad is ever displayed offline, so it only knows how to close.
package com.batch.android;

import android.app.Activity;

public class AdActivity extends Activity {
    public void dismissAd() {
        finish();
    }
}
