/*
 * Opens an On/Off choice dialog for the open-PDF setting held in the static
 * GalleryView.gridOffsetY, checking On for 1 and Off for 0. The attached listeners share this
 * object and the dialog, which they use to update openPdfModeTextView and close the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class OpenPdfClickListener implements View.OnClickListener {
	final PDFSettingsView settingsView;
	OpenPdfClickListener(PDFSettingsView _settingsView) {
		settingsView = _settingsView;
	}

	public void onClick(View v) {
		LayoutInflater mInflater = LayoutInflater.from(v.getContext());
		View view = mInflater.inflate(R.layout.deletefastlayout, null);
		AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
		dialog.setTitle(R.string.helpOpenPDF);
		dialog.setView(view);
		RadioButton agree = view.findViewById(R.id.On);
		RadioButton disagree = view.findViewById(R.id.Off);
		// Other values of gridOffsetY leave both radio buttons unchecked.
		switch (GalleryView.gridOffsetY) {
			case 0 :
				disagree.setChecked(true);
				break;
			case 1 :
				agree.setChecked(true);
				break;
		}
		agree.setOnClickListener(new OpenPdfOnListener(this, dialog));
		disagree.setOnClickListener(new OpenPdfOffListener(this, dialog));
		dialog.show();
	}
}
