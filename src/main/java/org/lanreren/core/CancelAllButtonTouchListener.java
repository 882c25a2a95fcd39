/*
 * Exit button: when the touch is released, it finishes the activity it was built with and sets no
 * result here.
 */
package org.lanreren.core;

import android.view.View;

import com.alreno.photoscannerpdftrial.ButtonTouchListener;

/**
 * Exit button: leaves the browser without a result.
 */
class CancelAllButtonTouchListener extends ButtonTouchListener
{
	final BaseBrowserActivity activity;

	CancelAllButtonTouchListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void released(View v)
	{
		activity.finish();
	}
}
