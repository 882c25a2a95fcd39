package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
        for (int i = 0; i < 100 && GalleryView.pdfGenerationDialog.isShowing(); i++) {
            Thread.sleep(100);
            phone.settle();
        }

        assertEquals(4, GalleryView.pages.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(new File(String.format(GalleryView.newDocPath + "th%03d.jpg", i)).isFile());
            assertTrue(new File(String.format(GalleryView.originalDocPath + "%03d.jpg", i)).isFile());
        }
        // the PDF's A4 pages come back as portrait pictures
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(GalleryView.newDocPath + "003.jpg", o);
        assertEquals(842f / 595f, (float) o.outHeight / o.outWidth, 0.01f);
        assertTrue(o.outWidth + "x" + o.outHeight, o.outWidth * o.outHeight > 8000000);
    }
}
