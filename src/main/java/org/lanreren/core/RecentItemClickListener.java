/*
 * Opens a tapped recent file by asking the activity to open the row's item. The cast needs the
 * list's adapter to hold File items, as RecentAdapter does.
 */
package org.lanreren.core;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Opens the tapped recent file in a viewer.
 */
class RecentItemClickListener implements AdapterView.OnItemClickListener
{
	final BaseBrowserActivity activity;

	RecentItemClickListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.openFile((File) parent.getItemAtPosition(position));
	}
}
