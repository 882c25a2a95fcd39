// Stand-in for OpenCV for Android's org.opencv.android.LoaderCallbackInterface: the result of loading the OpenCV library.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
