/*
 * Touch handler for the image options button. Press highlights the view and, outside text edit
 * mode, sets MainScreen.firstLaunch. Release clears the highlight and opens the image options menu
 * anchored to the view, but only when galleryView.isLayoutReady is true.
 */
package com.alreno.photoscannerpdftrial;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class ToolbarTouchListener2 implements View.OnTouchListener {
    final GalleryView galleryView;

    ToolbarTouchListener2(GalleryView galleryview)
    {
        this.galleryView = galleryview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
        // Only ACTION_DOWN (0) and ACTION_UP (1) are consumed; other actions return false.
        switch(motionevent.getAction())
        {
        default:
            flag = false;
            break;

        case 0: // '\0'
            view.setBackgroundColor(Color.parseColor("#33B5E5"));
            if(!EditModeView.textEditMode)
                MainScreen.firstLaunch = true;
            break;

        case 1: // '\001'
            Resources resources = galleryView.getResources();
            view.setBackgroundColor(resources.getColor(android.R.color.transparent));
            if(galleryView.isLayoutReady)
                galleryView.showImageOptionsMenu(view);
            break;
        }
        return flag;
    }
}
