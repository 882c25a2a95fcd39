/*
 * Handles the edit screen's popup menu: one item leaves edit mode, and the other resets every
 * filter setting.
 */
package com.alreno.photoscannerpdftrial;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.saomiaowang.dlg.R;

class EditMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final EditModeView editView;

    EditMenuItemClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.backToMainMenu:
                // With the edit view visible, an open gallery dialog leads to exitEditMode, and
                // otherwise the user is asked to confirm; when the edit view is hidden, a
                // FragmentRefreshTask runs instead.
                if (EditModeView.mainView.getVisibility() == View.VISIBLE && GalleryView.isDialogShown) {
                    this.editView.exitEditMode();
                } else if (EditModeView.mainView.getVisibility() == View.VISIBLE) {
                    this.editView.confirmLeaveEditMode();
                } else {
                        new FragmentRefreshTask().execute();

                }
                return true;
            case R.id.cancelAllChanges:
                // resetAll runs with updatesEnabled off, and the flag is set back to true straight
                // after.
                EditModeView.filterView.updatesEnabled = false;
                EditModeView.filterView.resetAll();
                EditModeView.filterView.updatesEnabled = true;

                return true;

            default:
                // Unknown ids return false, so the menu event is not consumed.
                return false;
        }

    }
}
