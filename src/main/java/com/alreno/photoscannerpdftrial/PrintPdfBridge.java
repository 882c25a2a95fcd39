/*
 * Object exposed to a WebView's JavaScript that supplies the file to print. getContent reads the
 * activity's print file and returns it base64 encoded; getEncoding, getType and getTitle report
 * base64, a PDF type and the new document's name. A posted message starting with
 * cp-dialog-on-close finishes the activity.
 */
package com.alreno.photoscannerpdftrial;

import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class PrintPdfBridge {
    final PrintDialogActivity activity;

    PrintPdfBridge(PrintDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @JavascriptInterface
    public String getContent() {
        Log.e("PDJS", "getContent()");

        try {
            InputStream input = new FileInputStream(this.activity.printFile);
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int read;
            byte[] buffer;
            // Copies in 4096-byte chunks until read returns -1; the body is empty because the
            // write sits in the update clause.
            for(buffer = new byte[4096]; (read = input.read(buffer)) >= 0; output.write(buffer, 0, read)) {
                ;
            }

            input.close();
            output.flush();
            // Flag 0 is Base64.DEFAULT, which adds line breaks to the output.
            return Base64.encodeToString(output.toByteArray(), 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public String getEncoding() {
        return "base64";
    }

    @JavascriptInterface
    public String getTitle() {
        Log.e("PDJS", "getTitle()");
        return GalleryView.newDocName;
    }

    @JavascriptInterface
    public String getType() {
        Log.e("PDJS", "getType()");
        return "application/pdf";
    }

    @JavascriptInterface
    public void onPostMessage(String message) {
        if (message.startsWith("cp-dialog-on-close")) {
            activity.finish();
        }

    }
}
