package org.lanreren.core;

import android.view.View;

import com.alreno.photoscannerpdftrial.ButtonTouchListener;

/**
 * Reset button: clears every mark; when picking files the import button goes too.
 */
class ResetButtonTouchListener extends ButtonTouchListener
{
	final BaseBrowserActivity activity;

	ResetButtonTouchListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void released(View v)
	{
		activity.browserAdapter.clearCheckedItems();
		if (activity.browserAdapter.selectionMode)
			activity.hideSaveButton();
		activity.browserAdapter.notifyDataSetChanged();
	}
}
