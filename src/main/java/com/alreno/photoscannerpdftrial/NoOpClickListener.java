/*
 * Dialog button handler that does nothing; clicking only closes the dialog as usual.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final GalleryView galleryView;

    NoOpClickListener(GalleryView _galleryView) {
        super();
        galleryView=_galleryView;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
