/*
 * Installs the eng.traineddata file. In the background it copies the eng.traineddata.xz asset into
 * the app's files directory, then decompresses that copy into the tessdata folder under the
 * gallery's hidden folder. The main thread shows the loading dialog before this work and dismisses
 * it after. An error during the copy skips the decompression without a trace, and an error during
 * decompression is only printed.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

import com.saomiaowang.dlg.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class OcrDataCopyTask extends AsyncTask<Void, Void, Void> {
    final MainScreen screen;

    OcrDataCopyTask(MainScreen screen) {
        this.screen = screen;
    }

    protected Void copyTrainedData(Void... params) {
        try {
            // The asset is first written to disk whole, because the decompression step below reads
            // it back from that file.
            InputStream is = this.screen.getAssets().open("eng.traineddata.xz");
            OutputStream os = new FileOutputStream(this.screen.getBaseContext().getFilesDir() + "/" + "eng.traineddata.xz");
            byte[] buffer = new byte[1024];
            while (true) {
                int count = is.read(buffer);
                if (count <= 0) {
                    break;
                }
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
            try {
                FileInputStream fileInputStream = new FileInputStream(this.screen.getBaseContext().getFilesDir() + "/" + "eng.traineddata.xz");
                // Reads back the copied .xz file through XZInputStream and writes what it returns to
                // eng.traineddata.
                org.tukaani.xz.XZInputStream xzIn = new org.tukaani.xz.XZInputStream(fileInputStream);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // The output path is
                // storageRoot/hiddenFolderName/tessdata/tesseract-ocr/tessdata/eng.traineddata. No
                // folders are created here, so if that folder does not exist, FileOutputStream
                // throws and the decompression is skipped.
                FileOutputStream fileOutputStream = new FileOutputStream(new StringBuilder(String.valueOf(GalleryView.storageRoot)).append("/").append(GalleryView.hiddenFolderName).append("/tessdata/tesseract-ocr/tessdata/").append("eng.traineddata").toString());
                while (true) {
                    int size = xzIn.read(buf);
                    if (size == -1) {
                        break;
                    }
                    bo.write(buf, 0, size);
                    // Each chunk is written as soon as it is read, and the reset keeps any byte
                    // from being written twice.
                    fileOutputStream.write(bo.toByteArray());
                    bo.reset();
                }
                fileOutputStream.close();
                xzIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
        }
        return null;
    }

    protected void onCopyDone(Void result) {
        // Runs after the background step whether or not the copy worked, because every IOException
        // is caught there.
        MainScreen.progressDialog.dismiss();
    }

    protected Void doInBackground(Void... strings) {
        return copyTrainedData(strings);
    }

    protected void onPostExecute(Void result) {
        onCopyDone(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        MainScreen.progressDialog.setMessage(this.screen.getBaseContext().getString(R.string.progressDialogLoading));
        MainScreen.progressDialog.show();
    }
}
