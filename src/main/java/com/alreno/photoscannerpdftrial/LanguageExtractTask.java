/*
 * Unpacks a gzip tar archive, named by the first task argument, from the tessdata folder under the
 * hidden storage folder into that same folder. A progress dialog is shown before the work and
 * dismissed after it, and an extraction IOException is kept and shown as a long toast on the UI
 * thread.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.IOException;

class LanguageExtractTask extends AsyncTask<String, Integer, Void> {


    private final PDFSettingsView view;
    /**
     * Set on the background thread and read in onPostExecute; null means extraction did not fail.
     */
    private IOException extractError;

    LanguageExtractTask(PDFSettingsView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(String... params) {
        File downloadedFile = new File(GalleryView.storageRoot+"/"+GalleryView.hiddenFolderName+"/"+"tessdata/"+params[0]);
        File outputDir = new File(GalleryView.storageRoot+"/"+GalleryView.hiddenFolderName+"/"+"tessdata/");
        org.rauschig.jarchivelib.Archiver archiver = org.rauschig.jarchivelib.ArchiverFactory.createArchiver("tar", "gz");
        try {
            archiver.extract(downloadedFile, outputDir);
        } catch (IOException e) {
            e.printStackTrace();
            extractError = e;
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PDFSettingsView.progressDialog.setTitle(view.getContext().getString(R.string.OCRAddingNewLanguage));
        PDFSettingsView.progressDialog.show();

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        PDFSettingsView.progressDialog.dismiss();
        if (extractError != null) {
            String message = extractError.getLocalizedMessage();
            // Falls back to toString when the exception has no localized message, so a null
            // message still yields text.
            Toast.makeText(view.getContext(), message != null ? message : extractError.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
