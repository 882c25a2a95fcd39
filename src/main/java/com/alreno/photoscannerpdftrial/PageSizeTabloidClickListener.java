/*
 * Handles the Tabloid choice in the PDF page-size dialog. It stores code 10 in
 * GalleryView.pendingFormat, saves it under PageSize, sets the page-size label to Tabloid and
 * closes the dialog. Code 10 is the value PageSizeClickListener reads to pre-check the Tabloid
 * radio.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PageSizeTabloidClickListener implements View.OnClickListener {
    final PageSizeClickListener owner;
    private final AlertDialog dialog;

    PageSizeTabloidClickListener(PageSizeClickListener bc, AlertDialog ad) {
        owner = bc;
        dialog = ad;
    }

    public void onClick(View v) {
        GalleryView.pendingFormat = 10;
        SharedPreferences sharedPreferences = MainScreen.preferences;
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putInt("PageSize", GalleryView.pendingFormat);
        editor1.apply();
        TextView psTextView = (TextView) owner.owner
                .findViewById(R.id.pdfPageSizeTextView);
        psTextView.setText("Tabloid");
        dialog.cancel();
    }
}
