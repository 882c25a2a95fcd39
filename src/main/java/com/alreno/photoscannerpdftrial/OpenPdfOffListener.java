/*
 * Sets GalleryView.gridOffsetY to 0 when Off is chosen, saves 0 under "OpenPDF" and shows Off in
 * openPdfModeTextView before closing the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class OpenPdfOffListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final OpenPdfClickListener owner;
	OpenPdfOffListener(OpenPdfClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Any nonzero value counts as a change, so it is reset and persisted.
		if (GalleryView.gridOffsetY != 0) {
			GalleryView.gridOffsetY = 0;
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("OpenPDF", 0);
			editor.apply();
			TextView textView =  owner.settingsView.findViewById(R.id.openPdfModeTextView);
			textView.setText(R.string.Off);
			dialog.cancel();
		}
		dialog.cancel();
	}
}
