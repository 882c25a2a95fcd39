/*
 * Page-size option handler that stores format 5, saves it under "PageSize", shows "B5" on the
 * settings screen and closes the size dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PageSizeB5Listener implements View.OnClickListener {
    final PageSizeClickListener menu;
    private final AlertDialog dialog;

    PageSizeB5Listener(PageSizeClickListener menu, AlertDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The same number goes into GalleryView.pendingFormat and the preference, so the live
        // value and the stored one match.
        GalleryView.pendingFormat = 5;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("PageSize", 5);
        editor.apply();
        ((TextView) menu.owner.findViewById(R.id.pdfPageSizeTextView)).setText("B5");
        dialog.cancel();
    }
}
