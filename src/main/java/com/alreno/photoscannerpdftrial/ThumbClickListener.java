/*
 * Handles a tap on a page thumbnail while edit mode is hidden, first recording the tapped page as
 * GalleryView.currentPageIndex. If the gallery overlay is showing, a page is being moved. The page
 * at selectedIndex is reinserted at the tapped position, and each affected page's image, thumbnail
 * and original is renamed so that every %03d name again matches its list position. The grid is
 * then refreshed and the overlay hidden. If the overlay is hidden, the tap opens edit mode for
 * that page through a loading dialog and EditModeLoadTask2.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

import java.io.File;

class ThumbClickListener implements View.OnClickListener {
    private final PageItem item;
    final GalleryAdapter owner;

    ThumbClickListener(GalleryAdapter owner, PageItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MainScreen.firstLaunch = true;
        if (MainScreen.editModeView.getVisibility() != View.VISIBLE) {
            v.getId();
            // fromPosition is the page picked up on the last touch-down; toPosition is the page
            // just tapped.
            int fromPosition = owner.galleryView.thumbnailHolder.selectedIndex;
            int toPosition = item.getNumber();

            // This is set before either branch, so EditModeLoadTask2 reads this page's index when
            // it builds editImagePath.
            GalleryView.currentPageIndex = item.getNumber();


            if (owner.galleryView.galleryView.getVisibility() == View.VISIBLE) {
                    // Tapping the picked-up page itself moves nothing; the overlay is simply
                    // hidden below.
                    if (fromPosition != toPosition) {
                        int number = owner.items.get(owner.galleryView.thumbnailHolder.selectedIndex).getNumber();
                        String path = owner.items.get(owner.galleryView.thumbnailHolder.selectedIndex).getPath();
                        String thumbnail = owner.items.get(owner.galleryView.thumbnailHolder.selectedIndex).getThumbPath();
                        // The copy keeps the old number and file paths. Removing it and inserting
                        // it at toPosition shifts the pages between the two positions one step
                        // toward fromPosition.
                        PageItem image = new PageItem(number, path, thumbnail);
                        owner.items.remove(owner.galleryView.thumbnailHolder.selectedIndex);
                        owner.items.add(toPosition, image);

                        // Moving earlier, e.g. from 4 to 1: items 1..4 are now the moved page
                        // (files 004) followed by old pages 1..3 (files 001..003). The moved
                        // page's files are parked under temp names first, so 004 is free when old
                        // page 3 is renamed into it.
                        if (fromPosition > toPosition) {// moved to an earlier position

                            File f6 = new File(owner.items.get(toPosition).getPath());
                            File f56 = new File(GalleryView.newDocPath + String.format("temp%03d.jpg", toPosition));
                            owner.items.get(toPosition).setPath(GalleryView.newDocPath + String.format("temp%03d.jpg", toPosition));
                            f6.renameTo(f56);

                            File f7 = new File(owner.items.get(toPosition).getThumbPath());
                            File f57 = new File(GalleryView.newDocPath + String.format("tempth%03d.jpg", toPosition));
                            owner.items.get(toPosition).setThumbPath(GalleryView.newDocPath + String.format("tempth%03d.jpg", toPosition));
                            f7.renameTo(f57);

                            // Original 001 is parked as temp001, then original 004 takes its name;
                            // the parked file becomes 002 at the end.
                            File f55 = new File(GalleryView.originalDocPath + String.format("%03d.jpg", toPosition));
                            f55.renameTo(new File(GalleryView.originalDocPath + String.format("temp%03d.jpg", toPosition)));


                            File f53 = new File(GalleryView.originalDocPath + String.format("%03d.jpg", fromPosition));
                            f53.renameTo(new File(GalleryView.originalDocPath + String.format("%03d.jpg", toPosition)));

                            owner.items.get(toPosition).setNumber(toPosition);

                            // Descending order renames 003→004, then 002→003, then 001→002, so
                            // each target name was vacated by the previous step or by the temp
                            // rename.
                            for(int i = fromPosition;i>=toPosition+1;i--){
                                File f = new File(owner.items.get(i).getPath());
                                File f1 = new File(GalleryView.newDocPath + String.format("%03d.jpg", i));
                                owner.items.get(i).setPath(GalleryView.newDocPath + String.format("%03d.jpg", i));
                                f.renameTo(f1);

                                File f2 = new File(owner.items.get(i).getThumbPath());
                                File f3 = new File(GalleryView.newDocPath + String.format("th%03d.jpg", i));
                                owner.items.get(i).setThumbPath(GalleryView.newDocPath + String.format("th%03d.jpg", i));
                                f2.renameTo(f3);

                                owner.items.get(i).setNumber(i);
                            }


                            // Shifts the originals between the two positions up by one, highest
                            // first: for 4 to 1 that is 003→004, then 002→003. For adjacent
                            // positions it does not run.
                            for (int i = fromPosition - 1; i >= toPosition+1; i--) {
                                File f5 = new File(GalleryView.originalDocPath + String.format("%03d.jpg", i));
                                f5.renameTo(new File(GalleryView.originalDocPath + String.format("%03d.jpg", i + 1)));
                            }


                            // The parked moved page now takes the freed 001 and th001 names.
                            File f = new File(owner.items.get(toPosition).getPath());
                            File f1 = new File(GalleryView.newDocPath + String.format("%03d.jpg", toPosition));
                            owner.items.get(toPosition).setPath(GalleryView.newDocPath + String.format("%03d.jpg", toPosition));
                            f.renameTo(f1);


                            File f2 = new File(owner.items.get(toPosition).getThumbPath());
                            File f3 = new File(GalleryView.newDocPath + String.format("th%03d.jpg", toPosition));
                            owner.items.get(toPosition).setThumbPath(GalleryView.newDocPath + String.format("th%03d.jpg", toPosition));
                            f2.renameTo(f3);

                            File f55_ = new File(GalleryView.originalDocPath + String.format("temp%03d.jpg", toPosition));
                            // The parked original of old page 1 lands at 002, giving 001=old4,
                            // 002=old1, 003=old2, 004=old3.
                            f55_.renameTo(new File(GalleryView.originalDocPath + String.format("%03d.jpg", toPosition + 1)));

                            // Reloads the moved page's thumbnail at grid thumbnail size.
                            owner.items.get(toPosition).loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);
                        }



                        // Moving later, e.g. from 1 to 4: items 1..4 are now old pages 2..4 (files
                        // 002..004) followed by the moved page (files 001). Its files are parked
                        // under temp004 names, which frees 001 for the ascending renames.
                        if (fromPosition < toPosition) {    // moved to a later position



                            //Rename DO path
                            File f6 = new File(owner.items.get(toPosition).getPath());
                            File f56 = new File(GalleryView.newDocPath + String.format("temp%03d.jpg", toPosition));
                            owner.items.get(toPosition).setPath(GalleryView.newDocPath + String.format("temp%03d.jpg", toPosition));
                            f6.renameTo(f56);

                            //Rename thumb DO path
                            File f7 = new File(owner.items.get(toPosition).getThumbPath());
                            File f57 = new File(GalleryView.newDocPath + String.format("tempth%03d.jpg", toPosition));
                            owner.items.get(toPosition).setThumbPath(GalleryView.newDocPath + String.format("tempth%03d.jpg", toPosition));
                            f7.renameTo(f57);

                            owner.items.get(toPosition).setNumber(toPosition);

                            //Rename original DO
                            File f55 = new File(GalleryView.originalDocPath + String.format("%03d.jpg", toPosition));
                            f55.renameTo(new File(GalleryView.originalDocPath + String.format("temp%03d.jpg", toPosition)));


                            File f53 = new File(GalleryView.originalDocPath + String.format("%03d.jpg", fromPosition));
                            f53.renameTo(new File(GalleryView.originalDocPath + String.format("%03d.jpg", toPosition)));


                            //Rename regular DO
                            for (int i = fromPosition; i < toPosition; i++) {
                                // Ascending order renames 002→001, then 003→002, then 004→003;
                                // each target was freed by the previous step or by the temp
                                // rename.
                                File f = new File(owner.items.get(i).getPath());
                                File f1 = new File(GalleryView.newDocPath + String.format("%03d.jpg", i));
                                owner.items.get(i).setPath(GalleryView.newDocPath + String.format("%03d.jpg", i));
                                f.renameTo(f1);

                                File f2 = new File(owner.items.get(i).getThumbPath());
                                File f3 = new File(GalleryView.newDocPath + String.format("th%03d.jpg", i));
                                owner.items.get(i).setThumbPath(GalleryView.newDocPath + String.format("th%03d.jpg", i));
                                f2.renameTo(f3);

                                owner.items.get(i).setNumber(i);
                            }


                            // Shifts the originals between the positions down by one, lowest
                            // first: for 1 to 4 that is 002→001, then 003→002. It does not run
                            // when the positions are adjacent.
                            for (int i = fromPosition + 1; i <= toPosition - 1; i++) {
                                File f5 = new File(GalleryView.originalDocPath + String.format("%03d.jpg", i));
                                f5.renameTo(new File(GalleryView.originalDocPath + String.format("%03d.jpg", i - 1)));
                            }


                            File f5 = new File(GalleryView.originalDocPath + String.format("temp%03d.jpg", toPosition));
                            // The parked original 004 lands at 003, giving 001=old2, 002=old3,
                            // 003=old4, 004=old1.
                            f5.renameTo(new File(GalleryView.originalDocPath + String.format("%03d.jpg", toPosition - 1)));

                            // The moved page takes the freed 004 and th004 names.
                            File f = new File(owner.items.get(toPosition).getPath());
                            File f1 = new File(GalleryView.newDocPath + String.format("%03d.jpg", toPosition));
                            owner.items.get(toPosition).setPath(GalleryView.newDocPath + String.format("%03d.jpg", toPosition));
                            f.renameTo(f1);


                            File f2 = new File(owner.items.get(toPosition).getThumbPath());
                            File f3 = new File(GalleryView.newDocPath + String.format("th%03d.jpg", toPosition));
                            owner.items.get(toPosition).setThumbPath(GalleryView.newDocPath + String.format("th%03d.jpg", toPosition));
                            f2.renameTo(f3);

                            owner.items.get(toPosition).loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);
                        }

                        // The grid is refreshed only after every rename, so it shows the final
                        // order.
                        GalleryView.gridAdapter.notifyDataSetChanged();

                    }
                // Hides the overlay whether or not a move happened, which ends the pick-up.
                owner.galleryView.galleryView.setVisibility(View.INVISIBLE);
            } else {
                // No overlay means no page is picked up, so the tap opens edit mode for
                // currentPageIndex.
                owner.galleryView.showLoadingDialog();
                new EditModeLoadTask2(owner.galleryView).execute();
            }
        }
    }
}
