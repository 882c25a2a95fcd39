/*
 * Dialog button listener that does nothing; the dialog still closes on press.
 */
package com.alreno.photoscannerpdftrial.Utils;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
