/*
 * Opens an On/Off choice dialog for perspective auto-correction and checks the radio button that
 * matches the static Dimensions.dialogVisible flag. Both buttons get listeners that share this
 * object and the dialog. They use this object to reach the settings label and use the dialog to
 * close it.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class AutoCorrectClickListener implements View.OnClickListener {
	final PDFSettingsView settingsView;
	AutoCorrectClickListener(PDFSettingsView _settingsView) {
		settingsView = _settingsView;
	}

	public void onClick(View v) {
		LayoutInflater mInflater = LayoutInflater.from(v.getContext());
		View view = mInflater.inflate(R.layout.deletefastlayout, null);
		AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
		dialog.setTitle(R.string.helpAutoCorrPerspChooseTitle);
		dialog.setView(view);
		RadioButton agree = view.findViewById(R.id.On);
		RadioButton disagree = view.findViewById(R.id.Off);
		// A new dialog is built on each click, so the checked button always shows the flag's
		// current value.
		if (Dimensions.dialogVisible) {
			agree.setChecked(true);
		} else {
			disagree.setChecked(true);
		}
		agree.setOnClickListener(new AutoCorrectOnListener(this, dialog));
		disagree.setOnClickListener(new AutoCorrectOffListener(this, dialog));
		dialog.show();
	}
}
