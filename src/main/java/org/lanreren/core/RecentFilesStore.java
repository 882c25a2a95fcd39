package org.lanreren.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paths of recently used files, newest first, kept in the "recentFiles" preferences.
 */
public class RecentFilesStore
{
	private final SharedPreferences preferences;

	public RecentFilesStore(Context context)
	{
		preferences = context.getSharedPreferences("recentFiles", Context.MODE_PRIVATE);
	}

	/** Puts file first; files that no longer exist are dropped. */
	public void addRecentFile(File file)
	{
		List<File> files = getRecentFiles();
		files.remove(file);
		files.add(0, file);
		StringBuilder paths = new StringBuilder();
		for (File recent : files)
			paths.append(recent.getAbsolutePath()).append('\n');
		preferences.edit().putString("files", paths.toString()).apply();
	}

	/** The remembered files that still exist, newest first. */
	public List<File> getRecentFiles()
	{
		ArrayList<File> files = new ArrayList<File>();
		for (String path : preferences.getString("files", "").split("\n"))
			if (path.length() > 0 && new File(path).exists())
				files.add(new File(path));
		return files;
	}
}
