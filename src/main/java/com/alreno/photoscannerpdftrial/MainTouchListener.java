package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.saomiaowang.dlg.R;

/**
 * Back button. In text editing it undoes or discards edits behind the loading dialog when the text
 * image holds edits (the button then reads Cancel), and otherwise closes the open editor and
 * leaves text editing once none is open. Elsewhere it opens the back menu.
 */
class MainTouchListener extends ButtonTouchListener {

    final EditModeView editView;

    MainTouchListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            if (EditModeView.mainView.textImage.edited) {
                EditModeView.loadingDialog.setMessage(editView.getContext().getString(R.string.progressDialogLoading));
                EditModeView.loadingDialog.show();
                new DismissProgressTask(this).execute();
            } else {
                new MainScreenRefreshTask(this).execute();
            }
        } else {
            editView.showBackMenu(v);
        }
    }
}
