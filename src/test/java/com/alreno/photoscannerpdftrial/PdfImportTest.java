/*
 * Exports the two imported pictures as a PDF, imports that PDF back into the open document, then
 * tries a broken PDF and a picture import whose page file can't be written. Throughout it checks
 * the page count, the files written and the error toast.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfImportTest
{
    @Test
    public void jpgsAndThenAPdfAreImportedIntoTheOpenDocument() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        PdfExportTest.importPictures(phone);
        assertEquals(2, GalleryView.pages.size());
        PdfExportTest.steps(phone, "tap galleryPdfBtn", "menu sendDocumentPdf",
                "tap galleryImportBtn", "menu importPdf", "tap browserItemName 1", "tap browserItemName 1",
                "tap emSaveBtnBrowser");
        // The import runs behind the generation dialog, so the test waits while it shows, for at
        // most 100 rounds of 100 ms with a settle after each.
        for (int i = 0; i < 100 && GalleryView.pdfGenerationDialog.isShowing(); i++) {
            Thread.sleep(100);
            phone.settle();
        }

        // Two pictures plus the two pages of the exported PDF make four.
        assertEquals(4, GalleryView.pages.size());
        for (int i = 0; i < 4; i++) {
            // Every page needs both its thumbnail (th000.jpg to th003.jpg) in the new document
            // folder and its full picture in the original folder.
            assertTrue(new File(String.format(GalleryView.newDocPath + "th%03d.jpg", i)).isFile());
            assertTrue(new File(String.format(GalleryView.originalDocPath + "%03d.jpg", i)).isFile());
        }
        // the PDF's A4 pages come back as portrait pictures
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(GalleryView.newDocPath + "003.jpg", o);
        // 842 by 595 is the A4 page in points, so height over width should be about 1.415, within
        // 0.01.
        assertEquals(842f / 595f, (float) o.outHeight / o.outWidth, 0.01f);
        // The message shows the size when the check fails.
        assertTrue(o.outWidth + "x" + o.outHeight, o.outWidth * o.outHeight > 8000000);

        // a file that is no PDF adds no page and ends with an error, not as a finished import
        File bad = new File(Environment.getExternalStorageDirectory(), "Pdfs/bad.pdf");
        bad.getParentFile().mkdirs();
        // The file starts with a PDF header but holds nothing after it, so loading it must fail.
        Files.write(bad.toPath(), "%PDF-1.4 broken".getBytes());
        PdfExportTest.steps(phone, "tap galleryImportBtn", "menu importPdf", "tap browserItemName 1",
                "tap browserItemName 1", "tap emSaveBtnBrowser");
        assertEquals("Error 1", ShadowToast.getTextOfLatestToast());
        assertEquals(4, GalleryView.pages.size());

        // pictures: one whose page can't be written is left out, and the import says so
        new File(GalleryView.newDocPath + "005.jpg").mkdirs();
        int toasts = ShadowToast.shownToastCount();
        PdfExportTest.steps(phone, "tap galleryImportBtn", "menu importJpg", "tap browserItemName 3",
                "tap browserItemName 1", "tap browserItemName 2", "tap emSaveBtnBrowser");
        // Exactly one toast is shown during this import, and it is the error.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Error 1", ShadowToast.getTextOfLatestToast());
        assertEquals(5, GalleryView.pages.size());
    }
}
