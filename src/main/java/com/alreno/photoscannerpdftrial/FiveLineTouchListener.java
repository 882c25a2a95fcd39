/*
 * Touch handler for the button that shows or hides the documents list. Outside text edit mode,
 * release first refreshes the documents list if isPremium was set, for example by a page deletion,
 * and then clears that flag. It then hides the settings panel and toggles the list's visibility.
 * In text edit mode the release only turns the background black, and the list is left as it is.
 */
package com.alreno.photoscannerpdftrial;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.saomiaowang.dlg.R;

class FiveLineTouchListener implements View.OnTouchListener {
    final GalleryView galleryView;

    FiveLineTouchListener(GalleryView galleryview)
    {
        this.galleryView = galleryview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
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
            if(!EditModeView.textEditMode)
            {
                // Refreshing here gives the list the page count and cover that
                // DeletePageClickListener changed.
                if(galleryView.isPremium)
                {
                    GalleryView.galleryListAdapter.notifyDataSetChanged();
                    galleryView.isPremium = false;
                }
                view.setBackgroundColor(0xff000000);
                // On the fiveLine view itself the black set above is replaced by transparent.
                if(view == galleryView.findViewById(R.id.fiveLine))
                {
                    Resources resources = galleryView.getResources();
                    view.setBackgroundColor(resources.getColor(android.R.color.transparent));
                }
                if(GalleryView.settingsView.getVisibility() == View.VISIBLE)
                    GalleryView.settingsView.setVisibility(View.INVISIBLE);
                // Each release flips the documents list between VISIBLE and INVISIBLE.
                if(GalleryView.documentsListView.getVisibility() == View.VISIBLE)
                    GalleryView.documentsListView.setVisibility(View.INVISIBLE);
                else
                    GalleryView.documentsListView.setVisibility(View.VISIBLE);
            } else
            {
                view.setBackgroundColor(0xff000000);
            }
            break;
        }
        return flag;
    }
}
