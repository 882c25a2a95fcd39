/*
 * Handles a tap on a page's delete area in the gallery grid, either asking first or deleting at
 * once, chosen by GalleryView.gridOffsetX. Immediate deletion removes the page's image, thumbnail
 * and original files and drops the page from the adapter's list. It then renames the files of
 * every later page down one number, so file numbers again match list positions. Last, it updates
 * the shared page count and the current document's entry in the documents list, and sets the
 * isPremium flag that FiveLineTouchListener checks to refresh that list.
 */
package com.alreno.photoscannerpdftrial;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

import java.io.File;

class DeletePageClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;

	/**
	 * Index of the page at the time its row was bound; used directly as the list index and file
	 * number.
	 */
	private final int position;
	private final PageItem page;

	DeletePageClickListener(GalleryAdapter galleryadapter, int position, PageItem page)
    {
        this.adapter = galleryadapter;
		this.position=position;
		this.page=page;
    }

    @Override
    public void onClick(View view)
    {
        MainScreen.firstLaunch = true;
        // Nothing is deleted while the edit mode view is visible.
        if(MainScreen.editModeView.getVisibility() != View.VISIBLE)
        {
            // With gridOffsetX 0 the user confirms in a dialog: Yes hands the page and position to
            // PageDeleteListener, and Cancel goes to EmptyDialogClickListener.
            if(GalleryView.gridOffsetX == 0)
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(adapter.getContext());
                // The shown number is the page's own number plus one, so page number 0 appears as
                // "#1 ?" after the localized question.
                builder.setMessage((new StringBuilder(String.valueOf(adapter.getContext().getString(R.string.messageIsYouLikeDeletePage)))).append(" #").append(Integer.toString(adapter.items.get(position).getNumber() + 1)).append(" ?").toString());
                builder.setPositiveButton(R.string.Yes, new PageDeleteListener(this,page,position));
                builder.setNegativeButton(R.string.Cancel, new EmptyDialogClickListener(this));
                builder.show();
            }
            // Value 1 deletes without asking; any value other than 0 or 1 makes the tap do
            // nothing.
            if(GalleryView.gridOffsetX == 1)
            {
                try
                {
                    // The toast counts from one, e.g. position 2 is reported as page 3.
                    adapter.galleryView.showToastText((new StringBuilder(String.valueOf(adapter.getContext().getString(R.string.messagePageDelPartOne)))).append(Integer.toString(position + 1)).append(adapter.getContext().getString(R.string.messagePageDelPartTwo)).toString(), Gravity.CENTER, Toast.LENGTH_SHORT);
                    (new File(page.getPath())).delete();
                    (new File(page.getThumbPath())).delete();
                    (new File(GalleryView.originalDocPath + String.format((new StringBuilder()).append("%03d.jpg").toString(), new Object[] {
                            Integer.valueOf(position)
                    }))).delete();
                    // items is the list the adapter was built on, so after removal every later
                    // page sits one index lower, which the renaming loop below relies on.
                    adapter.items.remove(position);
                    // shift the files of the following pages down by one number
                    for(int i = position; i < adapter.items.size(); i++)
                    {
                        // file keeps the old path, taken before setPath overwrites it. Example:
                        // deleting position 1 of four pages, the page now at index 1 is renamed to
                        // newDocPath + "001.jpg" and "th001.jpg", and its number is set to 1.
                        File file = new File(adapter.items.get(i).getPath());
                        File file1 = new File(GalleryView.newDocPath + String.format((new StringBuilder()).append("%03d.jpg").toString(), new Object[] {
                                Integer.valueOf(i)
                        }));
                        PageItem pagetitem1 = adapter.items.get(i);
                        pagetitem1.setPath(GalleryView.newDocPath + String.format((new StringBuilder()).append("%03d.jpg").toString(), new Object[] {
                                Integer.valueOf(i)
                        }));
                        file.renameTo(file1);
                        File file2 = new File(adapter.items.get(i).getThumbPath());
                        File file3 = new File(GalleryView.newDocPath + String.format((new StringBuilder()).append("th%03d.jpg").toString(), new Object[] {
                                Integer.valueOf(i)
                        }));
                        PageItem pagetitem3 = adapter.items.get(i);
                        pagetitem3.setThumbPath(GalleryView.newDocPath + String.format((new StringBuilder()).append("th%03d.jpg").toString(), new Object[] {
                                Integer.valueOf(i)
                        }));
                        file2.renameTo(file3);
                        PageItem pagetitem5 = adapter.items.get(i);
                        pagetitem5.setNumber(i);
                    }

                    // Originals shift down one by one: after deleting position 1 with three pages
                    // left, 002.jpg becomes 001.jpg, then 003.jpg becomes 002.jpg. Going upward
                    // keeps each target name free, because the step before deleted or moved its
                    // file.
                    for(int j = position; j < adapter.items.size(); j++)
                    {
                        File file4 = new File(GalleryView.originalDocPath + String.format((new StringBuilder()).append("%03d.jpg").toString(), new Object[] {
                                Integer.valueOf(j + 1)
                        }));
                        File file5 = new File(GalleryView.originalDocPath + String.format((new StringBuilder()).append("%03d.jpg").toString(), new Object[] {
                                Integer.valueOf(j)
                        }));
                        file4.renameTo(file5);
                    }

                    // The grid is refreshed only after the list and all paths are final.
                    GalleryView.gridAdapter.notifyDataSetChanged();
                    GalleryView.pageCount = adapter.items.size();
                    MainScreen.fragmentManager.beginTransaction().commit();
                    // An empty document brings back the hello screen.
                    if(GalleryView.pageCount == 0)
                        GalleryView.helloScreenView.setVisibility(View.VISIBLE);
                    ((DocumentItem)GalleryView.galleryListAdapter.getItem(GalleryView.currentDocIndex)).setPageCount(GalleryView.pageCount);
                    // The document's cover becomes the thumbnail of the last page, e.g. three
                    // pages left gives th002.jpg; with no pages the path is null.
                    if(GalleryView.pageCount > 0)
                        ((DocumentItem)GalleryView.galleryListAdapter.getItem(GalleryView.currentDocIndex)).setPath(GalleryView.newDocPath + String.format((new StringBuilder()).append("th%03d.jpg").toString(), new Object[] {
                                Integer.valueOf(GalleryView.pageCount - 1)
                        }));
                    else
                        ((DocumentItem)GalleryView.galleryListAdapter.getItem(GalleryView.currentDocIndex)).setPath(null);
                    // FiveLineTouchListener checks this flag on its next release, refreshes the
                    // documents list and clears it.
                    adapter.galleryView.isPremium = true;
                }
                catch(NumberFormatException numberformatexception)
                {
                    // A NumberFormatException is printed to standard output, and the steps after
                    // the throw are skipped.
                    System.out.println((new StringBuilder("Could not parse ")).append(numberformatexception).toString());
                }
            }
        }
    }
}
