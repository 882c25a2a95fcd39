/*
 * Opens a system chooser for picking images from a background task. onPreExecute hides the
 * settings panel if it is visible; openPicker then, unless text editing or renaming is in
 * progress, applies the orientation lock and starts an ACTION_GET_CONTENT intent for any image
 * type with request code 1, whose result returns to the parent activity. onPickerFinished does
 * nothing.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.View;

public class PickImagesTask extends AsyncTask<Void, Void, Void> {
    final GalleryView curGalleryView;
    public PickImagesTask(GalleryView galleryView) {
        this.curGalleryView = galleryView;
    }

    protected Void openPicker(Void... params){
        if(!EditModeView.textEditMode && !curGalleryView.isRenaming) {
            // screenOrientation 1 locks portrait and 0 landscape; any other value leaves the
            // orientation unchanged.
            if (MainScreen.screenOrientation == 1)
                MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (MainScreen.screenOrientation == 0)
                MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            curGalleryView.parentActivity.startActivityForResult
                    (Intent.createChooser(intent,"Select Pictures"),1);
        }
        return null;
    }

    protected void onPickerFinished(Void result){}

    @Override
    protected Void doInBackground(Void... params) {
        return openPicker(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onPickerFinished(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(GalleryView.settingsView.getVisibility() == View.VISIBLE)
            GalleryView.settingsView.setVisibility(View.INVISIBLE);
    }

}
