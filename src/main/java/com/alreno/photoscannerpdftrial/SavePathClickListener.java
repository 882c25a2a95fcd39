/*
 * Lets the user change the save path only while GalleryView.pageCount is 0. In that case it puts
 * the browser into the choose-image-save-path mode and starts MainBrowserActivity from the
 * gallery's parent activity. Otherwise it shows an instruction dialog whose OK button is handled
 * by SavePathDialogListener.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.saomiaowang.dlg.R;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.MainBrowserActivity;

class SavePathClickListener implements View.OnClickListener {
	final PDFSettingsView settingsView;
	SavePathClickListener(PDFSettingsView _settingsView) {
		settingsView = _settingsView;
	}

	public void onClick(View v) {
		if (GalleryView.pageCount == 0){
			// The static browser mode is assigned before the intent is started.
			BaseBrowserActivity.mode = org.lanreren.core.BrowserMode.CHOOSE_IMAGE_SAVE_PATH_FROM_SETTINGS;
			MainBrowserActivity.f();
			Intent intent = new Intent(MainScreen.galleryView.parentActivity, MainBrowserActivity.class);
			MainScreen.galleryView.parentActivity.startActivity(intent);
		}
		else{
			// This dialog is built on MainScreen.mainActivity rather than on the clicked view's
			// context.
			AlertDialog.Builder builder = new AlertDialog.Builder(MainScreen.mainActivity);
			builder.setTitle(R.string.instrToSetNewPath);
			builder.setMessage(R.string.instrToSetNewPathMessage);
			builder.setPositiveButton(settingsView.getContext().getString(R.string.Ok), new SavePathDialogListener(this));
			builder.show();
		}
	}
}
