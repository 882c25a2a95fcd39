/*
 * Handles status codes 1 to 5 posted by background image work and updates the edit-mode screen on
 * the looper of the thread that created this Handler; other codes are ignored. Cases share static
 * state in EditModeView, Dimensions and GalleryView, redraw or hide mainView, set canStartOcr to
 * true and close the loading and gallery progress dialogs. While mainView.pendingState holds, case
 * 1 goes on to run an ApplyChangesTask; case 4 resets that flag after its error toast.
 */
package com.alreno.photoscannerpdftrial;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class EditModeMessageHandlerCopy extends Handler{
	final EditModeView editModeView;

	EditModeMessageHandlerCopy(EditModeView editModeView) {
		this.editModeView = editModeView;
	}

    public void handleMessage(Message msg) {
      	switch(msg.what){
      		case 1:
    		      // Dimensions.cropApplied forces edited to true, and an edited image switches the
    		      // perspective button to the crop drawable and iconCrop text.
    		      if(Dimensions.cropApplied)
    		    	EditModeView.edited = true;
    		      if(EditModeView.edited){
    		       ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.crop);
    		       ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
    		      }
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
      		      // Resets the transform before rebuilding the preview from srcBitmap, then shows
      		      // the tool buttons again and sets rotating to true.
      		      editModeView.resetTransform();
 		      Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
 		      EditModeView.mainView.invalidate();

 		      EditModeView.showToolButtons();
    		      EditModeView.loadingDialog.dismiss();
    		      editModeView.rotating = true;
    	        if (GalleryView.progressDialog.isShowing())
    	        	GalleryView.progressDialog.cancel();
    	      break;
      		case 3:
    	        EditModeView.mainView.setVisibility(View.VISIBLE);
    	        EditModeView.mainView.invalidate();
    	  	    EditModeView.progressBar.setVisibility(View.GONE);
    	  	    EditModeView.pageNumberText.setVisibility(View.INVISIBLE);
    		    editModeView.canStartOcr = true;

    	        // cancel() runs only when the gallery dialog is showing, so this case also works
    	        // when it was never opened.
    	        if (GalleryView.progressDialog.isShowing())
    	        	GalleryView.progressDialog.cancel();
    	      break;
      		case 4:
    		      editModeView.canStartOcr = true;
    		      EditModeView.loadingDialog.dismiss();
                 // Dimensions.editMode 1 shows the messagePerspConvError string and 0 a fixed
                 // text; any other mode shows no toast.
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
