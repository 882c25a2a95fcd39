package org.lanreren.core;

import android.view.View;

import com.alreno.photoscannerpdftrial.ButtonTouchListener;

/**
 * Create button: asks for the name of a new folder in the current directory.
 */
class CreateButtonTouchListener extends ButtonTouchListener
{
	final BaseBrowserActivity activity;

	CreateButtonTouchListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void released(View v)
	{
		activity.showRenameDialog(v);
	}
}
