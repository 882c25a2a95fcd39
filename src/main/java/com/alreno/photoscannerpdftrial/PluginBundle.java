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
     * Back closes whatever is open on top, innermost first (a running page recognition is offered
     * for cancelling instead): text editing, edit mode, the
     * document selection, the documents list, the settings panel. With nothing open the activity
     * finishes. screens is how many of these levels one press may close (the app passes 1).
     */
    public static void onBackPressed(Activity activity, int screens) {
        for (int i = 0; i < screens; i++) {
            if (MainScreen.editModeView.getVisibility() == View.VISIBLE && MainScreen.editModeView.pageReady) {
                // page recognition running: Back offers to cancel it, as its progress dialog's Back does
                MainScreen.editModeView.showCancelOcrDialog();
            } else if (MainScreen.editModeView.getVisibility() == View.VISIBLE && EditModeView.textEditMode) {
                MainScreen.refreshEditMode();
            } else if (MainScreen.editModeView.getVisibility() == View.VISIBLE) {
                // as the edit screen's own "back to the start" item
                if (EditModeView.mainView.getVisibility() == View.VISIBLE && GalleryView.isDialogShown)
                    MainScreen.editModeView.exitEditMode();
                else if (EditModeView.mainView.getVisibility() == View.VISIBLE)
                    MainScreen.editModeView.confirmLeaveEditMode();
                else
                    new FragmentRefreshTask().execute();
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
