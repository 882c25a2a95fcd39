/*
 * Touch handler for the camera button. Press highlights the view and, outside text edit mode, sets
 * MainScreen.firstLaunch. Release clears the highlight and starts a CameraLaunchTask, but only
 * once galleryView.isLayoutReady is true; before that the release does nothing more.
 */
package com.alreno.photoscannerpdftrial;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class ExecuteTouchListener implements View.OnTouchListener {
    final GalleryView galleryView;

    ExecuteTouchListener(GalleryView galleryview)
    {
        this.galleryView = galleryview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions return false and are not
        // consumed.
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
                (new CameraLaunchTask(galleryView)).execute(new Void[0]);
            break;
        }
        return flag;
    }
}
