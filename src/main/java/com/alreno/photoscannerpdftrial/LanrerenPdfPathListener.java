/*
 * Click handler on the PDF settings screen that opens the browser activity in its choose-PDF-path
 * mode, launched from the gallery view's parent activity.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.view.View;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.MainBrowserActivity;

/**
 * Opens the lanreren browser to choose a PDF path from settings.
 */
class LanrerenPdfPathListener implements View.OnClickListener {
    final PDFSettingsView settingsView;

    LanrerenPdfPathListener(PDFSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View v) {
        // The mode lives in a static field and the intent below carries no extras, so this
        // assignment must come before startActivity.
        BaseBrowserActivity.mode = org.lanreren.core.BrowserMode.CHOOSE_PDF_PATH_FROM_SETTINGS;
        MainBrowserActivity.f();
        // The same parent activity serves as the intent's context and as the caller of
        // startActivity.
        Intent lanrerenCompactIntent = new Intent(MainScreen.galleryView.parentActivity, MainBrowserActivity.class);
        MainScreen.galleryView.parentActivity.startActivity(lanrerenCompactIntent);
    }
}
