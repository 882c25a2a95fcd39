package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.saomiaowang.dlg.R;

/**
 * Back button. In text editing it undoes or discards edits behind the loading dialog when the text
 * image holds edits (the button then reads Cancel), and otherwise closes the open editor and
 * leaves text editing once none is open. Elsewhere it opens the back menu.
 */
class MainTouchListener implements View.OnTouchListener {

    final EditModeView editView;

    MainTouchListener(EditModeView editModeView) {
        this.editView = editModeView;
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
                return true;

            default:
                return false;
        }
    }
}
