/*
 * On confirming the filter dialog, shows the loading dialog, clears edit and filter state and
 * reloads the current page bitmap with LoadBitmapTask.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

import com.saomiaowang.dlg.R;

class FilterConfirmListener implements DialogInterface.OnClickListener {
    final FilterView filterView;

    FilterConfirmListener(FilterView _filterView) {
        super();
        filterView=_filterView;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            EditModeView.isLoading = true;
            EditModeView.loadingDialog.setMessage(filterView.getContext().getString(R.string.progressDialogLoading));
            EditModeView.loadingDialog.show();
            EditModeView.resetAllFlags();
            FilterView.resetFilters();
            FilterView.needsSetup = true;
            // Action 1 tells LoadBitmapTask to dismiss the loading dialog shown above once the
            // bitmap is ready.
            new LoadBitmapTask(filterView).execute(new Integer[]{Integer.valueOf(1)});
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
    }
}
