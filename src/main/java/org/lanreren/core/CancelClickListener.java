/*
 * Cancel button of the new-folder dialog: cancels the dialog it is given, so nothing is created.
 */
package org.lanreren.core;

import android.content.DialogInterface;

/**
 * Cancel of the new-folder dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
	final BaseBrowserActivity activity;

	CancelClickListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
