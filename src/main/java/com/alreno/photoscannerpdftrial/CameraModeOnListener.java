/*
 * Sets MainScreen.batchMode to 1 when On is chosen, shows On in the cameraBatchModeTextView label
 * and saves 1 under "BatchMode" before closing the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class CameraModeOnListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final CameraModeClickListener owner;
	CameraModeOnListener(CameraModeClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Any value other than 1, an unexpected one included, is overwritten with 1 and saved;
		// choosing On again only closes the dialog.
		if (MainScreen.batchMode != 1) {
			MainScreen.batchMode = 1;
			TextView textView =  owner.settingsView.findViewById(R.id.cameraBatchModeTextView);
			textView.setText(R.string.On);
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("BatchMode", 1);
			editor.apply();
			dialog.cancel();
		}
		dialog.cancel();
	}
}
