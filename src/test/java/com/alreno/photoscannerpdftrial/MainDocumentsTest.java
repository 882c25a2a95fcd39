/*
 * Checks the documents list. Each document has a folder under the hidden root and a folder of the
 * same name under "Originals". New documents get a free default name, and naming a new document
 * after an existing one opens that document. Rename moves both folders, refuses a taken name with
 * a toast, and accepts a percent sign. Renaming after a PDF export writes no second PDF. Delete
 * removes both folders of each marked document. Each test turns batch mode on, so a shoot() round
 * stores pages at once.
 */
package com.alreno.photoscannerpdftrial;

import static com.alreno.photoscannerpdftrial.MainCaptureTest.batchMode;
import static com.alreno.photoscannerpdftrial.MainCaptureTest.bytes;
import static com.alreno.photoscannerpdftrial.MainCaptureTest.photo;
import static com.alreno.photoscannerpdftrial.MainCaptureTest.shoot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainDocumentsTest
{
    private static String root()
    {
        // Holds a folder per document name, plus "Originals/<name>" for the unedited captures.
        return GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/";
    }

    private static String title(Phone phone)
    {
        return ((TextView) phone.view("topOfDocsView", 0)).getText().toString();
    }

    private static void newDocument(Phone phone, String name) throws Exception
    {
        // Opens the documents list, starts a new document, types the name and confirms.
        phone.step("tap fiveLine");
        phone.step("tap newDocumentBtn");
        phone.step("type newDocNameET " + name);
        phone.step("dialog positive");
    }

    @Test
    public void newDocumentsAreListedAndOpened() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        batchMode(phone);
        File a = photo("a.jpg", Color.WHITE), b = photo("b.jpg", Color.YELLOW);
        shoot(phone, a);

        phone.step("tap fiveLine");
        assertEquals(View.VISIBLE, GalleryView.documentsListView.getVisibility());
        phone.step("tap newDocumentBtn");
        View button = phone.view("newDocumentBtn", 0);
        // Draws the button into a bitmap to check that its centre is not plain black once it is
        // shown.
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(button.getWidth(), button.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        button.draw(new android.graphics.Canvas(shown));
        assertNotEquals(Color.BLACK, shown.getPixel(button.getWidth() / 2, button.getHeight() / 2));
        // "New Document" is taken, so the dialog proposes "New Document(1)".
        assertEquals("New Document(1)", ((EditText) phone.view("newDocNameET", 0)).getText().toString());
        phone.step("dialog positive");
        assertEquals("New Document(1)", title(phone));
        assertEquals(View.INVISIBLE, GalleryView.documentsListView.getVisibility());
        // The new document is listed next to the first, and the list closes on confirm.
        assertEquals(2, GalleryView.galleryListAdapter.items.size());
        shoot(phone, b);
        // The second round lands in the new document and its own originals folder, while the first
        // document's original stays put.
        assertArrayEquals(bytes(b.getPath()), bytes(root() + "New Document(1)/000.jpg"));
        assertArrayEquals(bytes(b.getPath()), bytes(root() + "Originals/New Document(1)/000.jpg"));
        assertArrayEquals(bytes(a.getPath()), bytes(root() + "Originals/New Document/000.jpg"));

        phone.step("tap fiveLine");
        phone.step("tap galleryListRow 0");
        assertEquals("New Document", title(phone));
        assertEquals(1, GalleryView.pages.size());
        // Opening row 0 reloads that document's pages from its own folder.
        assertEquals(root() + "New Document/000.jpg", GalleryView.pages.get(0).getPath());

        // This name is already taken, so that document is opened instead of a new one being added:
        // still two items, and its single page.
        newDocument(phone, "New Document(1)");
        assertEquals("New Document(1)", title(phone));
        assertEquals(2, GalleryView.galleryListAdapter.items.size());
        assertEquals(1, GalleryView.pageCount);
    }

    @Test
    public void renameMovesBothFoldersAndRefusesATakenName() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        batchMode(phone);
        newDocument(phone, "Other");
        shoot(phone, photo("a.jpg", Color.WHITE));

        phone.step("tap topOfDocsView");
        phone.step("type newDocumentName New Document");
        phone.step("dialog positive");
        // The refused rename leaves the files where they were, and the name dialog stays open for
        // the next try.
        assertEquals("A document with this name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root() + "Other/000.jpg").exists());
        phone.step("type newDocumentName Bills");
        phone.step("dialog positive");
        phone.step("tap topOfDocsView");
        phone.step("type newDocumentName Receipts");
        phone.step("dialog positive");

        assertEquals("Receipts", title(phone));
        assertEquals("Receipts", GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).getName());
        assertTrue(new File(root() + "Receipts/000.jpg").exists());
        assertTrue(new File(root() + "Originals/Receipts/000.jpg").exists());
        // After Bills → Receipts, neither Bills folder is left, so each rename moves both folders.
        assertFalse(new File(root() + "Bills").exists());
        assertFalse(new File(root() + "Originals/Bills").exists());

        // a percent sign in the name is not read as a format
        phone.step("tap topOfDocsView");
        phone.step("type newDocumentName Sale 50%");
        phone.step("dialog positive");
        shoot(phone, photo("b.jpg", Color.YELLOW));
        // With the % name, the next shot is numbered 001 after the existing 000, and the pages are
        // listed from the renamed folder.
        assertTrue(new File(root() + "Sale 50%/001.jpg").exists());
        assertEquals(2, GalleryView.pages.size());
    }

    @Test
    public void aPlainRenameDoesNotRepeatTheLastExport() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        batchMode(phone);
        shoot(phone, photo("a.jpg", Color.WHITE));
        phone.step("tap galleryPdfBtn");
        phone.step("menu saveDocumentToSD");
        phone.step("tap buttonSaveInSettingsPath");
        phone.step("dialog positive");
        // A save to the settings path writes exactly one PDF there and opens no share chooser.
        File pdfs = new File(GalleryView.pdfSavePath);
        assertEquals(1, pdfs.list().length);
        assertFalse(phone.intents().toString(), phone.intents().toString().contains("CHOOSER"));

        phone.step("tap topOfDocsView");
        phone.step("type newDocumentName Bills");
        phone.step("dialog positive");
        // The rename leaves the PDF folder at one file while moving the pages.
        assertEquals(1, pdfs.list().length);
        assertTrue(new File(root() + "Bills/000.jpg").exists());
    }

    @Test
    public void deleteRemovesTheMarkedDocumentsFolders() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        batchMode(phone);
        shoot(phone, photo("a.jpg", Color.WHITE));
        newDocument(phone, "Other");
        shoot(phone, photo("b.jpg", Color.YELLOW));

        phone.step("tap fiveLine");
        // The first tap turns on marking, and the second, after row 0 is checked, asks to delete.
        phone.step("tap deleteDocumentsBtn");
        phone.step("tap galleryListCheck 0");
        phone.step("tap deleteDocumentsBtn");
        phone.step("dialog positive");

        assertFalse(new File(root() + "New Document").exists());
        assertFalse(new File(root() + "Originals/New Document").exists());
        assertEquals(1, GalleryView.galleryListAdapter.items.size());
        // With the first document gone, the remaining "Other" becomes index 0, and the list
        // returns to its root view.
        assertEquals(0, GalleryView.currentDocIndex);
        assertEquals("Other", GalleryView.galleryListAdapter.items.get(0).getName());
        assertTrue(new File(root() + "Other/000.jpg").exists());
        assertTrue(DocumentsListView.isRootView);
    }
}
