/*
 * Touch handler for the text recognition button. Release sets text mode instead of export mode for
 * RenameDocumentListener, hides the settings panel and opens the OCR save menu, or shows a toast
 * when the document has no pages. Unlike the export button, the release is not blocked by text
 * edit mode.
 */
package com.alreno.photoscannerpdftrial;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

class ThirdLineTouchListener implements View.OnTouchListener {
    final GalleryView galleryView;

    ThirdLineTouchListener(GalleryView galleryview)
    {
        this.galleryView = galleryview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions return false.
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
            view.setBackgroundColor(0xff000000);
            galleryView.isExportMode = false;
            galleryView.isTextMode = true;
            // On the thirdLine view the black set above is replaced by transparent.
            if(view == galleryView.findViewById(R.id.thirdLine))
            {
                Resources resources = galleryView.getResources();
                view.setBackgroundColor(resources.getColor(android.R.color.transparent));
            }
            // An open settings panel is hidden before the menu appears.
            if(GalleryView.settingsView.getVisibility() == View.VISIBLE)
                GalleryView.settingsView.setVisibility(View.INVISIBLE);
            // The menu needs at least one page; break ends the case so the toast is skipped.
            if(GalleryView.pageCount > 0)
            {
                galleryView.showOcrSaveMenu(view);
                break;
            }
            galleryView.showToastResource(R.string.messageNotPictures, Gravity.CENTER, Toast.LENGTH_LONG);
            break;
        }
        return flag;
    }
}
