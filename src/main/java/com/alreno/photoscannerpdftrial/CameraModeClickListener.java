/*
 * Opens an On/Off choice dialog for camera batch mode. On is checked when MainScreen.batchMode is
 * 1 and Off when it is 0. The two buttons get listeners that share this object, to reach the
 * settings label, and the dialog, to close it.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class CameraModeClickListener implements View.OnClickListener {
	final PDFSettingsView settingsView;
	CameraModeClickListener(PDFSettingsView _settingsView) {
		settingsView = _settingsView;
	}

	public void onClick(View v) {
		LayoutInflater mInflater = LayoutInflater.from(v.getContext());
		View view = mInflater.inflate(R.layout.deletefastlayout, null);
		AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
		dialog.setTitle(R.string.helpCameraMode);
		dialog.setView(view);
		RadioButton agree = view.findViewById(R.id.On);
		RadioButton disagree = view.findViewById(R.id.Off);
		// Any batchMode value other than 0 or 1 leaves both buttons unchecked.
		switch (MainScreen.batchMode) {
			case 0:
				disagree.setChecked(true);
				break;

			case 1:
				agree.setChecked(true);
				break;
		}
		agree.setOnClickListener(new CameraModeOnListener(this, dialog));
		disagree.setOnClickListener(new CameraModeOffListener(this, dialog));
		dialog.show();
	}
}
