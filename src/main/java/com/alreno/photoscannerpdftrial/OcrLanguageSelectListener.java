/*
 * Click handler that makes the tapped language menu entry the current OCR language. It copies the
 * code and name into MainScreen's static fields and saves both in preferences. It then writes the
 * name into the language label on the settings screen, the edit mode gallery button and the
 * gallery's OCR-all button, and closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class OcrLanguageSelectListener implements View.OnClickListener {
    final PDFSettingsView settingsView;
    private final LanguagesMenu menu;
    private final AlertDialog dialog;

    OcrLanguageSelectListener(PDFSettingsView settingsView, LanguagesMenu menu, AlertDialog dialog) {
        this.settingsView = settingsView;
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The static fields are set first because the preference writes and two of the button
        // labels read from them, not from the menu.
        MainScreen.ocrLanguageCode = menu.languageCode;
        MainScreen.ocrLanguageName = menu.languageName;

        // One editor holds both keys; apply() runs after each put, so the code value is queued
        // before the name is added.
        SharedPreferences.Editor preferenceEditor = MainScreen.preferences.edit();
        preferenceEditor.putString("OCRLanguageCodeValue", MainScreen.ocrLanguageCode);
        preferenceEditor.apply();
        preferenceEditor.putString("OCRLanguageNameValue", MainScreen.ocrLanguageName);
        preferenceEditor.apply();

        ((TextView) PDFSettingsView.ocrLanguageLayout.findViewById(R.id.ocrChooseLanguageTextView)).setText(menu.languageName);
        ((TextView) EditModeView.galleryButton.findViewById(R.id.textForButton)).setText(MainScreen.ocrLanguageName);
        ((TextView) MainScreen.galleryView.ocrAllBtn.findViewById(R.id.textForButton)).setText(MainScreen.ocrLanguageName);

        // The chooser dialog closes only after every label shows the new name.
        dialog.cancel();
    }
}
