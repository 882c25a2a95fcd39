package com.alreno.photoscannerpdftrial;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The activity's hooks for the base context and the Back key.
 */
public class PluginBundle {
    public static Context baseContext;

    public static void attachBaseContext(Context context) {
        baseContext = context;
    }

    /**
     * Back closes whatever is open on top, innermost first: the editors of edit mode, the
     * document selection, the documents list, the settings panel. With nothing open the activity
     * finishes. screens is how many of these levels one press may close (the app passes 1).
     */
    public static void onBackPressed(Activity activity, int screens) {
        for (int i = 0; i < screens; i++) {
            if (MainScreen.editModeView.getVisibility() == View.VISIBLE) {
                MainScreen.refreshEditMode();
            } else if (!DocumentsListView.isRootView) {
                GalleryView.documentsListView.reset();
            } else if (GalleryView.documentsListView.getVisibility() == View.VISIBLE) {
                GalleryView.documentsListView.setVisibility(View.INVISIBLE);
            } else if (GalleryView.settingsView.getVisibility() == View.VISIBLE) {
                GalleryView.settingsView.setVisibility(View.INVISIBLE);
            } else {
                activity.finish();
                return;
            }
        }
    }
}
