/*
 * Sets GalleryView.gridOffsetX to 1 when On is chosen, saves 1 under the "HideDeleteAlert"
 * preference key and shows On in the settings label before closing the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class FastDeletionOnListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final FastDeletionClickListener owner;
	FastDeletionOnListener(FastDeletionClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Any value but 1 is replaced and saved; choosing On again only closes the dialog.
		if (GalleryView.gridOffsetX != 1) {
			GalleryView.gridOffsetX = 1;
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("HideDeleteAlert", 1);
			editor.apply();
			TextView textView = owner.settingsView.findViewById(R.id.deleteFastTextView);
			textView.setText(R.string.On);
			dialog.cancel();
		}
		dialog.cancel();
	}
}
