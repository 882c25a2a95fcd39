/*
 * Turns perspective auto-correction on when On is chosen: it sets Dimensions.dialogVisible, shows
 * On in the settings label and stores 1 under "AutoCorrect" through an asynchronous apply().
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class AutoCorrectOnListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final AutoCorrectClickListener owner;

	AutoCorrectOnListener(AutoCorrectClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Choosing On while the flag is already true skips the label and preference update and
		// only closes the dialog.
		if (!Dimensions.dialogVisible) {
			Dimensions.dialogVisible = true;
			TextView textView =  owner.settingsView.findViewById(R.id.stateOfAutoCorrPerspConnected);
			textView.setText(R.string.On);
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("AutoCorrect", 1);
			editor.apply();
			dialog.cancel();
		}
		dialog.cancel();
	}
}
