/*
 * Handles confirmation of the new-document name dialog. The entered name is compared with every
 * item in the gallery list. A match reopens that document: GalleryView's static current-document
 * fields are pointed at its folder and the page list is rebuilt from the files there. With no
 * match, the folder is created and a new empty DocumentItem is appended and selected. Both paths
 * set the title text, set DocumentsListView.isRootView, hide the documents list and refresh the
 * empty view, all through static fields shared with GalleryView and MainScreen.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

import java.io.File;

class NewDocumentClickListener implements DialogInterface.OnClickListener
{
    final NewDocumentTouchListener owner;
    private final EditText nameField;

    NewDocumentClickListener(NewDocumentTouchListener newDocumentTouchListener, EditText newDocumentNameEditTextField)
    {
        owner = newDocumentTouchListener;
        nameField = newDocumentNameEditTextField;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        boolean addNewDoc = true;
        String in = nameField.getText().toString();

        // The loop does not stop at a match, so if several items share the name, the last one sets
        // the current index. addNewDoc stays false once any item matched.
        if(GalleryView.galleryListAdapter.items.size() > 0) {
            for (int i = 0; i < GalleryView.galleryListAdapter.items.size(); i++) {
                if (GalleryView.galleryListAdapter.items.get(i).getName().contentEquals(in)) {
                    addNewDoc = false;
                    //navigate to existing document
                    GalleryView.currentDocIndex = i;
                    GalleryView.newDocName = GalleryView.galleryListAdapter.items.get(i).getName();
                    // Page files live in storageRoot/hiddenFolderName/name/ and originals in
                    // storageRoot/hiddenFolderName/originalFolderName/name/; for example, the name
                    // Receipts gives a page folder ending in /Receipts/.
                    GalleryView.newDocPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + GalleryView.newDocName + "/";
                    GalleryView.newDocDir  = new File(GalleryView.newDocPath);
                    GalleryView.originalDocPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + GalleryView.originalFolderName + "/" + GalleryView.newDocName + "/";
                    // The folder is created if absent so that listFiles below reads a directory.
                    if (!GalleryView.newDocDir .exists()) {
                        GalleryView.newDocDir .mkdirs();
                    }
                    // each page is stored as an image and a thumbnail file
                    GalleryView.pageCount = GalleryView.newDocDir.listFiles().length / 2;
                    // Cleared before refilling so that pages of the previously open document do
                    // not remain; the grid adapter is notified after the list is rebuilt.
                    GalleryView.pages.clear();
                    for (int k = 0; k < GalleryView.pageCount; k++) {
                        PageItem p = new PageItem(k, GalleryView.newDocPath + String.format("%03d.jpg", k), GalleryView.newDocPath + String.format("th%03d.jpg", k));
                        GalleryView.pages.add(p);
                    }

                    GalleryView.gridAdapter.notifyDataSetChanged();

                    for(int j = 0; j < GalleryView.pageCount; j++)
                    {
                        final ImageView thumbnail = new ImageView (owner.documentsListView.getContext());
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4;
                        options.inPurgeable = true;
                        options.inScaled = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        thumbnail.setImageBitmap(BitmapFactory.decodeFile(GalleryView.pages.get(j).getPath(), options));
                    }
                    TextView topOfDocText = (TextView) MainScreen.galleryView.findViewById (R.id.topOfDocsView);
                    topOfDocText.setText(GalleryView.newDocName);
                    DocumentsListView.isRootView = true;
                    GalleryView.galleryListAdapter.notifyDataSetChanged();
                    GalleryView.documentsListView.setVisibility(View.INVISIBLE);
                    DocumentListAdapter.updateEmptyView ();
                }
            }
        }

        if(addNewDoc) {
            try {


                GalleryView.newDocName = nameField.getText().toString();
                GalleryView.newDocPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/"
                        + GalleryView.newDocName + "/";
                GalleryView.newDocDir = new File(GalleryView.newDocPath);
                GalleryView.originalDocPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + GalleryView.originalFolderName + "/" + GalleryView.newDocName + "/";
                if (!GalleryView.newDocDir.exists()) {
                    GalleryView.newDocDir.mkdirs();
                }
                GalleryView.pageCount = 0;
                GalleryView.pages.clear();
                TextView topOfDocText = (TextView) MainScreen.galleryView.findViewById (R.id.topOfDocsView);
                topOfDocText.setText(GalleryView.newDocName);
                // The new entry has a null path, so loadScaledBitmap gives it the placeholder
                // bitmap. Its date is the fixed text today and its page count is 0.
                GalleryView.galleryListAdapter.items.add(new DocumentItem(GalleryView.newDocName, null, "today", 0));
                GalleryView.galleryListAdapter.notifyDataSetChanged();
                // Read after the add, so the index points at the newly appended last item.
                GalleryView.currentDocIndex = GalleryView.galleryListAdapter.items.size() - 1;
                DocumentsListView.isRootView = true;
                GalleryView.galleryListAdapter.notifyDataSetChanged();
                GalleryView.documentsListView.setVisibility(View.INVISIBLE);
                DocumentListAdapter.updateEmptyView ();
            } catch (NumberFormatException ex) {
                System.out.println("Could not parse " + ex);
            }
        }
    }
}
