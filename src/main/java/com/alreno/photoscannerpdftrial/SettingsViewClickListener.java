/*
 * Forwards a click to the owning settings view's showInstalledLanguages and does nothing else.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

class SettingsViewClickListener implements View.OnClickListener {
    final PDFSettingsView owner;

    SettingsViewClickListener(PDFSettingsView psv) {
        owner = psv;
    }

    public void onClick(View v) {
        owner.showInstalledLanguages();
    }
}
