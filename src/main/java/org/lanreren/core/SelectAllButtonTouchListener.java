package org.lanreren.core;

import android.view.View;

import com.alreno.photoscannerpdftrial.ButtonTouchListener;

/**
 * Select-all button: marks every file of the current folder and shows the save button if any.
 */
class SelectAllButtonTouchListener extends ButtonTouchListener
{
	final BaseBrowserActivity activity;

	SelectAllButtonTouchListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void released(View v)
	{
		for (int i = 0; i < activity.browserAdapter.getCount(); i++)
			if (activity.browserAdapter.getFile(i).isFile())
			{
				activity.browserAdapter.checkedItems.put(i, true);
				BaseBrowserActivity.showSaveButton();
			}
		activity.browserAdapter.notifyDataSetChanged();
	}
}
