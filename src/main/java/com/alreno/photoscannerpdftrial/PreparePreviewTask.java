/*
 * Prepares the page for OCR. The background step picks the bitmap to read (the preview if any
 * derived copy is in use, otherwise the source) and records its height and width in pageCursor and
 * pageWidth. On the UI thread it leaves busy mode, turns on OCR mode, starts OcrTask and starts a
 * ViewPoller thread. ViewPoller receives this task and a Handler bound to the UI thread.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;
import android.os.Handler;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class PreparePreviewTask extends AsyncTask<Void,Void,Void> {
    final EditModeView editView;
    PreparePreviewTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Void doInBackground(Void... params) {
        // This first assignment is always overwritten by the branch below.
        editView.cachedBitmap = Dimensions.previewBitmap;
        if(EditModeView.mainView.useFinalCopy == true || EditModeView.mainView.useEditedCopy == true || EditModeView.mainView.usingCropBitmap == true || EditModeView.mainView.usingScaledCopy == true){editView.cachedBitmap = Dimensions.previewBitmap;}
        else{editView.cachedBitmap = Dimensions.srcBitmap;}
        // Both dimensions come from the chosen bitmap, so they match the image handed to OcrTask
        // through cachedBitmap.
        EditModeView.pageCursor = editView.cachedBitmap.getHeight();
        EditModeView.pageWidth = editView.cachedBitmap.getWidth();
        editView.ocrPending = true;
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected void onPostExecute(Void result) {
        EditModeView.mainView.isBusy = false;
        EditModeView.mainView.isOcrMode = true;
        editView.ocrTask=new OcrTask(editView);
        editView.ocrTask.execute();
        // Created inside onPostExecute, which runs on the UI thread, so the Handler posts back to
        // the UI thread's looper.
        final Handler h = new Handler();
        Thread t = new Thread(new ViewPoller(this,h));
        t.start();
    }
    @Override
    protected void onCancelled() { }
}
