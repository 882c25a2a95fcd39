/*
 * Shows the automatic filter's On/Off choice in a dialog built from the deletefastlayout layout
 * and titled with the settings panel's own label for that option. A tap on either button goes to
 * AutoFilterOnListener or AutoFilterOffListener, and each is given this listener and the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

/**
 * Opens an On/Off dialog for the automatic filter. The preselected button mirrors
 * Dimensions.dialogDismissed, which the two button listeners update.
 */
class AutoFilterClickListener implements View.OnClickListener {
	final PDFSettingsView settingsView;
	AutoFilterClickListener(PDFSettingsView _settingsView) {
		settingsView = _settingsView;
	}

	/**
	 * Static accessor for the settings panel held by a given listener.
	 */
	static PDFSettingsView getSettingsView(AutoFilterClickListener listener) {
		return listener.settingsView;
	}

	public void onClick(View v) {
		LayoutInflater mInflater = LayoutInflater.from(v.getContext());
		View view = mInflater.inflate(R.layout.deletefastlayout, null);
		AlertDialog dialog = new AlertDialog.Builder(v.getContext()).create();
		// The title is read from the panel's label on each click, so the dialog follows whatever
		// text that label holds.
		dialog.setTitle(((TextView) settingsView.findViewById(R.id.AutoFilterOptionsTAG)).getText());
		dialog.setView(view);
		RadioButton agree = view.findViewById(R.id.On);
		RadioButton disagree = view.findViewById(R.id.Off);
		if (Dimensions.dialogDismissed) {
			agree.setChecked(true);
		} else {
			disagree.setChecked(true);
		}
		// Both button listeners are made anew for each dialog, each bound to that dialog.
		agree.setOnClickListener(new AutoFilterOnListener(this, dialog));
		disagree.setOnClickListener(new AutoFilterOffListener(this, dialog));
		dialog.show();
	}
}
