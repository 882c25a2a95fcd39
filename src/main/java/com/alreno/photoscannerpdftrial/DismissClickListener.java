/*
 * Dialog button handler for FilterView that does nothing, so the button just closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final FilterView filterView;

    DismissClickListener(FilterView _filterView) {
        super();
        filterView=_filterView;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
