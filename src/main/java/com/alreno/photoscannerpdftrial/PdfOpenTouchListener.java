/*
 * Touch handler inside a dialog that opens the PDF browser for saving. Press highlights the view.
 * Release locks the activity to the current orientation, puts BaseBrowserActivity into
 * SAVE_PDF_DOCUMENT mode, calls MainBrowserActivity.c(), starts MainBrowserActivity from the
 * gallery's parent activity and dismisses the dialog. Other actions return false.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.MainBrowserActivity;

class PdfOpenTouchListener implements View.OnTouchListener {
    final GalleryView galleryView;

	private final AlertDialog dialog;

	PdfOpenTouchListener(GalleryView galleryview, AlertDialog dialog)
    {
        this.galleryView = galleryview;
		this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag = true;
        switch(motionevent.getAction())
        {
        case 1: // '\001'
            view.setBackgroundColor(Color.parseColor("#000000"));
            // Orientation value 1 requests portrait and 0 landscape, the ActivityInfo constants;
            // any other value leaves the request unchanged.
            if(MainScreen.screenOrientation == 1)
                MainScreen.mainActivity.setRequestedOrientation(1);
            if(MainScreen.screenOrientation == 0)
                MainScreen.mainActivity.setRequestedOrientation(0);
            BaseBrowserActivity.mode = org.lanreren.core.BrowserMode.SAVE_PDF_DOCUMENT;
            MainBrowserActivity.c();
            // The activity is reached through MainScreen.galleryView, not the galleryView field.
            Intent intent = new Intent(MainScreen.galleryView.parentActivity, MainBrowserActivity.class);
            MainScreen.galleryView.parentActivity.startActivity(intent);
			dialog.dismiss();
            break;
        case 0: // '\0'
            view.setBackgroundColor(Color.parseColor("#33B5E5"));
            break;
        default:
            flag = false;
            break;
        }
        return flag;
    }
}
