/*
 * Touch handler for an edit mode button that highlights it on press and, on release, turns it
 * black and acts on the shared edit state. In text edit mode a release redoes freehand when
 * frozen, otherwise widens the stroke, widens the white stroke or grows text by the active flag,
 * ignores rotation, and else updates corners and enters text edit. Outside text edit it exits edit
 * mode if the gallery dialog shows, then takes a photo.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForEditTextImage.EditTextImage;

class EditModeTouchListener2 implements View.OnTouchListener {


    final EditModeView view;

    EditModeTouchListener2(EditModeView view) {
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
                    if (EditTextImage.frozen) {
                        EditModeView.mainView.textImage.redoFreehand();
                    } else if (EditModeView.colorEditing) {
                        EditModeView.mainView.textImage.increaseStrokeWidth();
                    } else if (EditModeView.filterEditing) {
                        EditModeView.mainView.textImage.increaseWhiteStrokeWidth();
                    } else if (EditModeView.sizeEditing) {
                        EditModeView.mainView.textImage.increaseTextSize();
                    } else if (EditModeView.rotateEditing) {
                        // do nothing
                    } else {
                        EditModeView.mainView.textImage.updateCorners();
                        view.enterTextEdit();
                    }
                } else {
                    if (GalleryView.isDialogShown) {
                        view.exitEditMode();
                    }
                    // The flag is read again after exitEditMode, so the photo is taken only if it
                    // is false at this point.
                    if (!GalleryView.isDialogShown) {
                        GalleryView.gridAdapter.notifyDataSetChanged();
                        view.hideFilterView(true);
                        view.takePhoto();
                    }
                }
                return true;

            // Other actions, such as moves, return false and stay unconsumed.
            default:
                return false;
        }
    }
}
