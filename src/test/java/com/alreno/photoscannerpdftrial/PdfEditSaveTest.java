/*
 * Tests saving and sharing a single page from the edit screen. The page goes to the settings
 * folders as PDF or JPG, or into a folder created in the browser. It is also shared through the
 * save-document dialog as the plain page, a named PDF or a named JPG. The phone field and the size
 * and photo helpers come from EditBaseTest.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

import java.io.File;

/** Edit mode: the page is saved into a folder as PDF or JPG, or shared through the save-document dialog. */
public class PdfEditSaveTest extends EditBaseTest
{
    /** Width x height of the one picture on the only page of the PDF. */
    static String pdfPicture(String path) throws Exception
    {
        try (PDDocument d = Loader.loadPDF(new File(path))) {
            // Checking the page count first makes a multi-page file fail here, before its picture
            // is read.
            assertEquals(1, d.getNumberOfPages());
            // Reports the size of the first XObject in the page resources, which these tests treat
            // as the page's only picture.
            return PdfExportTest.image(d.getPage(0)).getWidth() + "x" + PdfExportTest.image(d.getPage(0)).getHeight();
        }
    }

    void saveToFolder(String format, String where) throws Exception
    {
        // Four taps: save button, save-to-storage menu item, the format layout, then the
        // destination button.
        PdfExportTest.steps(phone, "tap emSaveBtn", "menu saveToSD", "tap " + format, "tap " + where);
    }

    @Test
    public void pageIsSavedAsPdfOrJpgIntoTheSettingsFolderOrABrowsedFolder() throws Exception
    {
        phone = Phone.firstRun(true);
        PdfExportTest.steps(phone, "tap galleryShotBtn", "camera examples/page.jpg", "tap emPerspectiveBtn");
        saveToFolder("sendAsPDFLayout", "buttonSaveInSettingsPath");
        phone.step("dialog positive");
        // The first PDF save gets the name New Page(0). The straightened page becomes a 1023x1447
        // picture.
        assertEquals("1023x1447", pdfPicture(GalleryView.pdfSavePath + "New Page(0).pdf"));
        // the name taken now is not proposed again
        saveToFolder("sendAsPDFLayout", "buttonSaveInSettingsPath");
        // After that save the proposed name moves on to (1). The negative answer cancels this
        // second save.
        assertEquals("New Page(1)", ((EditText) phone.view("newDocumentName", 0)).getText().toString());
        phone.step("dialog negative");

        saveToFolder("sendAsJPGLayout", "buttonSaveInSettingsPath");
        PdfExportTest.steps(phone, "type newDocumentName Pic", "dialog positive");
        assertEquals("1023x1447", size(GalleryView.imageSavePath + "Pic.jpg"));
        saveToFolder("sendAsPDFLayout", "buttonBrowseSelectPath");
        PdfExportTest.steps(phone, "tap emShotBtnBrowser", "type newDocumentName Out", "dialog positive",
                "tap emSaveBtnBrowser", "type newDocumentName Browsed", "dialog positive");
        assertEquals("1023x1447", pdfPicture(new File(Environment.getExternalStorageDirectory(), "Out/Browsed.pdf").getPath()));
    }

    @Test
    public void pageIsSharedAsJpgOrAsPdfOrJpgUnderTheTypedName() throws Exception
    {
        phone = Phone.firstRun(true);
        PdfExportTest.steps(phone, "tap galleryShotBtn", "camera " + photo("wide.jpg", 900, 600));
        // Sharing without a name shares the page file itself as 001.jpg in RecentPages, still at
        // the photo's 900x600.
        phone.view("emSharepage", 0).performClick();
        phone.settle();
        assertEquals("900x600", size(GalleryView.recentPagesPath + "001.jpg"));
        PdfExportTest.steps(phone, "tap emSharepage", "type newDocumentName Page1", "dialog positive",
                "tap emSharepage", "type newDocumentName Pic1");
        ((Spinner) phone.view("file_format_spinner", 0)).setSelection(1);
        phone.step("dialog positive");
        assertEquals("900x600", pdfPicture(GalleryView.recentPagesPath + "Page1.pdf"));
        assertEquals("900x600", size(GalleryView.recentPagesPath + "Pic1.jpg"));
        String intents = String.join("\n", phone.intents());
        // Each of the three shares is its own SEND with subject New Scan, empty text, and the
        // file's URI as the stream.
        for (String name : new String[] {"001.jpg", "Page1.pdf", "Pic1.jpg"}) {
            assertTrue(intents, intents.contains("SEND type=*/* android.intent.extra.SUBJECT=New Scan android.intent.extra.TEXT= "
                    + "android.intent.extra.STREAM=" + Uri.fromFile(new File(GalleryView.recentPagesPath + name))));
        }
    }
}
