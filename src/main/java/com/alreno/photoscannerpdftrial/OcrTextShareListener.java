package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.saomiaowang.dlg.R;

/**
 * Share button of the OCR text dialog: sends the text as it stands in the EditText, edits
 * included, through the system chooser.
 */
class OcrTextShareListener implements View.OnClickListener {
    final EditModeView editModeView;
    private final EditText text;

    OcrTextShareListener(EditModeView editModeView, EditText text) {
        this.editModeView = editModeView;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
        MainScreen.mainActivity.startActivity(Intent.createChooser(intent, editModeView.getContext().getString(R.string.OCRSendText)));
    }
}
