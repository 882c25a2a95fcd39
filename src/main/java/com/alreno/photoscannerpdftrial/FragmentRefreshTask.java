/*
 * Returns from page editing to the gallery. onPreExecute shows the loading dialog, hides the edit
 * views and page number, shows the gallery and marks it as being viewed. The background step does
 * no work, so onPostExecute follows on the main thread. There, when isDialogShown is set, it drops
 * cached pager fragments around the current page, reattaches the pager adapter and refreshes the
 * grid. It then restores the hello screen for an empty gallery and closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.saomiaowang.dlg.R;

class FragmentRefreshTask extends AsyncTask<Void, Void, Void> {
    FragmentRefreshTask() {
    }

    protected Void noBackgroundWork(Void... params) {
        return null;
    }

    protected void refreshViews(Void result) {

        // Drops the cached fragment at currentPageIndex plus one neighbour: the previous one at the
        // last page, the next one at page 0, and a neighbour only when more than one page exists.
        if (GalleryView.isDialogShown) {
            // Each dropped page is both removed in this transaction and passed to destroyItem, so
            // the pager has to get it from the adapter again.
            android.support.v4.app.FragmentTransaction ft = MainScreen.fragmentManager.beginTransaction();
            ft.remove((Fragment) CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex));
            EditModeView.pagerAdapter.destroyItem(EditModeView.pager, GalleryView.currentPageIndex, CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex));
            // With 5 pages and index 4, pages 4 and 3 are dropped; with index 0, pages 0 and 1 go;
            // with index 2, only page 2 goes; with a single page, only page 0 goes.
            if (GalleryView.currentPageIndex == GalleryView.pages.size() - 1) {
                if (GalleryView.pages.size() > 1) {
                    ft.remove((Fragment) CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex - 1));
                    EditModeView.pagerAdapter.destroyItem(EditModeView.pager, GalleryView.currentPageIndex - 1, CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex - 1));
                }
            } else if (GalleryView.currentPageIndex == 0 && GalleryView.pages.size() > 1) {
                ft.remove((Fragment) CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex + 1));
                EditModeView.pagerAdapter.destroyItem(EditModeView.pager, GalleryView.currentPageIndex + 1, CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex + 1));
            }
            // commit schedules the removals on the main thread instead of running them at once.
            ft.commit();
        }
        if (GalleryView.isDialogShown) {
            // Setting the adapter again makes the pager rebuild its pages from it after the
            // removals above.
            EditModeView.pager.setAdapter(EditModeView.pagerAdapter);
            GalleryView.gridAdapter.notifyDataSetChanged();
        }
        // When no pages are left, the hello screen comes back and pendingGalleryHide records that
        // it was shown here.
        if (GalleryView.helloScreenView.getVisibility() == View.INVISIBLE && GalleryView.pageCount == 0) {
            GalleryView.helloScreenView.setVisibility(View.VISIBLE);
            MainScreen.pendingGalleryHide = true;
        }
        MainScreen.progressDialog.dismiss();
    }

    protected Void doInBackground(Void... strings) {
        return noBackgroundWork(strings);
    }
    protected void onPostExecute(Void result) {
        refreshViews(result);
    }

    protected void onPreExecute() {
        MainScreen.progressDialog.setMessage(MainScreen.mainActivity.getBaseContext().getString(R.string.progressDialogLoading));
        MainScreen.progressDialog.show();
        MainScreen.editModeView.hideMainView();
        MainScreen.galleryView.setVisibility(View.VISIBLE);
        EditModeView.pageNumberText.setVisibility(View.INVISIBLE);
        MainScreen.editModeView.setVisibility(View.INVISIBLE);
        if (EditModeView.pager.getVisibility() == View.VISIBLE)
            EditModeView.pager.setVisibility(View.INVISIBLE);
        if (EditModeView.mainView.getVisibility() == View.VISIBLE)
            EditModeView.mainView.setVisibility(View.INVISIBLE);
        // edited is cleared and viewingGallery is set before the background step, so both already
        // hold the gallery state while the dialog is up.
        EditModeView.edited = false;
        EditModeView.viewingGallery = true;
    }
}
