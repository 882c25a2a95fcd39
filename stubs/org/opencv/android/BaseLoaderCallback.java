// Stand-in for OpenCV for Android's org.opencv.android.BaseLoaderCallback: a loader callback bound to the application context.
package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }
}
