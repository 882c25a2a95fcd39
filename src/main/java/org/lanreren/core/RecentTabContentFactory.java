package org.lanreren.core;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

/**
 * Content of the "Recent" tab: the recent list built in onCreate.
 */
class RecentTabContentFactory implements TabHost.TabContentFactory
{
	final BaseBrowserActivity activity;
	private final ListView recentList;

	RecentTabContentFactory(BaseBrowserActivity activity, ListView recentList)
	{
		this.activity = activity;
		this.recentList = recentList;
	}

	public View createTabContent(String tag)
	{
		return recentList;
	}
}
