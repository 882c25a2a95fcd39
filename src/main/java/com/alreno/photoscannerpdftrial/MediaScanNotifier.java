/*
 * Client for MediaScannerConnection that scans one file once connected and disconnects when that
 * file's scan completes. setConnection must be called before connecting, because
 * onMediaScannerConnected uses the stored connection.
 */
package com.alreno.photoscannerpdftrial;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    String path;
    MediaScannerConnection connection;

    public MediaScanNotifier(String path) {
        this.path = path;
    }

    public void setConnection(MediaScannerConnection conn) {
        connection = conn;
    }

    public void onMediaScannerConnected() {
        connection.scanFile(path, null);
    }

    public void onScanCompleted(String path, Uri uri) {
        if (path.equals(this.path)) {
            connection.disconnect();
        }
    }
}
