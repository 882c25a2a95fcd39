/*
 * Click handler that opens the PDF quality dialog with high, medium and low radio buttons, checks
 * the one matching GalleryView.defaultQuality, and gives each a handler. Those handlers save the
 * level, set the compression fields and update the quality label.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class PdfQualityClickListener implements View.OnClickListener {

    final PDFSettingsView settingsView;

    PdfQualityClickListener(PDFSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View view) {
        View qualityWindow = LayoutInflater.from(view.getContext()).inflate(R.layout.pdfqualityxml, null);
        AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).create();
        alertDialog.setTitle(R.string.helpSetQualityLevelForPDF);
        alertDialog.setView(qualityWindow);
        RadioButton rb1, rb2, rb3;

        rb1 = (RadioButton) qualityWindow.findViewById(R.id.rdHigh);
        rb2 = (RadioButton) qualityWindow.findViewById(R.id.rdMedium);
        rb3 = (RadioButton) qualityWindow.findViewById(R.id.rdLow);

        // The numbers run opposite to the button order: 0 checks low, 1 medium, 2 high. Values
        // outside 0 to 2 leave none checked.
        switch (GalleryView.defaultQuality) {
            case 0:
                rb3.setChecked(true);
                break;
            case 1:
                rb2.setChecked(true);
                break;
            case 2:
                rb1.setChecked(true);
                break;
        }

        // The high button saves level 2, medium level 1 and low level 0, the same numbers the
        // switch above reads.
        rb1.setOnClickListener(new QualityBestListener(this, alertDialog));
        rb2.setOnClickListener(new QualityOptimalListener(this, alertDialog));
        rb3.setOnClickListener(new QualityMinimalSizeListener(this, alertDialog));
        alertDialog.show();
    }
}
