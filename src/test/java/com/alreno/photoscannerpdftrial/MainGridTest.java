/*
 * Tests deleting and moving pages in the current document's page grid. Each test shoots four
 * solid-colour photos in batch mode, then taps each page's row views and compares the document's
 * files on disk after every change. fourPages fills shots, which assertPages reads by index, so it
 * must run first in each test.
 */
package com.alreno.photoscannerpdftrial;

import static com.alreno.photoscannerpdftrial.MainCaptureTest.batchMode;
import static com.alreno.photoscannerpdftrial.MainCaptureTest.bytes;
import static com.alreno.photoscannerpdftrial.MainCaptureTest.photo;
import static com.alreno.photoscannerpdftrial.MainCaptureTest.shoot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainGridTest
{
    /**
     * Photos in the order they were shot. assertPages turns its indexes into this array to get the
     * bytes each page should have.
     */
    private File[] shots;

    private Phone fourPages() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        batchMode(phone);
        shots = new File[] {photo("a.jpg", Color.WHITE), photo("b.jpg", Color.YELLOW), photo("c.jpg", Color.CYAN),
                photo("d.jpg", Color.GREEN)};
        shoot(phone, shots);
        return phone;
    }

    /** Scrolls the grid to the page's row when it is not on screen, then taps a view of that row. */
    private static void tapPage(Phone phone, String id, int page) throws Exception
    {
        GridView grid = MainScreen.galleryView.pageGrid;
        // Grid child views exist only for the visible rows. A page outside the first..last visible
        // range must be scrolled into view and settled before it can be tapped.
        if (page < grid.getFirstVisiblePosition() || page > grid.getLastVisiblePosition()) {
            grid.setSelection(page);
            phone.settle();
        }
        // The tap index counts from the first visible row. For example, with row 2 first on
        // screen, page 3 is child 1.
        phone.step("tap " + id + " " + (page - MainScreen.galleryView.pageGrid.getFirstVisiblePosition()));
    }

    /** The document's pages and originals are exactly the given shots, in this order. */
    private void assertPages(int... order) throws Exception
    {
        for (int i = 0; i < order.length; i++) {
            byte[] shot = bytes(shots[order[i]].getPath());
            assertArrayEquals("page " + i, shot, bytes(String.format(GalleryView.newDocPath + "%03d.jpg", i)));
            assertArrayEquals("original " + i, shot, bytes(String.format(GalleryView.originalDocPath + "%03d.jpg", i)));
        }
        // Neither the next-numbered page nor its th-prefixed thumbnail may exist. This shows the
        // files after a deleted page were renumbered to close the gap.
        assertFalse(new File(String.format(GalleryView.newDocPath + "%03d.jpg", order.length)).exists());
        assertFalse(new File(String.format(GalleryView.newDocPath + "th%03d.jpg", order.length)).exists());
        assertEquals(order.length, GalleryView.pageCount);
        assertEquals(order.length, GalleryView.gridAdapter.getCount());
    }

    @Test
    public void deletedPagesCloseTheGapWithAndWithoutTheQuestion() throws Exception
    {
        Phone phone = fourPages();
        tapPage(phone, "deleteView", 1);
        // The negative answer keeps all four pages. The positive answer then removes page 1
        // (b.jpg), leaving a, c, d.
        phone.step("dialog negative");
        assertPages(0, 1, 2, 3);
        tapPage(phone, "deleteView", 1);
        phone.step("dialog positive");
        assertPages(0, 2, 3);

        // With deleteFast on there is no question, so the single tap deletes page 0 at once.
        phone.step("tap gallerySettingsBtn");
        phone.step("tap deleteFast");
        phone.step("tap On");
        phone.step("tap gallerySettingsBtn");
        tapPage(phone, "deleteView", 0);
        assertPages(2, 3);
        assertEquals(2, GalleryView.galleryListAdapter.items.get(0).getPageCount());
    }

    @Test
    public void aMovedPageTakesItsNewPlace() throws Exception
    {
        Phone phone = fourPages();
        // A move takes two taps: mark the page, then tap the target thumbnail. Page 0 (a) dropped
        // at 2 gives b, c, a, d.
        tapPage(phone, "moveView", 0);
        tapPage(phone, "thumbImage", 2);
        assertPages(1, 2, 0, 3);
        // Indexes are current positions. Page 3 (d) moved to the front shifts the rest right: d,
        // b, c, a.
        tapPage(phone, "moveView", 3);
        tapPage(phone, "thumbImage", 0);
        assertPages(3, 1, 2, 0);
    }
}
