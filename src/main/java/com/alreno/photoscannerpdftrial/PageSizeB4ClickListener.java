/*
 * Handles the B4 choice in the PDF page-size dialog. It stores code 4 in
 * GalleryView.pendingFormat, saves it under PageSize, sets the page-size label to B4 and closes
 * the dialog. Code 4 is the value PageSizeClickListener reads to pre-check the B4 radio.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PageSizeB4ClickListener implements View.OnClickListener {
    final PageSizeClickListener owner;
    private final AlertDialog dialog;

    PageSizeB4ClickListener(PageSizeClickListener bc, AlertDialog ad) {
        owner = bc;
        dialog = ad;
    }

    public void onClick(View v) {
        GalleryView.pendingFormat = 4;
        SharedPreferences sharedPreferences = MainScreen.preferences;
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putInt("PageSize", GalleryView.pendingFormat);
        editor1.apply();
        TextView psTextView = (TextView) owner.owner
                .findViewById(R.id.pdfPageSizeTextView);
        psTextView.setText("B4");
        dialog.cancel();
    }
}
