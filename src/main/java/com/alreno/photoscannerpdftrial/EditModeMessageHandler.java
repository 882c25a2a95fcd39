/*
 * Applies the results that other code posts as numbered messages about edit mode, on the thread of
 * the looper this handler was created with. Message 1 marks the image as edited when a crop was
 * applied, switches the perspective button to the crop icon and label, and refreshes the preview
 * from Dimensions.srcBitmap. Message 2 resets the transform, shows the tool buttons and sets
 * rotating. Messages 3 and 5 show or hide the main view, and 4 reports an edit error. Every case
 * except 2 sets canStartOcr, and each case cancels the gallery progress dialog if it is showing.
 * Any other message number is ignored.
 */
package com.alreno.photoscannerpdftrial;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class EditModeMessageHandler extends Handler {

    final EditModeView editView;

    EditModeMessageHandler(EditModeView editModeView) {
        this.editView = editModeView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // An applied crop counts as an edit, so edited is set before the button check
                // below reads it.
                if (Dimensions.cropApplied) {
                    EditModeView.edited = true;
                }
                if (EditModeView.edited) {
                    ImageView icon = (ImageView) EditModeView.perspectiveButton.findViewById(R.id.imageForButton);
                    icon.setImageResource(R.drawable.crop);
                    TextView txtTitle = (TextView) EditModeView.perspectiveButton.findViewById(R.id.textForButton);
                    txtTitle.setText(R.string.iconCrop);
                }
                // Both branches refresh the preview in the same way; only a pending state also
                // starts an ApplyChangesTask after the redraw.
                if (!EditModeView.mainView.pendingState) {
                    Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
                    EditModeView.mainView.invalidate();
                } else {
                    Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
                    EditModeView.mainView.invalidate();
                    new ApplyChangesTask(this.editView).execute();
                }
                this.editView.canStartOcr = true;
                EditModeView.loadingDialog.dismiss();
                if (GalleryView.progressDialog.isShowing()) {
                    GalleryView.progressDialog.cancel();
                }
                break;
            case 2:
                // Unlike the other cases, this one leaves canStartOcr unchanged and shows the tool
                // buttons again.
                this.editView.resetTransform();
                Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
                EditModeView.mainView.invalidate();
                EditModeView.showToolButtons();
                EditModeView.loadingDialog.dismiss();
                this.editView.rotating = true;
                if (GalleryView.progressDialog.isShowing()) {
                    GalleryView.progressDialog.cancel();
                }

                break;
            case 3:
                EditModeView.mainView.setVisibility(View.VISIBLE);
                EditModeView.mainView.invalidate();
                EditModeView.progressBar.setVisibility(View.GONE);
                EditModeView.pageNumberText.setVisibility(View.INVISIBLE);
                this.editView.canStartOcr = true;
                if (GalleryView.progressDialog.isShowing()) {
                    GalleryView.progressDialog.cancel();
                }
                break;
            case 4:
                this.editView.canStartOcr = true;
                EditModeView.loadingDialog.dismiss();
                // editMode 1 uses the perspective conversion error string and 0 uses a literal
                // message; any other mode shows no toast.
                if (Dimensions.editMode == 1) {
                    this.editView.showToast(this.editView.getContext().getString(R.string.messagePerspConvError));
                } else if (Dimensions.editMode == 0) {
                    this.editView.showToast("Cuting image " + "error !");
                }
                // Clearing pendingState means a later message 1 takes the plain branch and does
                // not start ApplyChangesTask.
                EditModeView.mainView.pendingState = false;
                if (GalleryView.progressDialog.isShowing()) {
                    GalleryView.progressDialog.cancel();
                }
                break;
            case 5:
                // Hides the main view that case 3 shows; unlike case 3, it leaves the page number
                // text as it is.
                EditModeView.mainView.setVisibility(View.INVISIBLE);
                EditModeView.progressBar.setVisibility(View.GONE);
                this.editView.canStartOcr = true;
                if (GalleryView.progressDialog.isShowing()) {
                    GalleryView.progressDialog.cancel();
                }
        }
    }
}
