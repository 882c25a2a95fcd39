/*
 * Base for edit-mode tests. start() runs a first launch and stores each given photo through the
 * camera, crop editor and "save to current document" menu. The static helpers then read the stored
 * pages by path: their size from the header, and their share of dark pixels. The phone field is
 * shared by the helpers and the subclasses' steps.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Edit mode from the start: pages taken with the camera, then edited in the crop editor or the pager. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditBaseTest
{
    /**
     * Set by start(); subclasses may replace it with a new Phone over the same storage.
     */
    Phone phone;

    /**
     * With no photos, only the first run happens. Names ending in "page.jpg" get the perspective
     * button before saving, so they are stored cropped.
     */
    void start(String... photos) throws Exception
    {
        phone = Phone.firstRun(true);
        for (String photo : photos) {
            phone.step("tap galleryShotBtn");
            phone.step("camera " + photo);
            if (photo.endsWith("page.jpg")) {
                phone.step("tap emPerspectiveBtn");
            }
            phone.step("tap emSaveBtn");
            phone.step("menu saveToCurrentDoc");
        }
    }

    static String page(String name)
    {
        // Page files in the current document, such as "000.jpg", or thumbnails such as
        // "th001.jpg".
        return GalleryView.newDocPath + name;
    }

    static String size(String path)
    {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the header, so no pixels are held, and returns "widthxheight", such as
        // "1200x1600".
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth + "x" + o.outHeight;
    }

    static String photo(String name, int w, int h) throws Exception
    {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // A temp file whose name begins with `name`; the returned path goes straight into a
        // "camera" or "pick" step.
        File f = File.createTempFile(name, ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return f.getPath();
    }

    static int darkPixels(String path)
    {
        Bitmap b = BitmapFactory.decodeFile(path);
        int n = 0;
        // Samples every fourth row and column, about 120,000 samples on a 1200 × 1600 page. It
        // counts those whose red channel is below 80, so a blank white page gives 0.
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                n += Color.red(b.getPixel(x, y)) < 80 ? 1 : 0;
            }
        }
        return n;
    }

    String text(String id)
    {
        return ((TextView) phone.view(id, 0)).getText().toString();
    }
}
