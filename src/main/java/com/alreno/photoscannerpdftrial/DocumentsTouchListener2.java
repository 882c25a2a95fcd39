/*
 * Handles touches on the delete control of the documents list, using two pieces of static state:
 * DocumentsListView.isRootView and the gallery adapter's item count. Pressing highlights the
 * control. Releasing it does one of three things: enters selection mode, asks to delete the
 * selected documents, or shows a toast when there is nothing to delete.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

class DocumentsTouchListener2 implements View.OnTouchListener {
	final DocumentsListView documentsList;
	DocumentsTouchListener2(DocumentsListView _documentsList) {
		documentsList = _documentsList;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			// Returning true on the press is what lets this view receive the later ACTION_UP.
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(Color.parseColor("#33B5E5"));
				return true;

			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.BLACK);

				// The four checks run in sequence, not as else-if, and each isRootView/empty pair
				// matches exactly one of them. This check runs before the next one, so entering
				// selection mode does not also open the delete dialog in the same tap.
				if (!DocumentsListView.isRootView && GalleryView.galleryListAdapter.items.size() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setTitle(R.string.helpDeleteSelectDoc);
					builder.setPositiveButton(R.string.Yes, new DeleteSelectedDocumentsListener(this));
					builder.setNegativeButton(R.string.Cancel, new DeselectAllDocumentsListener(this));
					builder.show();
				}

				// Each item is reset with setModified(false) before isRootView becomes false and
				// the list is redrawn.
				if (DocumentsListView.isRootView && GalleryView.galleryListAdapter.items.size() > 0) {
					documentsList.hideButtons();
					for(int i = 0; i < GalleryView.galleryListAdapter.items.size(); i++) {
						((DocumentItem)GalleryView.galleryListAdapter.getItem(i)).setModified(false);
					}
					Toast toast = Toast.makeText(documentsList.getContext(), R.string.messageSelectDocToDelete, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					DocumentsListView.isRootView = false;
					GalleryView.galleryListAdapter.notifyDataSetChanged();
				}

				if (DocumentsListView.isRootView && GalleryView.galleryListAdapter.items.size() == 0) {
					Toast toast = Toast.makeText(documentsList.getContext(), R.string.messageNothingToDelete, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				// With an empty list, selection mode is left by setting isRootView back to true.
				if (!DocumentsListView.isRootView && GalleryView.galleryListAdapter.items.size() == 0) {
					Toast toast = Toast.makeText(documentsList.getContext(), R.string.messageEmptyDocList, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					DocumentsListView.isRootView = true;
				}

				return true;
		}
		return false;
	}
}
