/*
 * Tests exporting a whole document built from two imported pictures. One test saves it as a PDF
 * with custom page size, margin and quality, checks that it is shared and opened, then prints it
 * through the print activity's web bridge. The other shares the pages as JPGs and saves a PDF into
 * a folder created in the browser. The static helpers are also used by PdfEditSaveTest.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfExportTest
{
    /** Two photos (portrait 600x800, landscape 800x600) in Pictures/, imported through the folder browser. */
    static void importPictures(Phone phone) throws IOException
    {
        // The pictures are written into Pictures under shared storage, where the folder browser
        // can reach them. The taps pick browser entries by their position in the list.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        picture(new File(dir, "a.jpg"), 600, 800);
        picture(new File(dir, "b.jpg"), 800, 600);
        steps(phone, "tap galleryImportBtn", "menu importJpg", "tap browserItemName 1", "tap browserItemName 1",
                "tap browserItemName 2", "tap emSaveBtnBrowser");
    }

    private static void picture(File file, int w, int h) throws IOException
    {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFF553322);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        // A white sheet inset by one eighth on each side, with black bars 8 px thick.
        c.drawRect(w / 8f, h / 8f, w * 7 / 8f, h * 7 / 8f, p);
        p.setColor(Color.BLACK);
        // Bars start at a quarter of the height and step by a tenth of it. For h=800 that gives
        // 200, 280, 360, 440, 520; for h=600 it gives 150 to 390. Both produce five bars.
        for (int y = h / 4; y < h * 3 / 4; y += h / 10) {
            c.drawRect(w / 5f, y, w * 4 / 5f, y + 8, p);
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /**
     * Runs the steps in order. A step that throws stops the remaining steps.
     */
    static void steps(Phone phone, String... lines) throws IOException
    {
        for (String line : lines) {
            phone.step(line);
        }
    }

    static PDPage[] pages(PDDocument d)
    {
        PDPage[] p = new PDPage[d.getNumberOfPages()];
        for (int i = 0; i < p.length; i++) {
            p[i] = d.getPage(i);
        }
        return p;
    }

    static PDImageXObject image(PDPage page) throws IOException
    {
        // Takes whichever XObject name the iterator gives first, so the checks rely on each page
        // holding a single image.
        return (PDImageXObject) page.getResources().getXObject(page.getResources().getXObjectNames().iterator().next());
    }

    @Test
    public void documentIsSavedAsPdfWithTheSettingsThenSharedOpenedAndPrinted() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        importPictures(phone);
        steps(phone, "tap gallerySettingsBtn", "tap pdfPageSize", "tap A3", "tap pdfMargin", "tap rdMargin20",
                "tap pdfQuality", "tap rdLow", "tap openPDFMode", "tap On", "tap gallerySettingsBtn",
                "tap galleryPdfBtn", "menu sendDocumentPdf");

        File pdf = new File(GalleryView.pdfSavePath + "New Document.pdf");
        try (PDDocument d = Loader.loadPDF(pdf)) {
            PDPage[] p = pages(d);
            assertEquals(2, p.length);
            for (int i = 0; i < 2; i++) {
                // A3 is about 842x1191 points, checked with a tolerance of one point.
                assertEquals(842, p[i].getMediaBox().getWidth(), 1);
                assertEquals(1191, p[i].getMediaBox().getHeight(), 1);
                // low quality decodes at a third of the size; the pages keep their order
                assertEquals(i == 0 ? 600 : 800, image(p[i]).getWidth() * 3, 3);
            }
        }
        String intents = String.join("\n", phone.intents());
        // With openPDFMode on, one save both shares the PDF and opens it with a VIEW intent of
        // type application/pdf.
        assertTrue(intents, intents.contains("{android.intent.action.SEND type=*/* android.intent.extra.SUBJECT=New Scan"));
        assertTrue(intents, intents.contains("STREAM=" + Uri.fromFile(pdf)));
        assertTrue(intents, intents.contains("{android.intent.action.VIEW type=application/pdf data=" + Uri.fromFile(pdf) + "}"));

        PrintDialogActivity print = Robolectric.buildActivity(PrintDialogActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))).setup().get();
        // The print activity's only content child is a WebView. Its AndroidPrintDialog interface
        // supplies the PDF as base64, its MIME type, and the document name without extension.
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) print.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(web.getLastLoadedUrl().startsWith("https://"));
        PrintPdfBridge bridge = (PrintPdfBridge) web.getJavascriptInterface("AndroidPrintDialog");
        assertEquals("application/pdf", bridge.getType());
        assertEquals("New Document", bridge.getTitle());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(pdf.toPath()), Base64.decode(bridge.getContent(), 0)));
        // The page's close message finishes the print activity.
        bridge.onPostMessage("cp-dialog-on-close");
        assertTrue(print.isFinishing());
    }

    @Test
    public void pagesAreSharedAsJpgsAndThePdfIsSavedIntoANewFolderChosenInTheBrowser() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        importPictures(phone);
        steps(phone, "tap galleryPdfBtn", "menu sendDocumentJpg");
        String intents = String.join("\n", phone.intents());
        assertTrue(intents, intents.contains("SEND_MULTIPLE type=*/*"));
        // The JPG share is a single SEND_MULTIPLE. Its files are named after the document and
        // numbered from 0.
        assertTrue(intents, intents.contains("New%20Document_0.jpg, file://") && intents.contains("New%20Document_1.jpg]"));

        steps(phone, "tap galleryPdfBtn", "menu saveDocumentToSD", "tap buttonBrowseSelectPath",
                "tap emShotBtnBrowser", "type newDocumentName Pictures", "dialog positive");
        // Pictures already exists there, so creating it fails with this toast and the browser
        // stays open for another name.
        assertEquals("Can't create folder !", ShadowToast.getTextOfLatestToast());
        steps(phone, "tap emShotBtnBrowser", "type newDocumentName Out", "dialog positive", "tap emSaveBtnBrowser",
                "type newDocumentName Doc2", "dialog positive");
        try (PDDocument d = Loader.loadPDF(new File(Environment.getExternalStorageDirectory(), "Out/Doc2.pdf"))) {
            assertEquals(2, d.getNumberOfPages());
            // Without the low-quality setting, page 2 keeps b.jpg's full 800 px width.
            assertEquals(800, image(d.getPage(1)).getWidth());
        }
    }
}
