package org.lanreren.core;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Save/Import button: imports the marked files, or uses the current folder as the save target.
 */
class SaveButtonTouchListener implements View.OnTouchListener
{
	final BaseBrowserActivity activity;

	SaveButtonTouchListener(BaseBrowserActivity activity)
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
				if (activity.browserAdapter.selectionMode)
					activity.importSelected();
				else
					activity.saveSelected();
				return true;
		}
		return false;
	}
}
