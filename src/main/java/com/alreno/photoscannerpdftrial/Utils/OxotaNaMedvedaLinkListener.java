/*
 * Touch listener for one row of the other-apps dialog. Pressing the row gives it a highlight
 * background, and lifting the finger clears it and starts an ACTION_VIEW intent for a store
 * listing.
 */
package com.alreno.photoscannerpdftrial.Utils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.alreno.photoscannerpdftrial.MainScreen;

class OxotaNaMedvedaLinkListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean response = false;

        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:
                // Consuming the down event is required for the up event to reach this listener.
                // Other actions return false.
                response = true;
                v.setBackgroundColor(Color.parseColor("#BDBDBD"));
                break;
            case MotionEvent.ACTION_UP:
                response = true;
                v.setBackgroundColor(Color.TRANSPARENT);
                MainScreen.mainActivity.startActivity
                        (new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.alreno.oxotanamedveda")));

                break;
            default:
                break;
        }

        return response;
    }
}
