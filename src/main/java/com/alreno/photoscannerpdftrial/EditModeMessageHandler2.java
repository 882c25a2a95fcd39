/*
 * Applies numbered status messages from background image work to the edit-mode UI, on the looper
 * of the thread that built this Handler. Each case works on static state in EditModeView,
 * Dimensions and GalleryView: it rebuilds the preview, toggles views, sets canStartOcr back to
 * true and closes progress dialogs. Case 1 can chain an ApplyChangesTask while
 * mainView.pendingState is set, and case 4 clears that flag. Codes other than 1 to 5 are ignored.
 */
package com.alreno.photoscannerpdftrial;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class EditModeMessageHandler2 extends Handler{
	final EditModeView editModeView;

	EditModeMessageHandler2(EditModeView editModeView) {
		this.editModeView = editModeView;
	}

    public void handleMessage(Message msg) {
      	switch(msg.what){
      		case 1:
    		      // An applied crop counts as an edit; once edited is true, the perspective button
    		      // shows the crop icon and the iconCrop label.
    		      if(Dimensions.cropApplied)
    		    	EditModeView.edited = true;
    		      if(EditModeView.edited){
    		       ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.crop);
    		       ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
    		      }
    		      // Both branches rebuild the preview from srcBitmap at defaultTopRatio and
    		      // redraw; only the pending branch also starts an ApplyChangesTask for this view.
    		      if(!EditModeView.mainView.pendingState){
    		      Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
    		      EditModeView.mainView.invalidate();
              }else{
            	  Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
                  EditModeView.mainView.invalidate();
    		    	  (new ApplyChangesTask(this.editModeView)).execute(new Void[0]);
              }

 		      editModeView.canStartOcr = true;
    		      EditModeView.loadingDialog.dismiss();
    	        if (GalleryView.progressDialog.isShowing())
    	        	GalleryView.progressDialog.cancel();
    	      break;
      		case 2:
      		      editModeView.resetTransform();
 		      Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
 		      EditModeView.mainView.invalidate();

 		      EditModeView.showToolButtons();
    		      EditModeView.loadingDialog.dismiss();
    		      editModeView.rotating = true;
    	        if (GalleryView.progressDialog.isShowing())
    	        	GalleryView.progressDialog.cancel();
    	      break;
      		case 3: {
    	        // Shows the main view and hides the progress bar and page number; this case and
    	        // case 5 leave loadingDialog open.
    	        EditModeView.mainView.setVisibility(View.VISIBLE);
    	        EditModeView.mainView.invalidate();
    	  	    EditModeView.progressBar.setVisibility(View.GONE);
    	  	    EditModeView.pageNumberText.setVisibility(View.INVISIBLE);
    		    editModeView.canStartOcr = true;

    	        if (GalleryView.progressDialog.isShowing())
    	        	GalleryView.progressDialog.cancel();
            } break;
      		case 4:
    		      editModeView.canStartOcr = true;
    		      EditModeView.loadingDialog.dismiss();
                 // The toast follows Dimensions.editMode: the messagePerspConvError string for 1,
                 // a fixed text for 0, and no toast for any other value.
                 if(Dimensions.editMode == 1)
                    this.editModeView.showToast(this.editModeView.getContext().getString(R.string.messagePerspConvError));
                else if(Dimensions.editMode == 0)
            	   this.editModeView.showToast("Cuting image error !");
                 EditModeView.mainView.pendingState = false;
      	        if (GalleryView.progressDialog.isShowing())
      	        	GalleryView.progressDialog.cancel();
      		    break;
      		case 5:
     		    EditModeView.mainView.setVisibility(View.INVISIBLE);
      		    EditModeView.progressBar.setVisibility(View.GONE);
    		    editModeView.canStartOcr = true;

      	        if (GalleryView.progressDialog.isShowing())
      	        	GalleryView.progressDialog.cancel();
    		    break;
      		default:
      		    break;
      	}
    }
}
