package org.lanreren.core;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

/**
 * Content of the "Browse" tab: the browse list built in onCreate.
 */
class BrowseTabContentFactory implements TabHost.TabContentFactory
{
	final BaseBrowserActivity activity;
	private final ListView browseList;

	BrowseTabContentFactory(BaseBrowserActivity activity, ListView browseList)
	{
		this.activity = activity;
		this.browseList = browseList;
	}

	public View createTabContent(String tag)
	{
		return browseList;
	}
}
