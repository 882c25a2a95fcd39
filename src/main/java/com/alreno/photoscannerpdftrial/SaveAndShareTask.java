/*
 * Saves the current page as a JPEG in the background and then offers it for sharing.
 * doInBackground calls writeFilesInBackground, which writes to recentPagesPath plus
 * documentName.jpg and stores that path in the editor's sharePath; onPostExecute calls
 * shareSavedImage on the UI thread. writeFailed carries any write error from the first phase to
 * the second, which then shows an error toast instead of scanning and sharing.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;

class SaveAndShareTask extends AsyncTask<Void, Void, Void> {

    final EditModeView editModeView;

    // Set when writing the page fails, so the result is neither scanned nor shared.
    private boolean writeFailed;

    SaveAndShareTask(EditModeView editModeView) {
        this.editModeView = editModeView;
    }

    protected Void writeFilesInBackground(Void... params) {

        // The result of mkdirs isn't checked; if the folder can't be made, opening the stream
        // below throws and sets writeFailed.
        File file=new File(GalleryView.recentPagesPath);
        if (!file.exists())
            file.mkdirs();

        // There are separate blocks for MainScreen.captureStarted and GalleryView.isDialogShown;
        // when both are true, the second write replaces the first at the same path.
        if(MainScreen.captureStarted){
            FileOutputStream osf = null;
            try {
                this.editModeView.sharePath = GalleryView.recentPagesPath+this.editModeView.documentName+".jpg";
                osf = new FileOutputStream(this.editModeView.sharePath);
                // Any of the four mainView copy flags picks previewBitmap; with all four false,
                // srcBitmap is saved.
                Bitmap outBitmap = EditModeView.mainView.useFinalCopy||
                        EditModeView.mainView.useEditedCopy||EditModeView.mainView.usingCropBitmap||EditModeView.mainView.usingScaledCopy?
                        Dimensions.previewBitmap:Dimensions.srcBitmap;
                // Quality is 100 when uncompressed; when compressed, only jpegQuality 50 or 90
                // writes data, so a value such as 75 leaves the file just opened with no image.
                if(!GalleryView.isCompressed){
                    outBitmap.compress(Bitmap.CompressFormat.JPEG,100,osf);
                }
                if(GalleryView.isCompressed)
                    switch (GalleryView.jpegQuality) {
                        case 50:
                            outBitmap.compress(Bitmap.CompressFormat.JPEG, 50, osf);
                            break;
                        case 90:
                            outBitmap.compress(Bitmap.CompressFormat.JPEG, 90, osf);
                            break;
                        default:
                            break;
                    }
                osf.flush();
                osf.close();
            } catch (Exception e) {
                e.printStackTrace();
                writeFailed = true;
            } finally {
                // Runs even when an exception skipped close; osf is still null here if the
                // FileOutputStream constructor threw.
                MainScreen.closeQuietly(osf);
            }
        }
        if(GalleryView.isDialogShown) {
            FileOutputStream osf = null;
            try {
                this.editModeView.sharePath = GalleryView.recentPagesPath + this.editModeView.documentName + ".jpg";
                osf = new FileOutputStream(this.editModeView.sharePath);
                Bitmap outBitmap = EditModeView.mainView.useFinalCopy ||
                        EditModeView.mainView.useEditedCopy || EditModeView.mainView.usingCropBitmap || EditModeView.mainView.usingScaledCopy ?
                        Dimensions.previewBitmap : Dimensions.srcBitmap;
                if (!GalleryView.isCompressed) {
                    outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, osf);
                }
                if (GalleryView.isCompressed)
                    switch (GalleryView.jpegQuality) {
                        case 50:
                            outBitmap.compress(Bitmap.CompressFormat.JPEG, 50, osf);
                            break;
                        case 90:
                            outBitmap.compress(Bitmap.CompressFormat.JPEG, 90, osf);
                            break;
                        default:
                            break;
                    }
                osf.flush();
                osf.close();
            } catch (Exception e) {
                e.printStackTrace();
                writeFailed = true;
            } finally {
                MainScreen.closeQuietly(osf);
            }
        }
        return null;
    }


    protected void shareSavedImage(Void result) {
        // The progress bar shown in onPreExecute is hidden whether or not the write worked.
        EditModeView.progressBar.setVisibility(View.GONE);

        if(!writeFailed) {
            // The scan client receives its MediaScannerConnection before connect() is called.
            MediaScanNotifier client = new MediaScanNotifier(this.editModeView.sharePath);
            MediaScannerConnection scanner = new MediaScannerConnection(this.editModeView.getContext(), client);
            client.setConnection(scanner);
            scanner.connect();
        }
        File requestFile = new File(this.editModeView.sharePath);
        // A new File is never null, so writeFailed alone picks between sharing and the error
        // toast.
        if(requestFile!=null && !writeFailed){
            Intent emailIntent;
            emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Any MIME type, with a file-scheme Uri from Uri.fromFile; the subject and the empty
            // body are fixed strings.
            emailIntent.setType("*/*");
            Uri uri = Uri.fromFile(requestFile);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"email@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "New Scan");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

            MainScreen.retries = 2;

            // The chooser, titled with the iconSendTo string, starts from the gallery's parent
            // activity.
            MainScreen.galleryView.parentActivity.startActivity(Intent.createChooser(emailIntent, this.editModeView.getContext().getString(R.string.iconSendTo)));
        }
        else{
            Toast toast = Toast.makeText(this.editModeView.getContext(), "Error 1", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return writeFilesInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        shareSavedImage(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EditModeView.progressBar.setVisibility(View.VISIBLE);
    }
}
