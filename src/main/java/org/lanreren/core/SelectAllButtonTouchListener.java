package org.lanreren.core;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Select-all button: marks every file of the current folder and shows the save button if any.
 */
class SelectAllButtonTouchListener implements View.OnTouchListener
{
	final BaseBrowserActivity activity;

	SelectAllButtonTouchListener(BaseBrowserActivity activity)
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
				for (int i = 0; i < activity.browserAdapter.getCount(); i++)
					if (activity.browserAdapter.getFile(i).isFile())
					{
						activity.browserAdapter.checkedItems.put(i, true);
						BaseBrowserActivity.showSaveButton();
					}
				activity.browserAdapter.notifyDataSetChanged();
				return true;
		}
		return false;
	}
}
