package org.lanreren.core;

import android.view.View;

import com.alreno.photoscannerpdftrial.ButtonTouchListener;

/**
 * Save/Import button: imports the marked files, or uses the current folder as the save target.
 */
class SaveButtonTouchListener extends ButtonTouchListener
{
	final BaseBrowserActivity activity;

	SaveButtonTouchListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void released(View v)
	{
		if (activity.browserAdapter.selectionMode)
			activity.importSelected();
		else
			activity.saveSelected();
	}
}
