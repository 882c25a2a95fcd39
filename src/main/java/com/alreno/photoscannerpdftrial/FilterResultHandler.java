/*
 * Receives FilterView's result codes on the looper of the thread that created it and updates the
 * screen: 5 refreshes after a filter ran, and 6 reports a failure. Both paths set applied, dismiss
 * the loading dialog, reset the brightness seek bars unless a reset is pending, and redraw. Any
 * other code, including 1 to 4, is ignored here.
 */
package com.alreno.photoscannerpdftrial;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class FilterResultHandler extends Handler {
    final FilterView filterView;

    FilterResultHandler(FilterView _filterView) {
        super();
        filterView=_filterView;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            //Refresh View
            case 5: {
                // With the full-size main view showing, the preview is rebuilt from previewBitmap
                // at the top ratio; otherwise only the pager's current page fragment is redrawn.
                if (EditModeView.mainView.getVisibility() == View.VISIBLE) {
                    EditModeView.mainView.invalidate();
                    Dimensions.setPreviewBitmap(Dimensions.previewBitmap, MainScreen.defaultTopRatio);
                    if (!BrightnessView.resetPending) {
                        BrightnessView.resetSeekBars();
                    }
                    EditModeView.loadingDialog.dismiss();
                    filterView.applied=true;
                    // A pending state on the main view is cleared once the filter result is shown.
                    if (EditModeView.mainView.pendingState) {
                        EditModeView.mainView.pendingState=false;
                    }
                } else {
                    filterView.applied=true;
                    if (!BrightnessView.resetPending) {
                        BrightnessView.resetSeekBars();
                    }
                    ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).invalidate();
                    EditModeView.loadingDialog.dismiss();
                }
            } break;
            case 6: {
                filterView.applied=true;
                EditModeView.loadingDialog.dismiss();
                // The toast text is the exception message FilterApplyRunnable stored before
                // sending 6.
                Toast toast=Toast.makeText(filterView.getContext(), filterView.errorMessage, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (!BrightnessView.resetPending) {
                    BrightnessView.resetSeekBars();
                }
                ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).invalidate();
            } break;
        }
    }
}
