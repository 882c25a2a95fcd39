/*
 * Goes through every row of the PDF settings screen, picking a choice in each, then reads the
 * stored preferences and the shown save path back. Both folder rows are set by choosing the first
 * entry of the file browser, which is the Pictures folder created here.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PdfSettingsTest
{
    @Test
    public void everyRowStoresItsChoiceAndTheDefaultFoldersComeFromTheBrowser() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        PdfExportTest.steps(phone, "tap gallerySettingsBtn",
                "tap pdfPageSize", "tap Tabloid", "tap pdfPageOrientation", "tap Landscape",
                "tap pdfPageOrientation", "tap autoRotateToggleButton", "tap pdfMargin", "tap rdMargin10",
                "tap pdfQuality", "tap rdMedium", "tap openPDFMode", "tap On", "tap deleteFast", "tap On",
                "tap cameraBatchMode", "tap On", "tap AutoCorrPerspOptions", "tap On", "tap AutoFilterOptions",
                "tap On", "tap pathToSavePDFtoSDLayout", "tap browserItemName 1", "tap emSaveBtnBrowser",
                "tap PathToSaveSDOptions", "tap browserItemName 1", "tap emSaveBtnBrowser",
                "tap screenOrientation", "tap Landscape");

        // Keys and expected values line up by index. The default of -1 makes a key that was never
        // stored fail its check.
        String[] keys = {"PageSize", "PageOrientation", "PageAutoOrientation", "Margins", "Quality", "OpenPDF",
                "HideDeleteAlert", "BatchMode", "AutoCorrect", "AutoFilter", "ScreenOrientation"};
        int[] values = {10, 2, 0, 1, 1, 1, 1, 1, 1, 1, 0};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], MainScreen.preferences.getInt(keys[i], -1));
        }
        // Stored folders end with a slash, so the expected path gets one too.
        String folder = pictures.getPath() + "/";
        assertEquals(folder, MainScreen.preferences.getString("PathToSavePDFdocs", null));
        assertEquals(folder, MainScreen.preferences.getString("PathToSaveImages", null));
        // The gallery's save path and the text on the settings screen must show the same folder as
        // the stored preference.
        assertEquals(folder, GalleryView.pdfSavePath);
        assertEquals(folder, PDFSettingsView.pathToSavePdfText.getText().toString());
    }
}
