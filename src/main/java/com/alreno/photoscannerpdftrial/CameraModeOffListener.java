/*
 * Sets MainScreen.batchMode to 0 when Off is chosen, shows Off in the cameraBatchModeTextView
 * label and saves 0 under "BatchMode" before closing the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class CameraModeOffListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final CameraModeClickListener owner;
	CameraModeOffListener(CameraModeClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The test is != 0 rather than == 1, so any nonzero value, not only 1, is reset to 0 and
		// saved.
		if (MainScreen.batchMode != 0) {
			MainScreen.batchMode = 0;
			TextView textView = owner.settingsView.findViewById(R.id.cameraBatchModeTextView);
			textView.setText(R.string.Off);
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("BatchMode", 0);
			editor.apply();
			dialog.cancel();
		}
		dialog.cancel();
	}
}
