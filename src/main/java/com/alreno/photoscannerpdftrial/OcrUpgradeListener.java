package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Upgrade button of the OCR limit dialog: opens the store's list of the developer's apps. Nothing
 * is unlocked here; the credit count stays as it is.
 */
class OcrUpgradeListener implements DialogInterface.OnClickListener {
    final EditModeView editView;

    OcrUpgradeListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainScreen.mainActivity.startActivity
                (new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=com.alreno&c=apps")));
    }
}
