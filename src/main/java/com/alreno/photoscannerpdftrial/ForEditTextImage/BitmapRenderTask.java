/*
 * Burns the current edit into the full-size bitmap off the UI thread, then shows a reduced copy.
 * onPreExecute shows the shared loading dialog and marks the image edited. doInBackground draws
 * either the brush path or the decoded source image onto srcBitmap or previewBitmap, chosen by
 * useFirstBitmap. onPostExecute puts a copy shrunk by defaultBottomRatio into previewView, closes
 * the dialog and redraws mainView; the bitmaps, dialog and decode options are static fields shared
 * with other classes.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

    class BitmapRenderTask extends AsyncTask<Void,Void,Void> {

        private final EditTextImage image;

        BitmapRenderTask(EditTextImage image) {
            this.image = image;
        }

        protected Void renderInBackground(Void... voids) {
            // The canvas writes straight into the shared bitmap, so the drawing stays in it after
            // the task; the bitmap must be mutable or the Canvas constructor throws.
            Canvas canvas = new Canvas(image.useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap);
            if (image.editing) {
                float W, H, left, top;
                if (image.useCropRect) {
                    // W and H are bitmap pixels per view pixel; with a crop they map the view onto
                    // clipRect. A 500-wide clipRect over a 1000-wide view gives W = 0.5, and with
                    // clipRect.left 200, selection left 300 and origin x 100, left = 200 + 0.5 *
                    // 200 = 300.
                    W = image.clipRect.width() / (float) image.viewWidth;
                    H = image.clipRect.height() / (float) image.viewHeight;
                    left = image.clipRect.left + W * (image.selectionRect.left - image.imageTransform.origin.x);
                    top = image.clipRect.top + H * (image.selectionRect.top - image.imageTransform.origin.y);
                } else {
                    // Without a crop the whole bitmap spans the view: a 2000-pixel bitmap in a
                    // 1000-pixel view gives W = 2, so the same 200-pixel offset lands at x = 400.
                    W = (float) (image.useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) / (float) image.viewWidth;
                    H = (float) (image.useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) / (float) image.viewHeight;
                    left = W * (image.selectionRect.left - image.imageTransform.origin.x);
                    top = H * (image.selectionRect.top - image.imageTransform.origin.y);
                }
                // Each factor is the selection's share of the container times W, e.g. 500/1000 * 2
                // = 1.0. scalePath changes the editor's own path and stroke width in place, then
                // shifts it by left/top, so afterwards the path is in bitmap coordinates.
                image.strokeEditor.scalePath((image.selectionRect.right - image.selectionRect.left) / (float) image.containerWidth,
                        (image.selectionRect.bottom - image.selectionRect.top) / (float) image.containerHeight, W, H, left, top);
                canvas.drawPath(image.strokeEditor.getPath(), image.strokeEditor.getPaint());
            } else {
                RectF r = new RectF();
                if (image.useCropRect) {
                    float W = image.clipRect.width() / (float) image.viewWidth;
                    float H = image.clipRect.height() / (float) image.viewHeight;
                    float left = image.clipRect.left + W * (image.selectionRect.left - image.imageTransform.origin.x);
                    // In the cropped case the far edges come from boxWidth and boxHeight, not from
                    // selectionRect's right and bottom.
                    float right = left + W * image.boxWidth;
                    float top = image.clipRect.top + H * (image.selectionRect.top - image.imageTransform.origin.y);
                    float bottom = top + H * image.boxHeight;

                    r.set(left, top, right, bottom);
                } else {
                    float W = (float) (image.useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) / (float) image.viewWidth;
                    float H = (float) (image.useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) / (float) image.viewHeight;
                    float left = W * (image.selectionRect.left - image.imageTransform.origin.x);
                    float top = H * (image.selectionRect.top - image.imageTransform.origin.y);
                    float right = W * (image.selectionRect.right - image.imageTransform.origin.x);
                    float bottom = H * (image.selectionRect.bottom - image.imageTransform.origin.y);
                    r.set(left, top, right, bottom);
                }
                // The options object is shared, so both settings are set again before each decode;
                // a sample size of 1 asks for the full-resolution image.
                EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                EditModeView.decodeOptions.inSampleSize = 1;
                // A null source rectangle draws the whole decoded image stretched to fill r.
                canvas.drawBitmap(BitmapFactory.decodeFile(MainScreen.sourceImagePath, EditModeView.decodeOptions), null, r, null);
            }
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute; createScaledBitmap returns a new bitmap
         * with filtering off, leaving the shared bitmap at full size.
         */
        protected void showRenderedBitmap(Void result) {
            Dimensions.previewView.setImageBitmap(Bitmap.createScaledBitmap(image.useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap,
                    (int) ((image.useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) * MainScreen.defaultBottomRatio),
                    (int) ((image.useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) * MainScreen.defaultBottomRatio), false));
            EditModeView.loadingDialog.dismiss();
            EditModeView.mainView.invalidate();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return renderInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showRenderedBitmap(aVoid);
        }

        @Override
        protected void onPreExecute() {
            EditModeView.loadingDialog.setTitle(EditModeView.mainView.getContext().getString(R.string.progressDialogLoading));
            EditModeView.loadingDialog.show();
            image.edited = true;
        }
    }
