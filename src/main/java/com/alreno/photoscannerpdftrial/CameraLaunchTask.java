/*
 * Runs a camera launch as a background task: onPreExecute hides the settings panel if it is
 * visible and shows the loading dialog, doInBackground calls startCamera, and onPostExecute
 * dismisses GalleryView.progressDialog. startCamera acts only when showHints is set: with no
 * active session it just sets MainScreen.imageReady, otherwise it starts the GalleryView's
 * cameraIntent through the parent activity. With showHints cleared it shows the
 * camera-not-released message instead.
 */
package com.alreno.photoscannerpdftrial;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

public class CameraLaunchTask extends AsyncTask<Void, Void, Void> {
    final GalleryView curGalleryView;

    public CameraLaunchTask(GalleryView galleryView) {
        this.curGalleryView = galleryView;
    }

    /**
     * Does nothing while EditModeView.textEditMode is set. screenOrientation 1 locks portrait, 0
     * landscape; other values leave orientation as it is.
     */
    protected Void startCamera(Void... params){
        if(!EditModeView.textEditMode) {
            if (MainScreen.screenOrientation == 1)
                MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (MainScreen.screenOrientation == 0)
            MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(MainScreen.showHints) {
                if (!MainScreen.sessionActive) {
                    MainScreen.imageReady = true;
                } else {
                    // The result comes back to the parent activity tagged with request code 3,
                    // while PickImagesTask uses 1 for its image picker.
                    curGalleryView.parentActivity.startActivityForResult(curGalleryView.cameraIntent, 3);
                }
            }else curGalleryView.showToastResource(R.string.messageCameraIsNotReleased,Gravity.TOP,Toast.LENGTH_LONG);
        }
        return null;
    }
    protected void onCameraFinished(Void result){
        GalleryView.progressDialog.dismiss();
    }
    @Override
    protected Void doInBackground(Void... params) {
        return startCamera(params);
    }
    @Override
    protected void onPostExecute(Void v) {
        onCameraFinished(v);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(GalleryView.settingsView.getVisibility() == View.VISIBLE)
            GalleryView.settingsView.setVisibility(View.INVISIBLE);
        curGalleryView.showLoadingDialog();
    }
}
