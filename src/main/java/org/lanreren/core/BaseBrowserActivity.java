/*
 * Runs a file browser screen with a Browse tab and a Recent tab, and leaves the file filter,
 * opening, importing and saving to subclasses. onCreate builds the five static bottom buttons, the
 * two list views and the tabs. onPostCreate then picks the starting directory, and onResume
 * refills the recent list. Row selection lives in the adapter's checkedItems map and
 * checkedForDelete array, which the toggle, collect and back-key methods read and write. The
 * static mode must be set before the activity is created, because button visibility, the back key
 * and the start directory all depend on it.
 */
package org.lanreren.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.EditModeButtonView;
import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import org.lanreren.core.adapter.BrowserAdapter;
import org.lanreren.core.adapter.RecentAdapter;

public abstract class BaseBrowserActivity extends Activity
{
	/**
	 * Set to this in onCreate; it is the progress dialog's context and the target of finish from
	 * the back key.
	 */
	BaseBrowserActivity     activity;
	/**
	 * These are static so showSaveButton can run without an instance; initButtons reassigns all
	 * five from the layout of the most recently created browser.
	 */
	public static EditModeButtonView saveButton;
	public static EditModeButtonView createButton;
	public static EditModeButtonView selectAllButton;
	public static EditModeButtonView resetButton;
	public static EditModeButtonView cancelAllButton;

	/**
	 * Built during construction with this activity, and attached to the browse list in
	 * createBrowseList.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new BrowserItemClickListener(this);

	private RecentAdapter recentAdapter;
	BrowserAdapter     browserAdapter;
	
	

	/**
	 * Created in onCreate and read on every onResume to refresh the Recent tab.
	 */
	private RecentFilesStore recentFilesStore;
    /**
     * Last toast shown, kept so showToast can cancel it before the next one appears.
     */
    Toast toast;

	/**
	 * Static, and replaced on each onCreate by a spinner dialog carrying the loading message.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * Static screen mode read by updateButtonVisibility, onKeyDown and onPostCreate, so it must be
	 * assigned before onCreate runs.
	 */
	public static BrowserMode mode;
	/**
	 * Filled by the abstract factory during field initialization, which runs before any subclass
	 * constructor body or field initializer, so an override must not rely on subclass fields.
	 */
	protected final FileFilter fileFilter = createFileFilter();

	/**
	 * Flips the checkbox of a freshly built row view and records the new state in checkedItems
	 * under the position. The save button stays shown while any row is checked, and the list is
	 * then asked to redraw.
	 */
	void toggleItemSelection(int position)
	{
		View itemView = browserAdapter.getView(position, null, null);
		CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxBrowser);
		checkBox.setChecked(!checkBox.isChecked());
		browserAdapter.checkedItems.put(position, checkBox.isChecked());

		if (hasCheckedItems())
		{
			showSaveButton();
		}
		else
		{
			hideSaveButton();
		}

