/*
 * Click handler that downloads an OCR language archive through the system DownloadManager when a
 * network is active. It sets the file's location to a tessdata folder under the app's hidden
 * folder and registers an OcrDownloadCompleteReceiver so extraction starts once a download
 * finishes. With no active network it shows the settings view's no-internet alert instead, and
 * either way it closes the dialog it was given.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.saomiaowang.dlg.R;

class OcrLanguageDownloadListener implements View.OnClickListener {
    final PDFSettingsView settingsView;
    private final OcrLanguage language;
    private final AlertDialog dialog;

    OcrLanguageDownloadListener(PDFSettingsView settingsView, OcrLanguage language, AlertDialog dialog) {
        this.settingsView = settingsView;
        this.language = language;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The connectivity service is taken from the settings view's context to ask whether any
        // network is active.
        ConnectivityManager connManager = (ConnectivityManager) settingsView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which is what routes to the
        // no-internet alert.
        if (networkInfo != null) {
            String url = language.downloadUrl;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription(settingsView.getContext().getString(R.string.OCRAddingNewLanguage));
            request.setTitle(language.name);

            // Both calls inside need API level 11, so older devices skip media scanning and the
            // completion notification.
            if (Build.VERSION.SDK_INT >= 11) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            // The file lands in the public external storage directory at
            // hiddenFolderName/tessdata/ plus archiveFileName, the same name the receiver later
            // hands to the extract task.
            request.setDestinationInExternalPublicDir(GalleryView.hiddenFolderName + "/" + "tessdata/", language.archiveFileName);

            // The download service and the receiver registration go through the main activity, not
            // the settings view's context.
            DownloadManager manager = (DownloadManager) MainScreen.mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);

            // Extracts the language data once the download has finished
            BroadcastReceiver onComplete = new OcrDownloadCompleteReceiver(this, language);
            // The receiver listens for every ACTION_DOWNLOAD_COMPLETE broadcast, and a new one is
            // registered on each click.
            MainScreen.mainActivity.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else {
            settingsView.showNoInternetAlert();
        }
        // Reached on both branches, so the language dialog closes whether or not the download was
        // queued.
        dialog.cancel();
    }
}
