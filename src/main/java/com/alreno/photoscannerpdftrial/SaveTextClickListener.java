/*
 * Click handler that runs a SaveTextTask on the given EditText; the field is read when that task
 * finishes, not at the click.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;
import android.widget.EditText;

class SaveTextClickListener implements android.view.View.OnClickListener {

    final EditModeView editModeView;
    private final EditText text;

    SaveTextClickListener(EditModeView editModeView, EditText text) {
        this.editModeView = editModeView;
        this.text = text;
    }


    public void onClick(View v) {
        (new SaveTextTask(this, text)).execute(new Void[0]);
    }
}
