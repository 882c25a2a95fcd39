/*
 * Builds and shows an alert dialog that promotes other apps, using galleryView's context for
 * inflation, strings and the builder. A custom layout holds three rows, app11 to app13, and each
 * row gets a touch listener that opens one store listing. The positive button goes to
 * OtherAppsButtonListener; the negative button does nothing beyond closing the dialog.
 */
package com.alreno.photoscannerpdftrial.Utils;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

public class OtherAppsDialog {
    public static void show(){
        LayoutInflater layoutInflater
                = LayoutInflater.from(MainScreen.galleryView.getContext());
        // Inflated with no parent because setView attaches it to the dialog below.
        final View popupView = layoutInflater.inflate(R.layout.grymalaapps, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainScreen.galleryView.getContext());
        builder.setIcon(R.drawable.icontrial);
        builder.setTitle(MainScreen.galleryView.getContext().getString(R.string.alertSeeOtherTitle));
        builder.setMessage(MainScreen.galleryView.getContext().getString(R.string.alertSeeOtherMassage));

        LinearLayout app11 = (LinearLayout) popupView.findViewById(R.id.app11);
        app11.setOnTouchListener(new EnglishAppLinkListener());

        LinearLayout app12 = (LinearLayout) popupView.findViewById(R.id.app12);
        app12.setOnTouchListener(new PhotoRulerLinkListener());

        LinearLayout app13 = (LinearLayout) popupView.findViewById(R.id.app13);
        app13.setOnTouchListener(new OxotaNaMedvedaLinkListener());

        builder.setPositiveButton(MainScreen.galleryView.getContext().getString(R.string.alertSeeOtherBtn), new OtherAppsButtonListener());
        builder.setNegativeButton(MainScreen.galleryView.getContext().getString(R.string.plusNotNow), new NoOpClickListener());
        // Runs after the rows are wired, so the dialog shows the configured view.
        builder.setView(popupView);
        builder.show();
    }
}
