/*
 * Reacts to the quality spinner. Each of the three positions stores a quality level in GalleryView
 * and in shared preferences under "Quality", sets compression and JPEG quality, and shows an
 * estimated size with a help text. The estimate scales totalSize by 1, 0.11 or 0.04 and divides it
 * by 1024 to print megabytes with two decimals.
 */
package com.alreno.photoscannerpdftrial;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class QualitySelectionListener implements AdapterView.OnItemSelectedListener {

    final EditModeView editView;

    /**
     * Base size for the estimates; dividing by 1024 and adding " MB" treats it as kilobytes.
     */
    private final float totalSize;
    private final TextView sizeLabel;
    /**
     * Starts null, so the first selection reported for a newly attached adapter changes nothing.
     */
    protected Adapter lastAdapter;

    QualitySelectionListener(EditModeView editModeView, float initialSize, TextView sizeTextView) {
        this.editView = editModeView;
        this.totalSize = initialSize;
        this.sizeLabel = sizeTextView;
        this.lastAdapter = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The first callback for a new adapter only records it
        if(this.lastAdapter != parent.getAdapter())
            this.lastAdapter = parent.getAdapter();
        else {
            parent.getItemAtPosition(position).toString();
            // Position 0 is the best quality: level 2, no compression, full size. For example,
            // totalSize 5120 prints 5.00 MB.
            if (position == 0) {
                GalleryView.defaultQuality = 2;
                SharedPreferences.Editor editor = MainScreen.preferences.edit();
                editor.putInt("Quality", GalleryView.defaultQuality);
                // apply writes the preference in the background and does not block the UI thread
                // on disk.
                editor.apply();

                GalleryView.isCompressed = false;
                // String.format uses the default locale, so the decimal separator can be a comma.
                String sizeString = String.format("%.2f", ((float) this.totalSize / 1024))
                    + " MB";
                this.sizeLabel.setText(sizeString);
                ((TextView) GalleryView.settingsView.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpTheBest);
            }
            if (position == 1) {
                // Position 1: level 1, JPEG quality 90 and 11% of the size, so 5120 gives 563.2 /
                // 1024 and prints 0.55 MB.
                GalleryView.defaultQuality = 1;
                SharedPreferences.Editor editor = MainScreen.preferences.edit();
                editor.putInt("Quality", GalleryView.defaultQuality);
                editor.apply();

                GalleryView.isCompressed = true;
                GalleryView.jpegQuality = 90;
                String sizeString = String.format("%.2f", ((float) 0.11f * this.totalSize / 1024))
                        + " MB";
                this.sizeLabel.setText(sizeString);
                ((TextView) GalleryView.settingsView.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpOptimal);
            }
            if (position == 2) {
                // Position 2: level 0, JPEG quality 50 and 4% of the size, so 5120 gives 204.8 /
                // 1024 and prints 0.20 MB.
                GalleryView.defaultQuality = 0;
                SharedPreferences.Editor editor = MainScreen.preferences.edit();
                editor.putInt("Quality", GalleryView.defaultQuality);
                editor.apply();

                GalleryView.isCompressed = true;
                GalleryView.jpegQuality = 50;
                String sizeString = String.format("%.2f", ((float) 0.04f * this.totalSize / 1024))
                        + " MB";
                this.sizeLabel.setText(sizeString);
                ((TextView) GalleryView.settingsView.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpMinimalSize);
            }

        }
    }
    public void onNothingSelected(AdapterView<?> parent) {
        // empty
    }
}
