/*
 * Shows a list of files as two-line text rows. setRecentFiles swaps in the caller's list itself
 * and redraws, and the rows read from that list until the next call.
 */
package org.lanreren.core.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recently used files, each showing the file's name and folder.
 */
public class RecentAdapter extends BaseAdapter
{
	private List<File> recentFiles = new ArrayList<File>();

	public void setRecentFiles(List<File> recentFiles)
	{
		this.recentFiles = recentFiles;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return recentFiles.size();
	}

	public Object getItem(int position)
	{
		return recentFiles.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		File file = recentFiles.get(position);
		TextView row = new TextView(parent.getContext());
		row.setPadding(16, 24, 16, 24);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The name comes first, then the parent folder's path; a path with no parent folder prints
		// "null" on the second line.
		row.setText(file.getName() + "\n" + file.getParent());
		return row;
	}
}
