/*
 * Plain holder for the gallery's widgets, plus selectedIndex, the page number last touched, which
 * ThumbTouchListener writes and ThumbClickListener reads as the source of a move.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class GalleryUiHolder {
    ImageView badgeImage;
    TextView captionText;
    TextView countText;
    TextView numberLabel;
    ImageView draggedImage;
    ImageView draggedFrame;
    Button backButton;
    Button cropButton;
    Button doneButton;
    Button editButton;
    View topView;
    View bottomView;
    int selectedIndex;
    final GalleryView gallery;

    GalleryUiHolder(GalleryView galleryView) {
        this.gallery = galleryView;
    }
}
