/*
 * Sets GalleryView.gridOffsetX to 0 when Off is chosen, saves 0 under the "HideDeleteAlert"
 * preference key and shows Off in the settings label before closing the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class FastDeletionOffListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final FastDeletionClickListener owner;
	FastDeletionOffListener(FastDeletionClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Any nonzero value counts as a change, so it is reset and saved.
		if (GalleryView.gridOffsetX != 0) {
			GalleryView.gridOffsetX = 0;
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("HideDeleteAlert", 0);
			editor.apply();
			TextView textView = owner.settingsView.findViewById(R.id.deleteFastTextView);
			textView.setText(R.string.Off);
			dialog.cancel();
		}
		dialog.cancel();
	}
}
