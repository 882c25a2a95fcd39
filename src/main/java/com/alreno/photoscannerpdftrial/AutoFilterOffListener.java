/*
 * Switches auto-filter off from the choice dialog. It clears Dimensions.dialogDismissed, which
 * holds the auto-filter state here, sets the settings label to Off and saves 0 under "AutoFilter".
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class AutoFilterOffListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final AutoFilterClickListener owner;
	AutoFilterOffListener(AutoFilterClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (Dimensions.dialogDismissed) {
			Dimensions.dialogDismissed = false;
			// The label is looked up in the view that AutoFilterClickListener.getSettingsView
			// returns for the owning listener.
			TextView textView = AutoFilterClickListener.getSettingsView(owner).findViewById(R.id.stateOfAutoFilterConnected);
			textView.setText(R.string.Off);
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("AutoFilter", 0);
			editor.apply();
			dialog.cancel();
		}
		dialog.cancel();
	}
}
