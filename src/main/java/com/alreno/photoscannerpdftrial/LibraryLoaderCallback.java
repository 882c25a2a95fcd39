/*
 * Receives the OpenCV manager's connection status. It sets openCvEnabled only for SUCCESS and
 * clears it for every other status. In both cases it then asks the PDF settings view to refresh
 * its OpenCV state.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Context;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;

class LibraryLoaderCallback extends BaseLoaderCallback {
    LibraryLoaderCallback(Context AppContext) {
        super(AppContext);
    }

    @Override
    public void onManagerConnected(int status) {
        switch (status) {
            case LoaderCallbackInterface.SUCCESS /*0*/:
                MainScreen.openCvEnabled = true;
                break;
            default:
                MainScreen.openCvEnabled = false;
                break;
        }
        PDFSettingsView.refreshOpenCVState();
    }
}
