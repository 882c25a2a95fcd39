/*
 * Hides the given view by setting it INVISIBLE rather than GONE, so it keeps its layout space, and
 * clears MainScreen.pendingGalleryHide on each click.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

// Called when the user clicks the hide button
class HideViewClickListener implements View.OnClickListener {
    final HelloScreenView2 owner;
    private final View targetView;

    HideViewClickListener(HelloScreenView2 view, View viewToHide) {
        owner = view;
        targetView = viewToHide;
    }

    public void onClick(View v) {
        targetView.setVisibility(View.INVISIBLE);
        MainScreen.pendingGalleryHide = false;
    }
}
