package org.lanreren.core;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Ok of the new-folder dialog: makes the typed folder in the current directory and opens it.
 */
class CreateFolderClickListener implements DialogInterface.OnClickListener
{
	final BaseBrowserActivity activity;
	private final EditText nameField;

	CreateFolderClickListener(BaseBrowserActivity activity, EditText nameField)
	{
		this.activity = activity;
		this.nameField = nameField;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		File folder = new File(activity.browserAdapter.getCurrentDirectory(), nameField.getText().toString());
		// An empty or taken name makes mkdir fail.
		if (folder.mkdir())
		{
			if (activity.browserAdapter.selectionMode)
				activity.hideSaveButton();
			activity.navigateTo(folder);
		}
		else
		{
			Toast toast = Toast.makeText(activity, "Can't create folder !", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}
}
