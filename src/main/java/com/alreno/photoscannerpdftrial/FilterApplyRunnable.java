/*
 * Applies the filter picked in FilterView to the shared image through MainScreen.dimensionsView
 * and reports back through the view's resultHandler. Each case sets viewingGallery, marks its slot
 * in the static filterFlags array and sends a per-filter code 1 to 4, after which the common code
 * 5 follows. Any exception instead stores its message in errorMessage and sends 6.
 */
package com.alreno.photoscannerpdftrial;

import com.saomiaowang.dlg.R;

class FilterApplyRunnable  implements Runnable {
    final FilterView filterView;

    FilterApplyRunnable(FilterView _filterView) {
        super();
        filterView=_filterView;
    }

    public void run(){
        try {
            switch (filterView.selectedFilterId) {
                case R.id.fvBlackAndWhite: {
                    EditModeView.viewingGallery=true;
                    FilterView.filterFlags[0] = true;
                    MainScreen.dimensionsView.applyBinarize();
                    filterView.resultHandler.sendEmptyMessage(1);
                }break;
                case R.id.fvGrey: {
                    //Grayscale
                    EditModeView.viewingGallery=true;
                    FilterView.filterFlags[1] = true;
                    MainScreen.dimensionsView.applyGrayscale();
                    filterView.resultHandler.sendEmptyMessage(2);
                }break;
                // This case marks flag index 4 and sends no per-filter code, only the shared 5.
                case R.id.fvBlackAndWhiteForDoc: {
                    EditModeView.viewingGallery=true;
                    FilterView.filterFlags[4] = true;
                    MainScreen.dimensionsView.applyAdaptiveBinarize();
                }break;
                case R.id.fvHighEnhance: {
                    EditModeView.viewingGallery=true;
                    FilterView.filterFlags[2] = true;
                    MainScreen.dimensionsView.applySobelStrong();
                    filterView.resultHandler.sendEmptyMessage(3);
                }break;
                case R.id.fvLowEnhance: {
                    EditModeView.viewingGallery=true;
                    FilterView.filterFlags[3] = true;
                    MainScreen.dimensionsView.applySobelSoft();
                    filterView.resultHandler.sendEmptyMessage(4);
                }break;
                // An unknown id applies nothing but still sends 5.
                default:
                    break;

            }
            filterView.resultHandler.sendEmptyMessage(5);
        } catch (Exception ex) {
            // errorMessage is written before 6 is sent because the error toast reads it.
            filterView.errorMessage=ex.getMessage();
            filterView.resultHandler.sendEmptyMessage(6);
        }
    }
}
