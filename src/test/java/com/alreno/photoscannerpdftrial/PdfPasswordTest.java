/*
 * Sets a PDF password in the settings, saves the two imported pictures as a PDF, and opens that
 * file with the PDF library to check the protection.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PdfPasswordTest
{
    @Test
    public void thePasswordSetInTheSettingsProtectsTheSavedPdf() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        PdfExportTest.importPictures(phone);
        PdfExportTest.steps(phone, "tap gallerySettingsBtn", "tap pdfPassword", "type pdfpasswordet1 secret",
                "dialog positive", "tap gallerySettingsBtn", "tap galleryPdfBtn", "menu sendDocumentPdf");

        File pdf = new File(GalleryView.pdfSavePath + "New Document.pdf");
        // Opening without a password must throw InvalidPasswordException.
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(pdf).close());
        // With the password set in the settings, the document opens and holds both pages.
        try (PDDocument d = Loader.loadPDF(pdf, "secret")) {
            assertEquals(2, d.getNumberOfPages());
        }
    }
}
