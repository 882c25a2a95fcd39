// Stand-in for OpenCV for Android's org.opencv.android.OpenCVLoader: instead of binding to the OpenCV Manager app, loads the native library served in the org.openpnp:opencv jar.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import nu.pattern.OpenCV;

public class OpenCVLoader {
    /**
     * Loads the library and reports SUCCESS or INIT_FAILED to callback on the main thread, later,
     * as the manager connection would. The served library's version stands in for the one asked.
     */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        int status;
        try {
            OpenCV.loadLocally();
            status = LoaderCallbackInterface.SUCCESS;
        } catch (Throwable e) {
            status = LoaderCallbackInterface.INIT_FAILED;
        }
        final int result = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onManagerConnected(result);
            }
        });
        return true;
    }
}
