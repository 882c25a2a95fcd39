/*
 * Waits about 600 ms after a page change and then starts LoadScaledImageTask, but only if
 * auto-rotate is still on, the same page is still current and no load has begun. The background
 * step returns 1 to request the load and 0 otherwise. onPostExecute checks isLoading again on the
 * UI thread before starting the load.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

class DelayedLoadTask extends AsyncTask<Integer, Void, Integer> {
    final EditModeView editView;
    DelayedLoadTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Integer doInBackground(Integer... param) {
        int currentPageIndex = GalleryView.currentPageIndex;
        if (editView.autoRotate == true && currentPageIndex == GalleryView.currentPageIndex && EditModeView.isLoading == false) {
            // wait a moment, then load only if the same page is still shown
            for (long i = 0; i < 501; i += 100) {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e) {e.printStackTrace();}
            }
            // This second check compares the index captured before the wait, so swiping to another
            // page during the pause cancels the load.
            if (editView.autoRotate == true && currentPageIndex == GalleryView.currentPageIndex && EditModeView.isLoading == false) {
                return 1;
            }
        }
        return 0;
    }
    @Override
    protected void onPreExecute() {}
    @Override
    protected void onPostExecute(Integer bitmap) {
        // A load may have started between the background check and this callback, so isLoading is
        // read once more here.
        if(bitmap==1 && EditModeView.isLoading == false){
            new LoadScaledImageTask(editView).execute();
        }
    }
}
