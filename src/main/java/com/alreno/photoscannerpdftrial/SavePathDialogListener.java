/*
 * Handles OK in the save-path instruction dialog; onClick is empty, so pressing OK only closes the
 * dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class SavePathDialogListener implements DialogInterface.OnClickListener {
	final SavePathClickListener owner;
	SavePathDialogListener(SavePathClickListener _owner) {
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
