/*
 * Page-size option handler that stores format 7, saves it under "PageSize", shows "Postcard" on
 * the settings screen and closes the size dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PageSizePostcardListener implements View.OnClickListener {
    final PageSizeClickListener menu;
    private final AlertDialog dialog;

    PageSizePostcardListener(PageSizeClickListener menu, AlertDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The same number goes into GalleryView.pendingFormat and the preference, so the live
        // value and the stored one match.
        GalleryView.pendingFormat = 7;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("PageSize", 7);
        editor.apply();
        ((TextView) menu.owner.findViewById(R.id.pdfPageSizeTextView)).setText("Postcard");
        dialog.cancel();
    }
}
