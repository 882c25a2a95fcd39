package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class ShowDialogClickListener implements DialogInterface.OnClickListener {
    final GalleryView galleryView;

    ShowDialogClickListener(GalleryView _galleryView) {
        super();
        galleryView=_galleryView;
    }

    /**
     * exportRunning (the save loop guard) is cleared before a new SaveProgressDialog replaces whatever
     * saveDialogHolder held.
     */
    public void onClick(DialogInterface dialog, int id) {
        galleryView.exportRunning=false;
        galleryView.saveDialogHolder = new SaveProgressDialog(galleryView, galleryView.getContext());
        galleryView.saveDialogHolder.show();
    }
}
