/*
 * Download-complete broadcast receiver that starts a LanguageExtractTask on the settings view for
 * the language archive this receiver was built with.
 */
package com.alreno.photoscannerpdftrial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OcrDownloadCompleteReceiver extends BroadcastReceiver {
    final OcrLanguageDownloadListener owner;
    private final OcrLanguage language;

    OcrDownloadCompleteReceiver(OcrLanguageDownloadListener owner, OcrLanguage language) {
        this.owner = owner;
        this.language = language;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new task replaces whatever helper the settings view held before, and execute is then
        // called on that fresh instance with the archive's file name.
        owner.settingsView.helper = new LanguageExtractTask(owner.settingsView);
        owner.settingsView.helper.execute(language.archiveFileName);
    }
}
