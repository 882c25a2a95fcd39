package org.lanreren.core;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Create button: asks for the name of a new folder in the current directory.
 */
class CreateButtonTouchListener implements View.OnTouchListener
{
	final BaseBrowserActivity activity;

	CreateButtonTouchListener(BaseBrowserActivity activity)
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
				activity.showRenameDialog(v);
				return true;
		}
		return false;
	}
}
