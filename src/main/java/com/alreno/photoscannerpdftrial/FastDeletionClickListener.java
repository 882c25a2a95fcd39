/*
 * Opens an On/Off choice dialog for the fast-deletion setting, whose state is the static
 * GalleryView.gridOffsetX: 1 checks On and 0 checks Off. The On and Off listeners share this
 * object and the dialog, so they can update the deleteFastTextView label and close the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class FastDeletionClickListener implements View.OnClickListener {
	final PDFSettingsView settingsView;
	FastDeletionClickListener(PDFSettingsView _settingsView) {
		settingsView = _settingsView;
	}

	public void onClick(View v) {
		LayoutInflater mInflater = LayoutInflater.from(v.getContext());
		View view = mInflater.inflate(R.layout.deletefastlayout, null);
		AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
		dialog.setTitle(R.string.helpFastDeletionRegime);
		dialog.setView(view);
		RadioButton agree = view.findViewById(R.id.On);
		RadioButton disagree = view.findViewById(R.id.Off);
		// Values other than 0 and 1 leave neither button checked.
		switch (GalleryView.gridOffsetX) {
			case 0 :
				disagree.setChecked(true);
				break;
			case 1 :
				agree.setChecked(true);
				break;
		}
		agree.setOnClickListener(new FastDeletionOnListener(this, dialog));
		disagree.setOnClickListener(new FastDeletionOffListener(this, dialog));
		dialog.show();
	}
}
