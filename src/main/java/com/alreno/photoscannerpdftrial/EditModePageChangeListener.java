/*
 * Watches ViewPager scroll states in edit mode; the page-selected and scrolled callbacks are
 * empty. Dragging and settling turn autoRotate off, and settling also stores the pager's current
 * item as GalleryView.currentPageIndex, updates the page label, sets Dimensions.isScaled and
 * clears inOcr. Idle turns autoRotate on, fades the label and, when the page differs from
 * Dimensions.savedIndex and EditModeView.isLoading is false, resets that page's fragment and
 * starts a DelayedLoadTask.
 */
package com.alreno.photoscannerpdftrial;

import android.support.v4.view.ViewPager;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class EditModePageChangeListener implements ViewPager.OnPageChangeListener {
   final EditModeView editModeView;

    EditModePageChangeListener(EditModeView editModeView) {
        this.editModeView = editModeView;
    }

    @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
    	 // 0, 1 and 2 are ViewPager's idle, dragging and settling states.
    	 switch (arg0) {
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
         	// One-based label: currentPageIndex 2 with pageCount 5 shows 3/5.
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
