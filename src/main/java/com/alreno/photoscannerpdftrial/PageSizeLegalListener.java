/*
 * Page-size option handler that stores format 9, saves it under "PageSize", shows "Legal" on the
 * settings screen and closes the size dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PageSizeLegalListener implements View.OnClickListener {
    final PageSizeClickListener menu;
    private final AlertDialog dialog;

    PageSizeLegalListener(PageSizeClickListener menu, AlertDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The same number goes into GalleryView.pendingFormat and the preference, so the live
        // value and the stored one match.
        GalleryView.pendingFormat = 9;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("PageSize", 9);
        editor.apply();
        ((TextView) menu.owner.findViewById(R.id.pdfPageSizeTextView)).setText("Legal");
        dialog.cancel();
    }
}
