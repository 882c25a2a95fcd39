/*
 * Timer task that, when run, attaches a stored click listener to a stored view; BaseAdLayout
 * schedules it to delay when taps take effect.
 */
package com.batch.android.adunit;

import android.view.View;

import java.util.TimerTask;

final class DelayedClickTask extends TimerTask
{
    final View                   view;
    final View.OnClickListener   listener;
    
    DelayedClickTask(View v, View.OnClickListener l)
    {
        this.view = v;
        this.listener = l;
    }
    
    @Override
    public void run()
    {
        view.setOnClickListener(listener);
    }
}
