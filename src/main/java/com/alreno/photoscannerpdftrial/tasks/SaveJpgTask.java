/*
 * Saves the current page as a JPEG in the background. saveJpg takes the image from the editor
 * state or decodes the page file, and stamps two text lines in the bottom-right corner when ads
 * are not allowed. It then compresses the image to the owner's path. The capture and
 * gallery-dialog cases run the same steps one after the other, so with both flags set the file is
 * written twice. showSaveResult then hides the progress bar and reports the path or an error in a
 * toast.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.alreno.photoscannerpdftrial.PageItem;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Background task that writes the current page as a JPEG to the owner's path, with the edit
 * screen's progress bar shown while it runs.
 */
class SaveJpgTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Supplies path, the target file that both branches write and the success toast shows.
     */
    final ImageExporter owner;
    /**
     * Set by either branch's catch and read on the UI thread after the run.
     */
    private boolean writeFailed;

    SaveJpgTask(ImageExporter jpgSaver) {
        owner = jpgSaver;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before the work starts; showSaveResult hides it again.
        EditModeView.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the worker thread. Each enabled branch opens path and overwrites it. Exceptions
     * are printed and swallowed, so a failed write still reaches onPostExecute.
     */
    protected Void saveJpg(Void... params) {
        //save new JPG
        if(MainScreen.captureStarted) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(owner.path);
                Bitmap image;
                // With the editor visible, any pending edit, crop, scale or redraw flag selects
                // the preview bitmap; otherwise the source bitmap is written.
                if (EditModeView.mainView.getVisibility() == View.VISIBLE) {
                    if (EditModeView.mainView.useFinalCopy || EditModeView.mainView.useEditedCopy || EditModeView.mainView.usingCropBitmap
                            || EditModeView.mainView.usingScaledCopy || EditModeView.mainView.needsRedraw) {
                        image = Dimensions.previewBitmap;
                    } else {
                        image = Dimensions.srcBitmap;
                    }
                }else {
                    // The shared decode options are changed in place so the page file is read at
                    // full resolution. If decoding returns null, the compress call throws and
                    // writeFailed is set.
                    EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    EditModeView.decodeOptions.inSampleSize = 1;
                    image = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
                }
                if(!MainScreen.adsAllowed) {
                    // The copy is mutable and ARGB_8888, as a Canvas needs, so the stamp never
                    // touches the editor's bitmaps.
                    image = image.copy(Bitmap.Config.ARGB_8888, true);
                    final float scale = MainScreen.editModeView.getResources().getDisplayMetrics().density;
                    Canvas canvas = new Canvas(image);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.rgb(61, 61, 61));
                    // Text size is 20 times the display density, so 40 pixels at density 2.
                    paint.setTextSize((int) (20 * scale));
                    paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
                    Rect textBound = new Rect();
                    String text = "***Trial Version***";
                    paint.getTextBounds(text, 0, text.length(), textBound);
                    // Each line ends at the right edge. The first baseline sits one text height
                    // above the bottom, and the second line is raised by its own height above
                    // that.
                    canvas.drawText(text, image.getWidth() - textBound.width(), image.getHeight() - textBound.height(), paint);
                    Rect textBound1 = new Rect();
                    String text1 = "PDF Scanner FREE";
                    paint.getTextBounds(text1, 0, text1.length(), textBound1);
                    canvas.drawText(text1, image.getWidth() - textBound1.width(), image.getHeight() - textBound.height() - textBound1.height(), paint);
                }
                // Quality 100 is the highest JPEG quality. The stream is flushed here and is closed
                // in the finally block even when an exception occurred earlier.
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                writeFailed = true;
                e.printStackTrace();
            } finally {
                MainScreen.closeQuietly(out);
            }
        }
        // Repeats the capture branch for the gallery dialog; if captureStarted was also set, this
        // write replaces the first.
        if(GalleryView.isDialogShown) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(owner.path);
                Bitmap image;
                if (EditModeView.mainView.getVisibility() == View.VISIBLE) {
                    if (EditModeView.mainView.useFinalCopy || EditModeView.mainView.useEditedCopy || EditModeView.mainView.usingCropBitmap
                            || EditModeView.mainView.usingScaledCopy || EditModeView.mainView.needsRedraw) {
                        image = Dimensions.previewBitmap;
                    } else {
                        image = Dimensions.srcBitmap;
                    }
                } else {
                    EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    EditModeView.decodeOptions.inSampleSize = 1;
                    image = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
                }
                if(!MainScreen.adsAllowed) {
                    image = image.copy(Bitmap.Config.ARGB_8888, true);
                    final float scale = MainScreen.editModeView.getResources().getDisplayMetrics().density;
                    Canvas canvas = new Canvas(image);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.rgb(61, 61, 61));
                    paint.setTextSize((int) (20 * scale));
                    paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
                    Rect textBound = new Rect();
                    String text = "***Trial Version***";
                    paint.getTextBounds(text, 0, text.length(), textBound);
                    canvas.drawText(text, image.getWidth() - textBound.width(), image.getHeight() - textBound.height(), paint);
                    Rect textBound1 = new Rect();
                    String text1 = "PDF Scanner FREE";
                    paint.getTextBounds(text1, 0, text1.length(), textBound1);
                    canvas.drawText(text1, image.getWidth() - textBound1.width(), image.getHeight() - textBound.height() - textBound1.height(), paint);
                }
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                writeFailed = true;
                e.printStackTrace();
            } finally {
                MainScreen.closeQuietly(out);
            }
        }
        return null;
    }
    //Toast stuff
    protected void showSaveResult(Void result) {
        // Runs on the UI thread through onPostExecute and hides the progress bar before reporting.
        EditModeView.progressBar.setVisibility(View.GONE);//hide progress bar
        File file = new File(owner.path);
        // A new File is never null, so only writeFailed picks the message. If neither flag was set
        // in saveJpg, nothing was written, yet the path is still reported as saved.
        if (file != null && !writeFailed) {
            Toast saveToast = Toast.makeText(MainScreen.editModeView.getContext(),
                    new StringBuilder(MainScreen.editModeView.getResources().getString(R.string.messageForSuccSaveJPGinSD)).append(owner.path).toString(), Toast.LENGTH_SHORT);
            saveToast.setGravity(Gravity.CENTER, 0, 0);
            saveToast.show();
        }
        else{
            Toast saveToast = Toast.makeText(MainScreen.editModeView.getContext(), "Error 1", Toast.LENGTH_SHORT);
            saveToast.setGravity(Gravity.CENTER, 0, 0);
            saveToast.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The callbacks only delegate, so saveJpg runs on the worker thread and showSaveResult on
        // the UI thread.
        return saveJpg(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showSaveResult(aVoid);
    }
}
