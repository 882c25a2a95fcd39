/*
 * Click listener that ignores every click; it only keeps a reference to its GalleryAdapter.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final GalleryAdapter owner;

    EmptyClickListener(GalleryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        //!!! Do nothing !!!
    }
}
