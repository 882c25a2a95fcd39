/*
 * When the watched view gains focus, focus is passed straight on to the thumbnail holder's done
 * button; losing focus is ignored.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

class FocusRequestListener implements View.OnFocusChangeListener {
    final GalleryAdapter owner;

    FocusRequestListener(GalleryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.galleryView.thumbnailHolder.doneButton.requestFocus();
        }
    }
}
