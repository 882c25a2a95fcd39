/*
 * Dialog button handler that copies the shared static GalleryView.newDocName into the gallery
 * view's defaultDocName when pressed.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class ConfirmNameListener implements DialogInterface.OnClickListener {
    final GalleryView galleryView;

    ConfirmNameListener(GalleryView galleryview)
    {
        this.galleryView = galleryview;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        galleryView.defaultDocName=GalleryView.newDocName;
    }
}
