/*
 * While edit mode is hidden, a touch-down on a thumbnail marks that page as selected and shows its
 * number. It places the gallery overlay over the thumbnail at the same size, fills it with an
 * enlarged copy of the thumbnail, and shows a hint toast. Down and move events are consumed. Up
 * and cancel events invalidate the parent and return false.
 */
package com.alreno.photoscannerpdftrial;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.saomiaowang.dlg.R;

class ThumbTouchListener implements View.OnTouchListener {
    private final PageItem item;
    private final ViewGroup parentView;
    private final View thumbView;
    final GalleryAdapter owner;

    ThumbTouchListener(GalleryAdapter owner, PageItem item, View thumbView, ViewGroup parentView) {
        this.owner = owner;
        this.item = item;
        this.thumbView = thumbView;
        this.parentView = parentView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MainScreen.firstLaunch = true;
        if (MainScreen.editModeView.getVisibility() != View.VISIBLE) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    owner.galleryView.thumbnailHolder.selectedIndex = item.getNumber();

                    // The label is 1-based, so page number 0 shows "1".
                    owner.galleryView.thumbnailHolder.numberLabel.setText(Integer.toString(item.getNumber() + 1));

                    int X = (int)event.getRawX();
                    int Y = (int)event.getRawY();

                    // The finger's raw screen Y minus the thumbnail's top; for example, 500 - 320
                    // gives 180.
                    owner.galleryView.pendingPosition = Y-thumbView.getTop();
                    // The overlay top is the thumbnail top plus the button height, e.g. 320 + 96 =
                    // 416.
                    owner.galleryView.wrapParams.topMargin = (thumbView.getTop() + GalleryView.buttonHeight);
                    owner.galleryView.wrapParams.width = thumbView.getWidth();
                    owner.galleryView.wrapParams.height = thumbView.getHeight();
                    // Only in landscape (0) is the overlay laid out to the right of galleryIV2.
                    if (MainScreen.screenOrientation == 0)
                        owner.galleryView.wrapParams.addRule(RelativeLayout.RIGHT_OF,R.id.galleryIV2);
                    owner.galleryView.galleryView.setLayoutParams(owner.galleryView.wrapParams);

                    item.loadThumbnail(GalleryView.thumbWidth,GalleryView.thumbHeight);
                    owner.galleryView.thumbnailHolder.draggedImage.setImageBitmap(item.getThumbnail());

                    final int sdk = Build.VERSION.SDK_INT;

                    // the dragged copy is shown 1.3 times larger than the thumbnail
                    RelativeLayout.LayoutParams imagep = new RelativeLayout.LayoutParams((int)(GalleryView.thumbWidth*1.3f),(int)(GalleryView.thumbHeight*1.3f));
                    imagep.addRule(RelativeLayout.CENTER_IN_PARENT);
                    owner.galleryView.thumbnailHolder.draggedImage.setLayoutParams(imagep);

                    // The frame is scaled from the item size rather than the thumbnail size; an
                    // item 200 wide gives a frame 260 wide.
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)(owner.galleryView.itemWidth*1.3f),(int)(1.3f*owner.galleryView.itemHeight));
                    rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    owner.galleryView.thumbnailHolder.draggedFrame.setLayoutParams(rp);

                    owner.galleryView.thumbnailHolder.doneButton.setVisibility(View.INVISIBLE);
                    owner.galleryView.thumbnailHolder.badgeImage.setVisibility(View.INVISIBLE);
                    owner.galleryView.galleryView.setVisibility(View.VISIBLE);
                    MainScreen.editModeView.showToast(owner.getContext().getString(R.string.messageClickOnThumb));
                    // Returning true consumes the touch-down, so the view's own touch handling
                    // does not see it.
                    return true;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are consumed without moving the overlay.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Reached on up, cancel and any other action, which then fall through to return false.
            parentView.invalidate();
        }
        return false;
    }
}
