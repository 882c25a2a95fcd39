package com.alreno.photoscannerpdftrial.Utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alreno.photoscannerpdftrial.MainScreen;

/**
 * "See all" button of the other-apps dialog: opens the store's list of the developer's apps in
 * whatever app handles the view intent.
 */
class OtherAppsButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainScreen.mainActivity.startActivity
                (new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=com.alreno&c=apps")));
    }
}
