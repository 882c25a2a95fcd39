package org.lanreren.core;

/**
 * What the folder browser was opened for; set in BaseBrowserActivity.mode before it starts.
 */
public enum BrowserMode
{
	IMPORT_PDF,
	IMPORT_JPG,
	SAVE_PDF_DOCUMENT,
	SAVE_PDF_PAGE_FROM_EDIT,
	SAVE_JPG_PAGE_FROM_EDIT,
	SAVE_TXT,
	CHOOSE_PDF_PATH_FROM_SETTINGS,
	CHOOSE_IMAGE_SAVE_PATH_FROM_SETTINGS
}
