/*
 * Maps the save popup menu onto the edit view. The save-changes item and the
 * save-to-current-document item both save the current page, and the SD item opens the share
 * dialog. Other ids return false, so the event is not consumed.
 */
package com.alreno.photoscannerpdftrial;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.saomiaowang.dlg.R;

class SaveMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final EditModeView editView;

    SaveMenuItemClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.saveChanges:
                       this.editView.saveCurrentPage();
                return true;
            case R.id.saveToCurrentDoc:
                this.editView.saveCurrentPage();
                return true;
            case R.id.saveToSD:
                this.editView.showShareDialog();
                return true;
            default:
                return false;
        }

    }
}
