package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.saomiaowang.dlg.R;

/**
 * "Edit text" button. Outside text editing it starts text editing on the shown page, from mainView
 * or from the pager (returnToPager); inside, it is the text tool.
 */
class ToolbarTouchListener extends ButtonTouchListener {

    final EditModeView view;

    ToolbarTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            EditModeView.showSizeEditButtons();
            EditModeView.mainView.invalidate();
        } else {
            view.hideFilterView(true);
            view.returnToPager = EditModeView.mainView.getVisibility() == View.INVISIBLE;
            EditModeView.loadingDialog.setMessage(view.getContext().getString(R.string.progressDialogLoading));
            EditModeView.loadingDialog.show();
            new RefreshImageTask(view).execute();
        }
    }
}
