package com.alreno.photoscannerpdftrial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.saomiaowang.dlg.R;

import java.io.File;

/**
 * The list of documents with its "new document" and "delete" buttons. In the root view a tap on a
 * row opens that document; after the delete button is tapped the rows get checkboxes and the
 * delete button shows only while at least one document is marked.
 */
public class DocumentsListView extends RelativeLayout {
    public static boolean isRootView = true;

    private static ImageButton newDocumentButton;
    private static ImageButton deleteButton;

    public DocumentsListView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.documentslist, null, false);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Taps on the empty parts of the panel stop here instead of reaching the page grid below.
        setOnClickListener(new DocumentsListNoopClickListener(this));
        findViewById(R.id.documentsListButtons).setOnClickListener(new DocumentsListEmptyClickListener(this));

        ListView list = (ListView) findViewById(R.id.documentsList);
        list.setAdapter(GalleryView.galleryListAdapter);

        newDocumentButton = (ImageButton) findViewById(R.id.newDocumentBtn);
        newDocumentButton.setImageResource(R.drawable.new_folder);
        newDocumentButton.setOnTouchListener(new NewDocumentTouchListener(this));
        deleteButton = (ImageButton) findViewById(R.id.deleteDocumentsBtn);
        deleteButton.setImageResource(R.drawable.remove);
        deleteButton.setOnTouchListener(new DocumentsTouchListener2(this));
        if (isRootView)
            showButtons();
        else
            hideButtons();
    }

    public static void showButtons() {
        newDocumentButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    public static void showAddButton() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    public static void hideDeleteButton() {
        deleteButton.setVisibility(View.INVISIBLE);
    }

    public void hideButtons() {
        newDocumentButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
    }

    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /** Back to the root view: marks cleared, both buttons shown, the list redrawn. */
    public void reset() {
        for (int i = 0; i < GalleryView.galleryListAdapter.items.size(); i++)
            GalleryView.galleryListAdapter.items.get(i).setModified(false);
        isRootView = true;
        showButtons();
        GalleryView.galleryListAdapter.notifyDataSetChanged();
    }
}
