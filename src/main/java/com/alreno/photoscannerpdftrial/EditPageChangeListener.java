/*
 * Follows the edit screen's pager through its scroll states. Dragging and settling both turn
 * autoRotate off, and settling also records the new page, updates the page counter and clears
 * inOcr. On idle, autoRotate comes back on, the counter fades, and the page may be reloaded
 * through a DelayedLoadTask. onPageScrolled and onPageSelected are empty.
 */
package com.alreno.photoscannerpdftrial;

import android.support.v4.view.ViewPager;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class EditPageChangeListener implements ViewPager.OnPageChangeListener {

    final EditModeView editView;

    EditPageChangeListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                this.editView.autoRotate = true;
                EditModeView.pageNumberText.startAnimation(this.editView.fadeAnimation );
                // The cached fragment is reset and reloaded only when currentPageIndex differs from
                // Dimensions.savedIndex and no load is in progress.
                if (GalleryView.currentPageIndex != Dimensions.savedIndex && !EditModeView.isLoading) {
                    ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).resetState();
                    new DelayedLoadTask(this.editView).execute();
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                this.editView.autoRotate = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // The index is stored here so the idle case, which normally follows settling, can
                // compare the new page with Dimensions.savedIndex. The counter is one-based, so
                // index 0 of 5 pages reads 1/5.
                GalleryView.currentPageIndex = EditModeView.pager.getCurrentItem();
                EditModeView.pageNumberText.setText(Integer.toString(GalleryView.currentPageIndex + 1) + "/" + Integer.toString(GalleryView.pageCount));
                Dimensions.isScaled = true;
                this.editView.autoRotate = false;
                this.editView.inOcr = false;
                break;
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //empty
    }

    public void onPageSelected(int position) {
       // empty
        }
}
