/*
 * Turns perspective auto-correction off when Off is chosen: it clears Dimensions.dialogVisible,
 * shows Off in the settings label and stores 0 under "AutoCorrect" in the shared preferences.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class AutoCorrectOffListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final AutoCorrectClickListener owner;
	AutoCorrectOffListener(AutoCorrectClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Only a real change updates the label and writes the preference; if the flag is already
		// false, the dialog is just closed.
		if (Dimensions.dialogVisible) {
			Dimensions.dialogVisible = false;
			TextView textView = owner.settingsView.findViewById(R.id.stateOfAutoCorrPerspConnected);
			textView.setText(R.string.Off);
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("AutoCorrect", 0);
			editor.apply();
			dialog.cancel();
		}
		dialog.cancel();
	}
}
