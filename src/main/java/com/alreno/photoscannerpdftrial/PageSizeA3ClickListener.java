/*
 * Handles the A3 choice in the PDF page-size dialog. It stores code 1 in
 * GalleryView.pendingFormat, saves it under PageSize, sets the page-size label to A3 and closes
 * the dialog. Code 1 is the value PageSizeClickListener reads to pre-check the A3 radio.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PageSizeA3ClickListener implements View.OnClickListener {
    final PageSizeClickListener owner;
    private final AlertDialog dialog;

    PageSizeA3ClickListener(PageSizeClickListener bc, AlertDialog ad) {
        owner = bc;
        dialog = ad;
    }

    public void onClick(View v) {
        GalleryView.pendingFormat = 1;
        SharedPreferences sharedPreferences = MainScreen.preferences;
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putInt("PageSize", GalleryView.pendingFormat);
        editor1.apply();
        TextView psTextView = (TextView) owner.owner
                .findViewById(R.id.pdfPageSizeTextView);
        psTextView.setText("A3");
        dialog.cancel();
    }
}