		browserAdapter.notifyDataSetChanged();
	}


	/**
	 * Marks or unmarks a row in checkedForDelete; the select-all button is shown exactly while at
	 * least one row is marked.
	 */
	private void toggleDeleteSelection(int position)
	{
		// Row 0 is refused with a toast whenever the current directory has a parent; at the file
		// system root it can be marked.
		if ((position == 0) && (browserAdapter.getCurrentDirectory().getParent() != null)) {
            showToast("You can't choose this folder for delete !", Gravity.TOP, Toast.LENGTH_SHORT);
            return;
        }
		View itemView = browserAdapter.getView(position, null, null);
		CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxBrowser);
		checkBox.setChecked(!checkBox.isChecked());

		browserAdapter.checkedForDelete[position] = checkBox.isChecked();

		if(hasCheckedFiles())
		{
			if(selectAllButton.getVisibility()==View.INVISIBLE)
			{
				selectAllButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(selectAllButton.getVisibility()==View.VISIBLE)
			{
				selectAllButton.setVisibility(View.INVISIBLE);
			}
		}

		browserAdapter.notifyDataSetChanged();
	}


	/**
	 * Points the adapter at the directory and shows its absolute path as the window title.
	 */
	void navigateTo(File file)
	{
		browserAdapter.setCurrentDirectory(file);
		getWindow().setTitle(file.getAbsolutePath());
	}


	/**
	 * Called from the fileFilter field initializer, before the browse adapter that uses the filter
	 * is created.
	 */
	protected abstract FileFilter createFileFilter();


	/**
	 * Asks for a new folder name in the current directory; the passed view supplies only the
	 * context.
	 */
	void showRenameDialog(final View view)
    {
        LayoutInflater factory =
                LayoutInflater.from(view.getContext());
        final View renameDocumentForm =
                factory.inflate(R.layout.renamedocumentform, null);

        AlertDialog.Builder alert_builder =
                new AlertDialog.Builder(view.getContext());
        alert_builder.setTitle(R.string.messageRenameDocumentTitle);
        alert_builder.setView(renameDocumentForm);

        final EditText textOfFileName =
                (EditText) renameDocumentForm.findViewById(R.id.newDocumentName);
        // Prefills the field with what ExportJob.uniqueDirPath returns for the current directory
        // path plus a slash and the base name "New Folder".
        textOfFileName.setText(com.alreno.photoscannerpdftrial.tasks.ExportJob.uniqueDirPath(browserAdapter.getCurrentDirectory().getAbsolutePath() + "/", "New Folder"));

        // The OK handler receives the text field and reads the final name from it when pressed.
        alert_builder.setPositiveButton(R.string.Ok, new CreateFolderClickListener(this, textOfFileName));

        alert_builder.setNegativeButton(R.string.Cancel, new CancelClickListener(this));

        AlertDialog newAlert = alert_builder.create();
        newAlert.show();
    }
	

	/**
	 * Turns the file into a file-scheme Uri and hands it to the subclass.
	 */
	void openFile(File file)
	{
		openUri(Uri.fromFile(file));
	}

	protected abstract void openUri(Uri uri);

    /**
     * Cancelling the previous toast first keeps quick repeats from queueing one after another.
     */
    private void showToast(String message, int gravity, int duration)
    {
        if(toast!=null)
            toast.cancel();
        toast = Toast.makeText(getBaseContext(), message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

	public static void showSaveButton()
	{
		saveButton.setVisibility(View.VISIBLE);
	}

	void hideSaveButton()
	{
		saveButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Collects, in list order, the files whose checkedItems entry is true. Positions never toggled
	 * have no entry and are skipped, so when nothing is checked an empty list is passed to
	 * importFiles.
	 */
	final void importSelected()
	{
		ArrayList<File> importFileList = new ArrayList<File>();
        for(int i=0;i<browserAdapter.getCount();i++)
        {
        	if(browserAdapter.checkedItems.get(i)!=null)
	            if (browserAdapter.checkedItems.get(i))
	            {
	                final File file = browserAdapter.getFile(i);
	                importFileList.add(file);
	            }
        }
        importFiles(importFileList);
    }

    /**
     * Same collection as importSelected, but the list goes to saveFiles.
     */
    final void saveSelected()
    {
    	ArrayList<File> saveFileList = new ArrayList<File>();
        for(int i=0;i<browserAdapter.getCount();i++)
        {
        	if(browserAdapter.checkedItems.get(i)!=null)
	            if (browserAdapter.checkedItems.get(i))
	            {
	                final File file = browserAdapter.getFile(i);
	                saveFileList.add(file);
	            }
        }
        saveFiles(saveFileList);
    }
	
	protected abstract void importFiles(ArrayList<File> importFileList);
	
	protected abstract void saveFiles(ArrayList<File> saveFileList);
	
	/**
	 * Binds the five static buttons to their layout views and sets each one's icon, label and text
	 * size.
	 */
	private void initButtons()
    {
		saveButton = (EditModeButtonView) findViewById(R.id.emSaveBtnBrowser);
		createButton = (EditModeButtonView) findViewById(R.id.emShotBtnBrowser);
		selectAllButton = (EditModeButtonView) findViewById(R.id.filterBtnBrowser);
		resetButton = (EditModeButtonView) findViewById(R.id.emPerspectiveBtnBrowser);
		cancelAllButton = (EditModeButtonView) findViewById(R.id.emCancelAllBtnBrowser);

		((ImageView)saveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.apply);
		((ImageView)createButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.new_folder);
		((ImageView)selectAllButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.select_all);
		((ImageView)resetButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.deselect);
		((ImageView)cancelAllButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.back);
		((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.Apply);
		((TextView) createButton.findViewById(R.id.textForButton)).setText(R.string.Create);
		((TextView) selectAllButton.findViewById(R.id.textForButton)).setText(R.string.SelectAll);
		((TextView) resetButton.findViewById(R.id.textForButton)).setText(R.string.Reset);
		((TextView) cancelAllButton.findViewById(R.id.textForButton)).setText(R.string.Exit);

        DisplayMetrics metrics = MainScreen.displayMetrics;

        // Orientation value 1 uses the shared EditModeView text size in pixels.
        if(MainScreen.screenOrientation == 1)
        {
            ((TextView) saveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, EditModeView.textSize);
            ((TextView) createButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, EditModeView.textSize);
            ((TextView) selectAllButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, EditModeView.textSize);
            ((TextView) resetButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, EditModeView.textSize);
            ((TextView) cancelAllButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, EditModeView.textSize);
        }

        // Orientation value 0 derives the size from the larger screen side: for 1920 by 1080, 8
        // percent gives 153, and integer division by 5 gives 30 pixels. Any other value keeps the
        // layout's text size.
        if(MainScreen.screenOrientation == 0)
        {
            int textSize;
            if(metrics.widthPixels > metrics.heightPixels)
            {
                textSize = (int)(metrics.widthPixels * 0.08f);
            }
            else
            {
                textSize = (int)(metrics.heightPixels * 0.08f);
            }
            ((TextView) saveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize/5);
            ((TextView) createButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize/5);
            ((TextView) selectAllButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize/5);
            ((TextView) resetButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize/5);
            ((TextView) cancelAllButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize/5);
        }
    }
	
	/**
	 * Touch listeners go on each button's inner view and receive this activity.
	 */
	private void setButtonListeners()
    {
		saveButton.getView().setOnTouchListener(new SaveButtonTouchListener(this));

		selectAllButton.getView().setOnTouchListener(new SelectAllButtonTouchListener(this));
		
		createButton.getView().setOnTouchListener(new CreateButtonTouchListener(this));

		cancelAllButton.getView().setOnTouchListener(new CancelAllButtonTouchListener(this));

		resetButton.getView().setOnTouchListener(new ResetButtonTouchListener(this));
    }
	
	/**
	 * Starts with every button visible, then hides some per mode. Import modes hide save, select
	 * all and reset, and relabel save as import. The four save modes hide select all and reset,
	 * and relabel save as save. Any other mode hides only select all and labels save Apply.
	 */
	private void updateButtonVisibility()
	{
		saveButton.setVisibility(View.VISIBLE);
		createButton.setVisibility(View.VISIBLE);
		selectAllButton.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        cancelAllButton.setVisibility(View.VISIBLE);

        if(mode == BrowserMode.IMPORT_PDF || mode == BrowserMode.IMPORT_JPG)
        {
        	saveButton.setVisibility(View.INVISIBLE);
        	selectAllButton.setVisibility(View.INVISIBLE);
            resetButton.setVisibility(View.INVISIBLE);
        	((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.iconImport);
        }
        else if(mode == BrowserMode.SAVE_PDF_DOCUMENT ||
                mode == BrowserMode.SAVE_PDF_PAGE_FROM_EDIT ||
                mode == BrowserMode.SAVE_JPG_PAGE_FROM_EDIT || mode == BrowserMode.SAVE_TXT)
        {
            selectAllButton.setVisibility(View.INVISIBLE);
            resetButton.setVisibility(View.INVISIBLE);
            ((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.iconSave);
        }
		else
        {
            selectAllButton.setVisibility(View.INVISIBLE);
            ((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.Apply);
        }
	}
	
	/**
	 * Used when the back key leaves creation mode: restores the save button's height to wrap
	 * content, relabels the create and select-all buttons and shows select-all again.
	 */
	final void resetButtonsForCreate()
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) saveButton.getLayoutParams();
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		saveButton.setLayoutParams(params);
		
		createButton.setText("Create");
		selectAllButton.setText("Reset");
		selectAllButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stops at the first true entry; absent entries count as unchecked.
	 */
	private boolean hasCheckedItems() 
	{
		boolean hasCheckedItems = false;
        for(int i=0; i<browserAdapter.getCount() && !hasCheckedItems;i++)
        {
        	if(browserAdapter.checkedItems.get(i)!=null)
        		hasCheckedItems = browserAdapter.checkedItems.get(i);
        }
        return hasCheckedItems;
	}

	/**
	 * Reads checkedForDelete for every list position, so the array must be at least getCount long;
	 * stops at the first marked row.
	 */
	private boolean hasCheckedFiles()
	{
		boolean hasCheckedFiles = false;
        for(int i=0; i<browserAdapter.getCount() && !hasCheckedFiles;i++)
        {
        	hasCheckedFiles = browserAdapter.checkedForDelete[i];
        }
        return hasCheckedFiles;
	}

	/**
	 * Creates browserAdapter, so adapter-dependent methods work only after onCreate; the list
	 * fills its tab frame.
	 */
	private ListView createBrowseList()
	{
		ListView browseList = new ListView(this);
		browserAdapter = new BrowserAdapter(this, fileFilter);
		browseList.setAdapter(browserAdapter);
		browseList.setOnItemClickListener(itemClickListener);
		browseList.setLayoutParams(new FrameLayout.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		
		return browseList;
	}
	
	/**
	 * Starts empty; onResume supplies the stored recent files.
	 */
	private ListView createRecentList()
	{
		ListView recentList = new ListView(this);
		recentAdapter = new RecentAdapter();
		recentList.setAdapter(recentAdapter);
		recentList.setOnItemClickListener(new RecentItemClickListener(this));
		recentList.setLayoutParams(new FrameLayout.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

		return recentList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout has to be set before initButtons and the tab lookup can find their views.
		setContentView(R.layout.browser);
		activity = this;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.progressDialogLoading));
		
		// initButtons must come first, because the next two calls use the static button fields it
		// assigns.
		initButtons();
		updateButtonVisibility();
		setButtonListeners();
		
		recentFilesStore = new RecentFilesStore(this);
		ListView browseList = createBrowseList();

		ListView recentList = createRecentList();
		TabHost tabHost = (TabHost)findViewById(R.id.browserTabHost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("Browse").setIndicator("Browse")
				.setContent(new BrowseTabContentFactory(this,browseList)));
		tabHost.addTab(tabHost.newTabSpec("Recent").setIndicator("Recent")
				.setContent(new RecentTabContentFactory(this, recentList)));
	}

	/**
	 * Handles the back key in this order: leave creation mode, clear a non-empty selection in
	 * selection mode, go to the parent directory, and at the root finish and report the key
	 * unhandled. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(browserAdapter.creationMode)
			{
				browserAdapter.creationMode = false;
				resetButtonsForCreate();
				browserAdapter.notifyDataSetChanged();
				return true;
			}
			if ((browserAdapter.selectionMode) && hasCheckedItems())
			{
				hideSaveButton();
				browserAdapter.clearCheckedItems();
				browserAdapter.notifyDataSetChanged();
				return true;
			}
			if((!browserAdapter.creationMode))
			{
				if (browserAdapter.getCurrentDirectory().getParent() != null)
				{
					// In import modes the save button is hidden before moving up a level.
					if(mode == BrowserMode.IMPORT_PDF || mode == BrowserMode.IMPORT_JPG)
						hideSaveButton();
					navigateTo(new File(browserAdapter.getCurrentDirectory().getParent()));
					browserAdapter.notifyDataSetChanged();
					return true;
				}
				else
				{
                    activity.finish();
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Start directory: external storage when it exists, or a per-mode path from preferences; with
		// null preferences those modes do not navigate here. Otherwise "/".
		File sdCardHome = Environment.getExternalStorageDirectory();
		if (sdCardHome.exists()) {
			if(mode == BrowserMode.SAVE_TXT) {
				if(MainScreen.preferences!=null)
					navigateTo(new File(MainScreen.preferences.getString("PathToSaveTxt", sdCardHome.getPath())));
			}
            else if(mode == BrowserMode.SAVE_JPG_PAGE_FROM_EDIT) {
                if(MainScreen.preferences!=null)
                    navigateTo(new File(MainScreen.preferences.getString("PathToSaveImages", sdCardHome.getPath())));
            }
            else if(mode == BrowserMode.SAVE_PDF_PAGE_FROM_EDIT) {
                if(MainScreen.preferences!=null)
                    navigateTo(new File(MainScreen.preferences.getString("PathToSavePDFdocs", sdCardHome.getPath())));
            }
			else
			    navigateTo(sdCardHome);
		}
		else {
			navigateTo(new File("/"));
		}

		// A saved directory is applied after the default, so it wins when the activity is
		// recreated.
		if (savedInstanceState != null) {
			final String currentDirectoryPath = savedInstanceState.getString("currentDirectory");
			if (currentDirectoryPath != null) {
				navigateTo(new File(currentDirectoryPath));
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloaded on every resume, not only at creation.
		recentAdapter.setRecentFiles(recentFilesStore.getRecentFiles());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved under the key that onPostCreate reads back.
		outState.putString("currentDirectory", browserAdapter.getCurrentDirectory().getAbsolutePath());
	}
}
