/*
 * Sets GalleryView.gridOffsetY to 1 when On is chosen, shows On in openPdfModeTextView and saves 1
 * under "OpenPDF" before closing the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class OpenPdfOnListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final OpenPdfClickListener owner;
	OpenPdfOnListener(OpenPdfClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Any value but 1 is overwritten and saved; choosing On again only closes the dialog.
		if (GalleryView.gridOffsetY != 1) {
			GalleryView.gridOffsetY = 1;
			TextView textView =  owner.settingsView.findViewById(R.id.openPdfModeTextView);
			textView.setText(R.string.On);
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("OpenPDF", 1);
			editor.apply();
			dialog.cancel();
		}
		dialog.cancel();
	}
}
