package org.lanreren.core;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reset button: clears every mark; when picking files the import button goes too.
 */
class ResetButtonTouchListener implements View.OnTouchListener
{
	final BaseBrowserActivity activity;

	ResetButtonTouchListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(Color.parseColor("#33B5E5"));
				return true;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.BLACK);
				activity.browserAdapter.clearCheckedItems();
				if (activity.browserAdapter.selectionMode)
					activity.hideSaveButton();
				activity.browserAdapter.notifyDataSetChanged();
				return true;
		}
		return false;
	}
}
