/*
 * Holds one document entry for the gallery list: its name, folder or image path, date text, page
 * count, a modified flag and a cached thumbnail. The thumbnail is set only by loadScaledBitmap, so
 * getThumbnail returns null until that has run.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DocumentItem
{
    private String name;
    private boolean modified;
    private String date;
    private int pageCount;
    private String path;
    private Bitmap thumbnail;

    public DocumentItem(String name, String path, String date, int pageCount) {
        this.name = name;
        this.modified = false;
        this.date = date;
        this.pageCount = pageCount;
        this.path = path;
    }

    /**
     * Decodes the file at path with inSampleSize 2, halving each dimension, in RGB_565, or uses
     * MainScreen.placeholderBitmap when path is null. It then scales to width w and keeps the
     * aspect ratio. Example: a 2000x3000 file decodes to 1000x1500, and w=200 gives scale 0.2 and
     * a 200x300 bitmap.
     */
    public Bitmap loadScaledBitmap(int w, int h)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPurgeable = true;
        options.inScaled = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap res = path != null ? BitmapFactory.decodeFile(path,options) : MainScreen.placeholderBitmap;
        // decodeFile returns null for a missing or undecodable file; the null then skips scaling
        // and is cached as the thumbnail.
        if(res != null) {
            float mScale = 1 * (float) w / (float) res.getWidth();
            res = Bitmap.createScaledBitmap(res, (int)(mScale * res.getWidth()), (int)(mScale * res.getHeight()), false);

        }
        thumbnail = res;
        return  res;
    }

    public String getName() {
        return name;
    }

    public void setPageCount(int pc) {pageCount = pc;}

    public void setName(String name) {this.name = name;}

    public void setModified (boolean mod) {modified = mod;}

    public void setPath (String pth) {path = pth;}

    public boolean isModified() { return modified; }

    public String getDate()
    {
        return date;
    }

    public void setDate (String date) {this.date = date; }

    public int getPageCount() {
        return pageCount;
    }

    public Bitmap getThumbnail(){return  thumbnail;}

}
