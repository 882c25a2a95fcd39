/*
 * On a dialog click, hides the filter view, opens the gallery, and refreshes the grid if the
 * gallery dialog is showing. When the gallery has no pages and the hello screen is hidden, it
 * shows that screen and sets MainScreen.pendingGalleryHide. A NumberFormatException skips the
 * remaining steps and is swallowed.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.view.View;

class RefreshGalleryClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    RefreshGalleryClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            this.editView.hideFilterView(true);
            this.editView.openGallery();
            if (GalleryView.isDialogShown) {
                GalleryView.gridAdapter.notifyDataSetChanged();
            }
            if ((GalleryView.helloScreenView.getVisibility() == View.INVISIBLE) && (GalleryView.pageCount == 0)) {
                GalleryView.helloScreenView.setVisibility(View.VISIBLE);
                MainScreen.pendingGalleryHide = true;
            }
        }catch(NumberFormatException x){
            //nothing
        }
    }
}
