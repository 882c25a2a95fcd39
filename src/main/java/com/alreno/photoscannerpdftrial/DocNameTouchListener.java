/*
 * Touch handler for the export button. Press highlights the view; release sets the export mode
 * that RenameDocumentListener later checks. Outside text edit mode it hides the settings panel and
 * saves the title shown on screen as the current document's name. It then opens the save-PDF menu,
 * or shows a toast when the document has no pages.
 */
package com.alreno.photoscannerpdftrial;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

class DocNameTouchListener implements View.OnTouchListener {
    final GalleryView galleryView;

    DocNameTouchListener(GalleryView galleryview)
    {
        this.galleryView = galleryview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; only these two return true and consume the
        // event.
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
            // The mode flags change before the textEditMode check, so they switch even when the menu
            // stays closed.
            galleryView.isExportMode = true;
            galleryView.isTextMode = false;
            view.setBackgroundColor(0xff000000);
            if(!EditModeView.textEditMode)
            {
                // Released on the thirdLine view, the black set above is replaced by transparent.
                if(view == galleryView.findViewById(R.id.thirdLine))
                {
                    Resources resources = galleryView.getResources();
                    view.setBackgroundColor(resources.getColor(android.R.color.transparent));
                }
                if(GalleryView.settingsView.getVisibility() == View.VISIBLE)
                    GalleryView.settingsView.setVisibility(View.INVISIBLE);
                ((DocumentItem)GalleryView.galleryListAdapter.getItem(GalleryView.currentDocIndex)).setName(((TextView)galleryView.findViewById(R.id.topOfDocsView)).getText().toString());
                if(GalleryView.pageCount > 0)
                    galleryView.showSavePdfMenu(view);
                else
                    galleryView.showToastResource(R.string.messageNotPictures, Gravity.CENTER, Toast.LENGTH_LONG);
            }
            break;
        }
        return flag;
    }
}
