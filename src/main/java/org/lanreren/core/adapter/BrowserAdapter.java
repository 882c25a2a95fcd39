/*
 * Supplies the browser list's rows. setCurrentDirectory rebuilds the rows from the directory and
 * the filter and resets the marks, and getView draws each row as a name plus a check box. Import
 * marks live in checkedItems and delete marks in checkedForDelete. Both are indexed by row
 * position, so they only hold for the listing they were made on.
 */
package org.lanreren.core.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.BrowserMode;

/**
 * Rows of the current directory: row 0 is the parent folder when there is one, then the folders,
 * then the files the filter accepts, each group sorted by name. Marks are kept by row position.
 */
public class BrowserAdapter extends BaseAdapter
{
	private final BaseBrowserActivity activity;
	private final FileFilter fileFilter;
	private File currentDirectory;
	private final ArrayList<File> files = new ArrayList<File>();
	public final Map<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();
	public boolean[] checkedForDelete = new boolean[0];
	public boolean creationMode;
	/** Files are picked by tapping, for an import. */
	public boolean selectionMode;

	public BrowserAdapter(BaseBrowserActivity activity, FileFilter fileFilter)
	{
		this.activity = activity;
		this.fileFilter = fileFilter;
		// Read once here, so BaseBrowserActivity.mode must be set before the adapter is built;
		// later changes to mode are not seen.
		selectionMode = BaseBrowserActivity.mode == BrowserMode.IMPORT_PDF || BaseBrowserActivity.mode == BrowserMode.IMPORT_JPG;
	}

	public File getCurrentDirectory()
	{
		return currentDirectory;
	}

	/** Lists directory and clears all marks. */
	public void setCurrentDirectory(File directory)
	{
		currentDirectory = directory;
		files.clear();
		if (directory.getParentFile() != null)
			files.add(directory.getParentFile());
		// listFiles gives null when the directory can't be listed, which leaves only the parent
		// row.
		File[] listed = directory.listFiles(fileFilter);
		if (listed != null)
		{
			// Files are sorted by path, then two passes put folders before files. For example,
			// /sdcard holding Music/, DCIM/ and a.pdf lists .., DCIM/, Music/ and a.pdf.
			Arrays.sort(listed);
			for (File file : listed)
				if (file.isDirectory())
					files.add(file);
			for (File file : listed)
				if (!file.isDirectory())
					files.add(file);
		}
		clearCheckedItems();
		notifyDataSetChanged();
	}

	public void clearCheckedItems()
	{
		checkedItems.clear();
		// Sized after the rows are rebuilt, so every row index fits the array.
		checkedForDelete = new boolean[files.size()];
	}

	public File getFile(int position)
	{
		return files.get(position);
	}

	public int getCount()
	{
		return files.size();
	}

	public Object getItem(int position)
	{
		return files.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/** Folders end in "/", the parent row reads ".."; the check box shows a row's mark. */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		File file = files.get(position);
		LinearLayout row = new LinearLayout(activity);
		row.setPadding(16, 24, 16, 24);
		TextView name = new TextView(activity);
		name.setId(R.id.browserItemName);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The equality check stops a real entry at row 0, as in the root directory where there is
		// no parent row, from reading as "..".
		if (position == 0 && file.equals(currentDirectory.getParentFile()))
			name.setText("..");
		else
			name.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		CheckBox checkBox = new CheckBox(activity);
		checkBox.setId(R.id.checkBoxBrowser);
		// The box is neither focusable nor clickable, so taps on the row reach the list's item
		// click listener.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		// A position missing from checkedItems reads as unmarked.
		checkBox.setChecked(creationMode ? checkedForDelete[position] : Boolean.TRUE.equals(checkedItems.get(position)));
		checkBox.setVisibility(creationMode || (selectionMode && !file.isDirectory()) ? View.VISIBLE : View.GONE);
		row.addView(checkBox);
		return row;
	}
}
