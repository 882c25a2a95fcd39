package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.saomiaowang.dlg.R;

/**
 * "Edit text" button. Outside text editing it starts text editing on the shown page, from mainView
 * or from the pager (returnToPager); inside, it is the text tool.
 */
class ToolbarTouchListener implements View.OnTouchListener {

    final EditModeView view;

    ToolbarTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                return true;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.BLACK);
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
                return true;

            default:
                return false;
        }
    }
}
