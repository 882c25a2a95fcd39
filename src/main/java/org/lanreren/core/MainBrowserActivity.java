package org.lanreren.core;

import android.content.Intent;
import android.net.Uri;

import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.alreno.photoscannerpdftrial.PDFSettingsView;
import com.alreno.photoscannerpdftrial.tasks.GalleryLoader;
import com.alreno.photoscannerpdftrial.tasks.ImportController;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The app's folder browser. The static c(), d(), e() and f() choose which files are listed next to
 * the folders, and must run before the activity starts.
 */
public class MainBrowserActivity extends BaseBrowserActivity implements FileFilter
{
	private static String extension = "";

	/** Lists PDF files. */
	public static void c()
	{
		extension = ".pdf";
	}

	/** Lists JPEG files. */
	public static void d()
	{
		extension = ".jpg";
	}

	/** Lists text files. */
	public static void e()
	{
		extension = ".txt";
	}

	/** Lists folders only. */
	public static void f()
	{
		extension = "";
	}

	@Override
	protected FileFilter createFileFilter()
	{
		return this;
	}

	public boolean accept(File file)
	{
		if (file.isHidden())
			return false;
		return file.isDirectory() || (extension.length() > 0 && file.getName().endsWith(extension));
	}

	@Override
	protected void openUri(Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.getPath()));
		startActivity(Intent.createChooser(intent, uri.getLastPathSegment()));
	}

	/**
	 * Hands the chosen paths to the PDF or JPEG import of the open document and remembers them as
	 * recent files.
	 */
	@Override
	protected void importFiles(ArrayList<File> importFileList)
	{
		RecentFilesStore recentFilesStore = new RecentFilesStore(this);
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : importFileList)
		{
			paths.add(file.getAbsolutePath());
			recentFilesStore.addRecentFile(file);
		}
		if (mode == BrowserMode.IMPORT_PDF)
			new GalleryLoader().setPaths(paths);
		else
			new ImportController().loadPaths(paths);
		finish();
	}

	/**
	 * The current folder is the target: save modes go on to the name dialog for that folder
	 * (the text folder is remembered for next time), settings modes store it as the default folder.
	 */
	@Override
	protected void saveFiles(ArrayList<File> saveFileList)
	{
		String dir = browserAdapter.getCurrentDirectory().getAbsolutePath();
		if (!dir.endsWith("/"))
			dir = dir + "/";
		switch (mode)
		{
			case SAVE_PDF_DOCUMENT:
				MainScreen.galleryView.newNameInput = dir;
				MainScreen.galleryView.showRenameDialogWithTitle(R.string.renameDocumentFormName);
				break;
			case SAVE_PDF_PAGE_FROM_EDIT:
				MainScreen.editModeView.showPdfNameDialog(dir);
				break;
			case SAVE_JPG_PAGE_FROM_EDIT:
				MainScreen.editModeView.showImageNameDialog(dir);
				break;
			case SAVE_TXT:
				MainScreen.preferences.edit().putString("PathToSaveTxt", dir).apply();
				MainScreen.editModeView.showTextNameDialog(dir);
				break;
			case CHOOSE_PDF_PATH_FROM_SETTINGS:
				MainScreen.preferences.edit().putString("PathToSavePDFdocs", dir).apply();
				GalleryView.pdfSavePath = dir;
				PDFSettingsView.pathToSavePdfText.setText(dir);
				break;
			case CHOOSE_IMAGE_SAVE_PATH_FROM_SETTINGS:
				MainScreen.preferences.edit().putString("PathToSaveImages", dir).apply();
				GalleryView.imageSavePath = dir;
				PDFSettingsView.pathToSdForImageText.setText(dir);
				break;
		}
		finish();
	}
}
