package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void firstRunOpensTheGalleryWithOneDocument() throws Exception
    {
        Phone phone = Phone.firstRun(true);

        assertTrue(phone.activity() instanceof MainScreen);
        assertTrue(new File(GalleryView.recentPagesPath).isDirectory());
        assertEquals(1, GalleryView.galleryListAdapter.items.size());
        assertTrue(new File(GalleryView.newDocPath).isDirectory());
        assertEquals(GalleryView.newDocName, ((TextView) phone.view("topOfDocsView", 0)).getText().toString());
        assertNotNull(GalleryView.settingsView);
        assertTrue(MainScreen.galleryView.isLayoutReady);
    }
}
