package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.saomiaowang.dlg.R;

class SaveDoneRunnable implements Runnable {
    final ImageSaveTask task;

    SaveDoneRunnable(ImageSaveTask _task) {
        super();
        task=_task;
    }

    /**
     * Posted to the page grid after a save: scrolls to the last page, hides the edit view and
     * shows the save toast, or "Error 1" when the page could not be written.
     */
    public void run(){
        MainScreen.galleryView.pageGrid.setSelection(GalleryView.pageCount-1);
        task.view.selfRef.setVisibility(View.INVISIBLE);
        task.view.showToast(task.view.saveFailed ? "Error 1" : task.view.getContext().getString(R.string.messageSave));

    }
}
