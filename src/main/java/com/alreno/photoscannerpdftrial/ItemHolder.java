/*
 * Holds the check box, the two images and the three text views of one document list row, together
 * with the adapter that owns the row.
 */
package com.alreno.photoscannerpdftrial;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
    final DocumentListAdapter owner;
    CheckBox checkBox;
    ImageView imageView;
    ImageView thumbView;
    TextView titleView;
    TextView subtitleView;
    TextView pagesView;

    ItemHolder(DocumentListAdapter owner) {
        this.owner = owner;
    }
}
