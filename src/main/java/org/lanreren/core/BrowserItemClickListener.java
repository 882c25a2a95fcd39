package org.lanreren.core;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A tapped folder is opened; a tapped file is marked for import when picking files, otherwise
 * opened in a viewer.
 */
class BrowserItemClickListener implements AdapterView.OnItemClickListener
{
	final BaseBrowserActivity activity;

	BrowserItemClickListener(BaseBrowserActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		File file = activity.browserAdapter.getFile(position);
		if (file.isDirectory())
		{
			// Marks are cleared with the listing, so the import button goes with them.
			if (activity.browserAdapter.selectionMode)
				activity.hideSaveButton();
			activity.navigateTo(file);
		}
		else if (activity.browserAdapter.selectionMode)
			activity.toggleItemSelection(position);
		else
			activity.openFile(file);
	}
}
