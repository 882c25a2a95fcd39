/*
 * Prepares three native libraries. In the background it copies each of the three .so.xz assets
 * byte for byte into the app's files directory, then decompresses each copy with XZInputStream
 * into a matching .so file in that directory. Back on the main thread it loads the three .so files
 * with System.load and dismisses the progress dialog shown in onPreExecute. A failure while
 * copying skips every decompression. A failure in one decompression still lets the remaining ones
 * run.
 */
package com.alreno.photoscannerpdftrial;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.saomiaowang.dlg.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class NativeLibCopyTask extends AsyncTask<Void, Void, Void> {
    final MainScreen screen;

    NativeLibCopyTask(MainScreen screen) {
        this.screen = screen;
    }

    protected Void copyNativeLibs(Void... params) {
        InputStream is = null;
        OutputStream os = null;
        // is and os are declared outside the try so that the outer catch can close whichever pair
        // was open when a copy failed.
        try {
            AssetManager assetManager = this.screen.getAssets();
            is = assetManager.open("liblept.so.xz");
            os = new FileOutputStream(this.screen.getBaseContext().getFilesDir() + "/" + "liblept.so.xz");
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which the count <= 0 test turns into the loop
            // exit; each chunk writes only the count bytes actually read.
            while (true) {
                int count = is.read(buffer);
                if (count <= 0) {
                    break;
                }
                os.write(buffer, 0, count);
            }
            // Each pair is closed before the variables are reused for the next asset, so at most
            // one pair is open at a time.
            is.close();
            os.close();
            is = assetManager.open("libtess.so.xz");
            os = new FileOutputStream(this.screen.getBaseContext().getFilesDir() + "/" + "libtess.so.xz");
            buffer = new byte[1024];
            while (true) {
                int count = is.read(buffer);
                if (count <= 0) {
                    break;
                }
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
            is = assetManager.open("libvudroid.so.xz");
            os = new FileOutputStream(this.screen.getBaseContext().getFilesDir() + "/" + "libvudroid.so.xz");
            buffer = new byte[1024];
            while (true) {
                int count = is.read(buffer);
                if (count <= 0) {
                    break;
                }
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
            // The decompress steps read the files just written in the files directory rather than
            // the assets, so they depend on all three copies having finished.
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(this.screen.getBaseContext().getFilesDir() + "/" + "libtess.so.xz");
                org.tukaani.xz.XZInputStream xzIn = new org.tukaani.xz.XZInputStream(fileInputStream);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                fileOutputStream = new FileOutputStream(this.screen.getBaseContext().getFilesDir() + "/" + "libtess.so");
                // Each chunk passes through the ByteArrayOutputStream, is written out and then
                // reset, so the output gets exactly the bytes read: a final 700-byte read writes
                // 700 bytes, not a full 1024.
                while (true) {
                    int size = xzIn.read(buf);
                    if (size == -1) {
                        break;
                    }
                    bo.write(buf, 0, size);
                    fileOutputStream.write(bo.toByteArray());
                    bo.reset();
                }
                fileOutputStream.close();
                xzIn.close();
            } catch (IOException e) {
                // On error this library's streams are closed, and the next decompression is still
                // attempted.
                e.printStackTrace();
                MainScreen.closeQuietly(fileInputStream);
                MainScreen.closeQuietly(fileOutputStream);
            }
            try {
                fileInputStream = new FileInputStream(this.screen.getBaseContext().getFilesDir() + "/" + "liblept.so.xz");
                org.tukaani.xz.XZInputStream xzIn = new org.tukaani.xz.XZInputStream(fileInputStream);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                fileOutputStream = new FileOutputStream(this.screen.getBaseContext().getFilesDir() + "/" + "liblept.so");
                while (true) {
                    int size = xzIn.read(buf);
                    if (size == -1) {
                        break;
                    }
                    bo.write(buf, 0, size);
                    fileOutputStream.write(bo.toByteArray());
                    bo.reset();
                }
                fileOutputStream.close();
                xzIn.close();
            } catch (IOException e2) {
                e2.printStackTrace();
                MainScreen.closeQuietly(fileInputStream);
                MainScreen.closeQuietly(fileOutputStream);
            }
            try {
                fileInputStream = new FileInputStream(this.screen.getBaseContext().getFilesDir() + "/" + "libvudroid.so.xz");
                org.tukaani.xz.XZInputStream xzIn = new org.tukaani.xz.XZInputStream(fileInputStream);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                fileOutputStream = new FileOutputStream(this.screen.getBaseContext().getFilesDir() + "/" + "libvudroid.so");
                while (true) {
                    int size = xzIn.read(buf);
                    if (size == -1) {
                        break;
                    }
                    bo.write(buf, 0, size);
                    fileOutputStream.write(bo.toByteArray());
                    bo.reset();
                }
                fileOutputStream.close();
                xzIn.close();
            } catch (IOException e22) {
                e22.printStackTrace();
                MainScreen.closeQuietly(fileInputStream);
                MainScreen.closeQuietly(fileOutputStream);
            }
        } catch (IOException e3) {
            // Reached when opening, reading or writing any asset copy fails; this skips the
            // remaining copies and all three decompressions and closes the pair that was open.
            MainScreen.closeQuietly(is);
            MainScreen.closeQuietly(os);
        }
        return null;
    }

    protected void loadNativeLibs(Void result) {
        try {
            // System.load needs an absolute path, so each library is loaded from the files
            // directory where the background step unpacked it; the load order differs from the
            // unpack order.
            System.load(this.screen.getBaseContext().getFilesDir() + "/" + "libvudroid.so");
            System.load(this.screen.getBaseContext().getFilesDir() + "/" + "liblept.so");
            System.load(this.screen.getBaseContext().getFilesDir() + "/" + "libtess.so");
        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError is caught; a failing load skips the loads after it, and
            // the dialog below is dismissed either way.
            MainScreen.editModeView.showToast("ERROR #000OCR! Libs not loaded!");
        }
        MainScreen.progressDialog.dismiss();
    }

    protected Void doInBackground(Void... strings ) {
        return copyNativeLibs(strings);
    }

    protected void onPostExecute(Void result) {
        loadNativeLibs(result);
    }

    /**
     * The dialog shown here stays up for the whole copy, unpack and load sequence, until
     * loadNativeLibs dismisses it.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        MainScreen.progressDialog.setMessage(this.screen.getBaseContext().getString(R.string.progressDialogLoading));
        MainScreen.progressDialog.show();
    }
}
