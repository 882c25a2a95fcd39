package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One page of the open document: its 0-based number, the page image (NNN.jpg), the thumbnail file
 * (thNNN.jpg) and the thumbnail last loaded for the grid.
 */
public class PageItem
{
    private int number;
    private String path;
    private String thumbPath;
    private Bitmap thumbnail;

    public PageItem(int number, String path, String thumbPath) {
        this.number = number;
        this.path = path;
        this.thumbPath = thumbPath;
    }

    /**
     * Decodes the thumbnail file in RGB_565 and scales it so the width equals w, keeping the
     * aspect ratio; h is not used. A missing file leaves the thumbnail null.
     */
    public void loadThumbnail(int w, int h)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap res = BitmapFactory.decodeFile(thumbPath, options);
        if(res != null) {
            float mScale = (float) w / (float) res.getWidth();
            res = Bitmap.createScaledBitmap(res, (int)(mScale * res.getWidth()), (int)(mScale * res.getHeight()), false);
        }
        thumbnail = res;
    }

    /**
     * A fresh decode of the thumbnail file, shown by the pager until the page itself is loaded.
     */
    public Bitmap getBitmap() {
        return BitmapFactory.decodeFile(thumbPath);
    }

    /**
     * The 1-based page number shown on the grid.
     */
    public String getTitle() {
        return Integer.toString(number + 1);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {this.number = number;}

    public String getPath() {
        return path;
    }

    public void setPath(String path) {this.path = path;}

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {this.thumbPath = thumbPath;}

    public Bitmap getThumbnail() {return thumbnail;}
}
