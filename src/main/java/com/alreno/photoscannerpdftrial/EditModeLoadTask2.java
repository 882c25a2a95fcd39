/*
 * Runs in two AsyncTask phases. Off the UI thread it pins the requested orientation to the current
 * one and clears the edit-mode flags. Then, in onPostExecute on the UI thread, it creates a new
 * LoadEditImageTask, sets gallery.editImagePath to the selected page's image before starting that
 * task, and finally relabels the buttons.
 */
package com.alreno.photoscannerpdftrial;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

/**
 * Prepares edit mode for the page at GalleryView.currentPageIndex by fixing orientation, resetting edit
 * flags and starting LoadEditImageTask. Afterwards it relabels the edit buttons.
 */
public class EditModeLoadTask2 extends AsyncTask<Void,Void,Void> {
    final GalleryView gallery;

    public EditModeLoadTask2(GalleryView galleryView) {
        this.gallery = galleryView;
    }

    protected Void loadInBackground(Void... params) {
        // A screenOrientation of 1 requests portrait and 0 requests landscape; any other value
        // leaves the requested orientation unchanged.
        if (MainScreen.screenOrientation==1)
            MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (MainScreen.screenOrientation==0)
            MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        EditModeView.resetAllFlags();

        return null;
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void showEditButtons(Void result){
        ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.crop);
        ((ImageView)EditModeView.shotButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.edit);
        ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
        ((TextView)EditModeView.shotButton.findViewById(R.id.textForButton)).setText(R.string.iconEdit);
        ((TextView)EditModeView.backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
    }

    /**
     * Delegates to loadInBackground, so onPostExecute only runs after the orientation request and
     * the flag reset have finished.
     */
    @Override protected Void doInBackground(Void[] data) {return this.loadInBackground(data);}
    @Override protected void onPostExecute(Void result) {
        // A new task is created on each run because an AsyncTask instance can be executed only
        // once.
        gallery.documentPager = new LoadEditImageTask(gallery);
        // currentPageIndex must be a valid index into GalleryView.pages; ThumbClickListener sets it on
        // tap.
        gallery.editImagePath = GalleryView.pages.get(GalleryView.currentPageIndex).getPath();
        gallery.documentPager.execute();
        this.showEditButtons(result);
    }
}
