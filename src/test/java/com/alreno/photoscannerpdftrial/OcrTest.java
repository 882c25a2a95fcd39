/*
 * Tests text recognition end to end on photos drawn here with known lines, so recognised text can
 * be matched word for word. Pages are added by shooting, straightening and saving into the current
 * document. OCR then runs on one page from the edit screen, or on a whole document from the
 * gallery menu. Two tests cancel a running OCR from a helper thread: it waits for a readiness
 * signal, then posts the back key and the cancel confirmation to the main looper. Other tests
 * cover credits without ads, the language download list, and sharing or saving the text.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

/** Text recognition from the start: a page, a document, the text dialog, languages, the first-run data. */
@RunWith(RobolectricTestRunner.class)
public class OcrTest
{
    /**
     * Tessdata folder, relative to the test storage root, where a downloaded language must end up.
     */
    private static final String TESSDATA = ".PhotoScannerPDF/tessdata/tesseract-ocr/tessdata/";

    /** A photo of a white page with lines of printed text (ten at size 48), the first and tenth naming the page. */
    private static File photo(String word, int size) throws Exception
    {
        Bitmap b = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(60, 40, 30));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        c.drawRect(100, 100, 1100, 1500, p);
        p.setColor(Color.BLACK);
        p.setTextSize(size);
        String[] lines = {word + " QUICK BROWN FOX", "JUMPS OVER THE LAZY DOG", "HELLO WORLD SCANNER",
                "MORNING COFFEE TABLE", "GREEN APPLE GARDEN", "SILVER RIVER BRIDGE", "WINTER MOUNTAIN ROAD",
                "YELLOW PAPER LETTER", "OCEAN WAVES SUNSET", "FINAL LINE OF TEXT " + word};
        // Lines are 2.5 text sizes apart and drawn while the offset stays under 1180, so they end
        // inside the white sheet. At size 48 the step is 120, so i runs 0..9 (last offset 1080).
        // At size 16 the step is 40, so i runs 0..29 and the ten lines repeat three times.
        for (int i = 0; i * size * 5 / 2 < 1180; i++) {
            c.drawText(lines[i % lines.length], 160, 220 + i * size * 5 / 2, p);
        }
        // Temp file named after the word and deleted when the JVM exits.
        File f = File.createTempFile(word, ".jpg");
        f.deleteOnExit();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 92, o);
        }
        return f;
    }

    private static void addPage(Phone phone, String word) throws Exception
    {
        addPage(phone, photo(word, 48));
    }

    private static void addPage(Phone phone, File photo) throws Exception
    {
        phone.step("tap galleryShotBtn");
        phone.step("camera " + photo);
        phone.step("tap emPerspectiveBtn");
        phone.step("tap emSaveBtn");
        // Saves the straightened page into the document that is currently open.
        phone.step("menu saveToCurrentDoc");
    }

    private static String ocrFirstPage(Phone phone) throws Exception
    {
        // Always opens thumbnail 0. In a document with several pages, only the first page is read.
        phone.step("tap thumbImage 0");
        phone.step("tap emGalleryBtn");
        phone.step("menu startOCR");
        return ((TextView) phone.view("ocrTextView", 0)).getText().toString();
    }

    private static File storage(String path)
    {
        // The shared storage root comes from the test.storage property, with target/test-storage
        // as the default. Expected paths therefore point where the app writes.
        return new File(System.getProperty("test.storage", "target/test-storage"), path).getAbsoluteFile();
    }

    @Test
    public void pageOcrShowsTheTextThenSharesAndSavesIt() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        addPage(phone, "ALPHA");

        String text = ocrFirstPage(phone);
        // Recognised lines keep their line breaks. The first and last lines carry the page word.
        assertTrue(text, text.contains("ALPHA QUICK BROWN FOX\nJUMPS OVER THE LAZY DOG"));
        assertTrue(text, text.contains("FINAL LINE OF TEXT ALPHA"));

        // Share and save use the edited text, not the recognised text.
        phone.step("type ocrTextView CORRECTED TEXT");
        phone.step("tap buttonOCRshare");
        assertTrue(phone.intents().toString(), phone.intents().get(phone.intents().size() - 1)
                .contains("android.intent.action.SEND type=*/* android.intent.extra.TEXT=CORRECTED TEXT}"));

        phone.step("tap buttonOCRsave");
        // In the folder browser, a new folder Texts is created, then the text is saved under the
        // name Notes, which becomes Notes.txt.
        phone.step("tap emShotBtnBrowser");
        phone.step("type newDocumentName Texts");
        phone.step("dialog positive");
        phone.step("tap emSaveBtnBrowser");
        phone.step("type newDocumentName Notes");
        phone.step("dialog positive");
        assertEquals("CORRECTED TEXT", new String(Files.readAllBytes(storage("Texts/Notes.txt").toPath())));
    }

    @Test
    public void documentOcrWritesEveryPageInOrderAndSharesTheFile() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.step("tap thirdLine");
        // On a document with no pages, the button shows a toast instead of running.
        assertEquals("This document has no pages", ShadowToast.getTextOfLatestToast());

        addPage(phone, "ALPHA");
        addPage(phone, "BRAVO");
        phone.step("tap thirdLine");
        phone.step("menu sendDocumentText");

        String text = new String(Files.readAllBytes(storage(".PhotoScannerPDF/RecentPages/New Document.txt").toPath()));
        // Each page gets a PAGE n heading and a blank line, in page order, with at least one
        // newline after each page's text.
        assertTrue(text, text.matches("(?s)PAGE 1\n\nALPHA QUICK.*TEXT ALPHA\n+PAGE 2\n\nBRAVO QUICK.*TEXT BRAVO\n+"));
        assertTrue(phone.intents().get(phone.intents().size() - 1).contains(
                "android.intent.extra.STREAM=file://" + storage(".PhotoScannerPDF/RecentPages/New%20Document.txt")));
    }

    @Test
    public void backDuringDocumentOcrStopsIt() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        addPage(phone, "ALPHA");
        addPage(phone, "BRAVO");
        phone.step("tap thirdLine");
        new Thread(() -> {
            // Spins until the OCR engine exists and reports progress, so the back key lands
            // mid-run and not before the run starts.
            while (MainScreen.galleryView.tessApi == null || MainScreen.galleryView.tessApi.progress == 0) {
                Thread.onSpinWait();
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                // Back on the progress dialog raises the cancel question. Its positive button
                // stops the run.
                GalleryView.pdfGenerationDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                MainScreen.editModeView.cancelOcrDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            });
        }).start();
        phone.step("menu sendDocumentText");

        String text = new String(Files.readAllBytes(storage(".PhotoScannerPDF/RecentPages/New Document.txt").toPath()));
        // Only the first page was written, and no chooser was sent for the file.
        assertFalse(text, text.contains("PAGE 2"));
        assertFalse(phone.intents().toString(), phone.intents().toString().contains("CHOOSER"));
        assertFalse(GalleryView.pdfGenerationDialog.isShowing());
    }

    @Test
    public void ocrFromTheCropEditorReadsThePhoto() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.step("tap galleryShotBtn");
        // OCR runs on the freshly shot photo before any save.
        phone.step("camera " + photo("ALPHA", 48));
        phone.step("tap emGalleryBtn");
        phone.step("menu startOCR");

        String text = ((TextView) phone.view("ocrTextView", 0)).getText().toString();
        assertTrue(text, text.contains("JUMPS OVER THE LAZY DOG"));
    }

    @Test
    public void backDuringPageOcrStopsIt() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        addPage(phone, photo("ALPHA", 16));
        phone.step("tap thumbImage 0");
        phone.step("tap emGalleryBtn");
        new Thread(() -> {
            // Checks every millisecond until the edit screen reports the page ready. Then back and
            // the cancel confirmation are posted to the main thread.
            while (!MainScreen.editModeView.pageReady) {
                LockSupport.parkNanos(1000000);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                phone.back();
                MainScreen.editModeView.cancelOcrDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            });
        }).start();
        phone.step("menu startOCR");

        // After cancelling, no text is kept, no text view is on screen, and the editor still shows
        // page 1 of 1.
        assertTrue(phone.dump(), MainScreen.editModeView.ocrText == null);
        assertFalse(phone.dump().contains("ocrTextView"));
        assertTrue(phone.dump().contains("emGalleryPageNumber \"1/1\""));
    }

    @After
    public void adsAllowedAsTheAppHasIt()
    {
        // adsAllowed is static, and the credit test turns it off. Restoring it after each test
        // keeps it from leaking into later tests.
        MainScreen.adsAllowed = true;
    }

    @Test
    public void withoutAdsEachOcrSpendsACreditUntilTheLimitDialog() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        addPage(phone, "ALPHA");
        MainScreen.adsAllowed = false;
        // With one credit left, the first OCR spends it and shares the text. The second finds zero
        // and shows the limit dialog, whose positive button opens a store page.
        MainScreen.ocrCredits = 1;

        phone.step("tap thumbImage 0");
        phone.step("tap emGalleryBtn");
        phone.step("menu startOCR");
        assertTrue(phone.intents().get(phone.intents().size() - 1).contains("TEXT=ALPHA QUICK BROWN FOX"));
        assertEquals(0, MainScreen.preferences.getInt("OCRCredits", -1));

        phone.step("tap emGalleryBtn");
        phone.step("menu startOCR");
        phone.step("dialog positive");
        assertTrue(phone.intents().get(phone.intents().size() - 1).contains("action.VIEW data=https://play.google.com"));
        assertEquals(0, MainScreen.ocrCredits);
    }

    @Test
    public void offlineTheDownloadListSaysToConnect() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.step("tap gallerySettingsBtn");
        phone.step("tap ocrLanguage");
        phone.step("tap \"Add language\"");
        // Same list entry the download test uses. Here it leads to a connect prompt instead of a
        // download.
        phone.step("tap language 17");

        assertTrue(phone.dump().contains("title: Please connect to the Internet"));
    }

    @Test
    public void aDownloadedLanguageIsInstalledChosenAndUsed() throws Exception
    {
        File archive = File.createTempFile("deu", ".tar.gz");
        archive.deleteOnExit();
        // Builds a gzip tar holding deu.traineddata under tesseract-ocr/tessdata. That matches the
        // tail of TESSDATA, so unpacking puts the file where the assertion below looks.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(archive)))) {
            File deu = new File("/usr/share/tesseract-ocr/5/tessdata/deu.traineddata");
            tar.putArchiveEntry(new TarArchiveEntry(deu, "tesseract-ocr/tessdata/deu.traineddata"));
            Files.copy(deu.toPath(), tar);
            tar.closeArchiveEntry();
        }
        Phone phone = Phone.firstRun(false);
        addPage(phone, "ALPHA");
        phone.step("tap gallerySettingsBtn");
        phone.step("tap ocrLanguage");
        phone.step("tap \"Add language\"");
        phone.step("tap language 17");
        phone.step("download " + archive);
        assertTrue(storage(TESSDATA + "deu.traineddata").isFile());

        phone.step("tap ocrLanguage");
        phone.step("tap \"German\"");
        // The language code is stored. Both the settings label and the gallery's thirdLine button
        // show the language name.
        assertEquals("deu", MainScreen.preferences.getString("OCRLanguageCodeValue", null));
        assertEquals("German", ((TextView) phone.view("ocrChooseLanguageTextView", 0)).getText().toString());
        phone.step("tap gallerySettingsBtn");
        assertEquals("German", ((TextView) phone.view("thirdLine", 0).findViewById(R.id.textForButton)).getText().toString());

        String text = ocrFirstPage(phone);
        assertTrue(text, text.contains("JUMPS OVER THE LAZY DOG"));
    }
}
