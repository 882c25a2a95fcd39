/*
 * Handles touches on an edit-mode button, using shared state in EditModeView. Pressing highlights
 * the button and may show the loading dialog. Releasing restores black and starts work picked in a
 * fixed priority: first a busy rotation helper, then a pending render, then the frozen text image,
 * then the size, rotate, color and filter flags, then text edit mode, and last the save menu. The
 * size, rotate and color tasks, and the frozen-image task, finish on the main thread and dismiss
 * the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForEditTextImage.EditTextImage;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;
import com.saomiaowang.dlg.R;

class EditModeTouchListener3 implements View.OnTouchListener {
    final EditModeView editView;

    EditModeTouchListener3(EditModeView editView) {
        this.editView = editView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only ACTION_DOWN and ACTION_UP are handled; moves, cancels and any other action fall
        // through and return false.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(Color.parseColor("#33B5E5"));
                // The dialog is shown on press only when text edit mode is on and some edit flag
                // is set, which are the cases where the release starts a mode task.
                if (editView.textEditMode && (editView.sizeEditing || editView.rotateEditing || editView.colorEditing || editView.filterEditing)) {
                    editView.loadingDialog.setMessage(editView.getContext().getString(R.string.progressDialogLoading));
                    editView.loadingDialog.show();
                }
                // Returning true for the down event is what makes Android deliver the matching
                // ACTION_UP to this listener.
                return true;

            case MotionEvent.ACTION_UP:
                view.setBackgroundColor(Color.BLACK);
                if (editView.pager.rotationHelper.busy) {
                    // Applies the pending rotation to the drawing fragment of the pager's current
                    // page, looked up by the current item index in the adapter's static fragment
                    // list.
                    editView.pager.rotationHelper.applyRotation((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(editView.pager.getCurrentItem()));
                } else if (EditModeView.mainView.isRendering) {
                    // The rendering flag is cleared before the save thread starts, so the next
                    // release is not treated as another render.
                    EditModeView.mainView.isRendering = false;
                    editView.loadingDialog.setMessage(editView.getContext().getString(R.string.messageSave));
                    editView.loadingDialog.show();
                    (new Thread(editView.postRunnable)).start();
                } else {
                    if (EditTextImage.frozen) {
                        // The frozen text image takes priority over every edit flag, so no mode
                        // task runs while it is set.
                        new FirstModeTask(this).execute();
                    } else {
                        if (editView.sizeEditing || editView.rotateEditing || editView.colorEditing || editView.filterEditing) {
                            // only one edit mode is applied per release
                            if (editView.sizeEditing)
                                new SecondModeTask(this).execute();
                            else if (editView.rotateEditing)
                                new ThirdModeTask(this).execute();
                            else if (editView.colorEditing)
                                new FourthModeTask(this).execute();
                            else if (editView.filterEditing)
                                new ApplyEditTask(this).execute();
                            // This runs whichever mode task was chosen above, so an edited text
                            // image gets a ProcessImageTask in addition to that task.
                            if (EditModeView.mainView.textImage.edited) {
                                new ProcessImageTask(this).execute();
                            }
                        } else if (editView.textEditMode) {
                            // With text edit mode on but no edit flag set, the release scales the
                            // image instead of opening the save menu.
                            new ScaleImageTask(editView).execute();
                        } else {
                            ///only save mode
                            editView.showSaveMenu(view);
                        }
                    }
                }

                return true;
        }

        return false;
    }
}
