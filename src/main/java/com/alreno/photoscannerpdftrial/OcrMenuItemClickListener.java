/*
 * Handles the OCR popup menu: one item starts recognition on the edit view, and the other lists
 * the installed languages in the settings view.
 */
package com.alreno.photoscannerpdftrial;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.saomiaowang.dlg.R;

class OcrMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final EditModeView editView;

    OcrMenuItemClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.startOCR:
                // isLoading is raised before startOcr so that EditPageChangeListener's idle case
                // does not start a page reload while it is set.
                EditModeView.isLoading = true;
                this.editView.startOcr();
                return true;
            case R.id.changeOCRlanguage:
                GalleryView.settingsView.showInstalledLanguages();
                return true;
            default:
                return false;
        }
    }
}
