/*
 * Picks free names for a new folder or file, fits an image rectangle into bounds, and starts the
 * background PDF or JPG export tasks. Each task is handed this object, so the fields set before it
 * starts are what it reads.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.graphics.Rect;

import com.alreno.photoscannerpdftrial.DocumentItem;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;

import java.io.File;

public class ExportJob {
    DocumentItem document;
    boolean ready;
    int index;
    String jpgPath, pdfPath, dirPath, dir, name;

    /**
     * Probes path+name, then name(0), name(1) and so on, and returns the name with the last suffix
     * tried. path must end with a separator, since it is joined directly. If Doc and Doc(0) exist,
     * the loop stops at Doc(1) with counter 2 and returns Doc(1). If Doc is free, name comes back
     * unchanged.
     */
    public static String uniqueDirPath(String path, String name) {
        File dir0 = new File(path);
        File pdf = new File(path +name+"/");
        int counter = 0;
        if (dir0.exists() && dir0.isDirectory()) {
            while (pdf.exists()) {
                pdf = new File(path +name+"(" + Integer.toString(counter) + ")"+"/");
                counter++;
            }
        }
        if(counter!=0) name = name+"(" + Integer.toString(counter - 1) + ")";
        return name;
    }
    /**
     * Always adds a suffix and returns the name without the extension. With name(0).pdf taken and
     * name(1).pdf free, counter ends at 2 and name(1) is returned. A missing directory yields
     * name(0).
     */
    public static String uniqueFileName(String path, String fileName, String extension) {
        String pdfName = fileName + "(" + Integer.toString(0) + ")"+"."+extension;
        String pdfPath = path + pdfName;
        File pdf = new File(pdfPath);
        File dir = new File(path);
        int counter = 1;
        if (dir.exists()) {
            while (pdf.exists()) {
                pdfName = fileName + "(" + Integer.toString(counter) + ")"+"."+extension;
                pdfPath = path + pdfName;
                pdf = new File(pdfPath);
                counter++;
            }
        }
        return fileName + "(" + Integer.toString(counter - 1) + ")";
    }

    /**
     * Scales by the smaller bounds-to-size ratio and centres the result. With noUpscale, a ratio
     * of 1 or more keeps the original size. Bounds 200x100 and an image of 400x100 give ratio 0.5,
     * a 200x50 rect at left 0, top 25. A non-null rect is filled and returned instead of
     * allocating a new one.
     */
    public static Rect fitRect(int boundsWidth, int boundsHeight, int width, int height, boolean noUpscale, Rect rect) {
        double min = Math.min(((double) boundsWidth) / ((double) width), ((double) boundsHeight) / ((double) height));
        int fitHeight = (int) ((noUpscale && !(min < 1.0d)) ? (double) height : ((double) height) * min);
        int fitWidth = (int) ((noUpscale && !(min < 1.0d)) ? (double) width : min * ((double) width));
        int left = (boundsWidth - fitWidth) >> 1;
        int top = (boundsHeight - fitHeight) >> 1;
        if (rect == null) {
            return new Rect(left, top, fitWidth + left, fitHeight + top);
        }
        rect.set(left, top, fitWidth + left, fitHeight + top);
        return rect;
    }

    public void startPdfExport(String dir, String name, String pdfName, DocumentItem doc) {
        document = doc;
        new File(dir).mkdirs();
        pdfPath = dir+pdfName+".pdf";
        // jpgPath is assigned only when captureStarted or isDialogShown holds, and the gallery
        // case wins when both do. Otherwise the earlier value stays.
        if(MainScreen.captureStarted) jpgPath = String.format(name+".jpg", 1);
        if(GalleryView.isDialogShown) jpgPath = String.format(name+".jpg", 0);
        // The task reads document, pdfPath and jpgPath from this object, so they are set first.
        new SinglePdfTask(this).execute(new Void[0]);
    }

    public void startJpgExport(String dir, String name) {
        this.name = name;
        this.dir = dir;
        // name and dir are stored before MultiPdfTask receives this object.
        new MultiPdfTask(this).execute(new Void[0]);
    }
}
