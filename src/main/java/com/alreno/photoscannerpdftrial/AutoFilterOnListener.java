/*
 * Switches auto-filter on from the choice dialog. It sets Dimensions.dialogDismissed, which holds
 * the auto-filter state here, shows On in the settings label and saves 1 under "AutoFilter".
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class AutoFilterOnListener implements View.OnClickListener {
	private final AlertDialog dialog;
	final AutoFilterClickListener owner;
	AutoFilterOnListener(AutoFilterClickListener _owner, AlertDialog dialog) {
		owner = _owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The guard means an unchanged choice writes no preference and leaves the label as it is;
		// the dialog closes either way.
		if (!Dimensions.dialogDismissed) {
			Dimensions.dialogDismissed = true;
			TextView textView = AutoFilterClickListener.getSettingsView(owner).findViewById(R.id.stateOfAutoFilterConnected);
			textView.setText(R.string.On);
			SharedPreferences.Editor editor = MainScreen.preferences.edit();
			editor.putInt("AutoFilter", 1);
			editor.apply();
			dialog.cancel();
		}
		dialog.cancel();
	}
}
