/*
 * Drives edit-mode page changes from ViewPager scroll states, leaving onPageSelected and
 * onPageScrolled empty. The settling state records the new page in the static
 * GalleryView.currentPageIndex, which the idle state later compares with Dimensions.savedIndex to
 * decide on a reload, so a swipe loads its page only after settling has run.
 */
package com.alreno.photoscannerpdftrial;

import android.support.v4.view.ViewPager;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class EditModePageListener implements ViewPager.OnPageChangeListener {
   final EditModeView editModeView;

    EditModePageListener(EditModeView editModeView) {
        this.editModeView = editModeView;
    }

    @Override
      public void onPageSelected(int position) {
      }

      @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
    public void onPageScrollStateChanged(int state) {
    	 // State values 0, 1 and 2 are ViewPager's idle, dragging and settling constants;
    	 // autoRotate is on only while idle.
    	 switch (state) {
         // On idle, reload only if the settled page differs from Dimensions.savedIndex and no
         // load is already running.
         case 0:
         	editModeView.autoRotate = true;
         	EditModeView.pageNumberText.startAnimation(EditModeView.fadeAnimation);
         	if(GalleryView.currentPageIndex!=Dimensions.savedIndex&&!EditModeView.isLoading){
         	    ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).resetState();
         	    new DelayedLoadTask(editModeView).execute(new Integer[0]);
         	}
             break;
         case 1:
         	editModeView.autoRotate = false;
             break;
         case 2:
             GalleryView.currentPageIndex = EditModeView.pager.getCurrentItem();
         	// Shown one-based: index 0 of 4 pages reads 1/4.
         	EditModeView.pageNumberText.setText(Integer.toString(GalleryView.currentPageIndex+1)+"/"+Integer.toString(GalleryView.pageCount));
             Dimensions.isScaled = true;
         	editModeView.autoRotate = false;
         	editModeView.inOcr = false;
             break;
         default:
             break;
     }
      }
}
