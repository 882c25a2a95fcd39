package org.lanreren.core;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Exit button: leaves the browser without a result.
 */
class CancelAllButtonTouchListener implements View.OnTouchListener
{
	final BaseBrowserActivity activity;

	CancelAllButtonTouchListener(BaseBrowserActivity activity)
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
				activity.finish();
				return true;
		}
		return false;
	}
}
