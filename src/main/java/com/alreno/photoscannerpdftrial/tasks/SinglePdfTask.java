package com.alreno.photoscannerpdftrial.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.a.a.af;
import com.a.a.ag;
import com.a.a.ai;
import com.a.a.b.ad;
import com.a.a.b.bj;
import com.a.a.b.ej;
import com.a.a.s;
import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the current page to owner.jpgPath, then to a one-page PDF at owner.pdfPath, using
 * settings held in static fields of GalleryView.
 */
class SinglePdfTask extends AsyncTask<Void, Void, Void> {
	final ExportJob owner;

	SinglePdfTask(ExportJob owner){
		this.owner=owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown on the UI thread before the work starts; onPostExecute hides it again.
		EditModeView.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			Bitmap image;
    		if (EditModeView.mainView.getVisibility() == View.VISIBLE)
    		{
    			FileOutputStream out = new FileOutputStream(owner.jpgPath);
    			// Untouched pages use previewBitmap; any rotation, crop, filter, brightness or
    			// contrast change makes srcBitmap the source.
    			if (!EditModeView.mainView.isRotated && !EditModeView.mainView.isCropped
    					&& !EditModeView.mainView.isFiltered && !EditModeView.mainView.isBrightnessChanged
    					&& !EditModeView.mainView.isContrastChanged)
    				image = Dimensions.previewBitmap;
    			else
    				image = Dimensions.srcBitmap;
	    		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    		out.flush();
	    		out.close();
    		}
    		else
    		{
    			// decodeOptions is shared, and the compressed path below leaves it at sample size
    			// 3 and RGB_565, so full-size settings are restored before decoding.
    			EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    			EditModeView.decodeOptions.inSampleSize = 1;
				image=BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.pageSpacing).getPath(), EditModeView.decodeOptions);
    		}
			try
			{
				GalleryView.pdfSettings = new com.a.a.j();
				// Create a writer for the outputstream
				GalleryView.pdfPageWriter = ej.a(GalleryView.pdfSettings, new FileOutputStream(owner.pdfPath));
				// Only values 1 to 10 pick a helper; any other value keeps the one left by an
				// earlier export.
				switch (GalleryView.pendingFormat) {
				case 1:GalleryView.pdfWriterHelper = af.j;
				break;
				case 2:GalleryView.pdfWriterHelper = af.k;
				break;
				case 3:GalleryView.pdfWriterHelper = af.l;
				break;
				case 4:GalleryView.pdfWriterHelper = af.v;
				break;
				case 5:GalleryView.pdfWriterHelper = af.w;
				break;
				case 6:GalleryView.pdfWriterHelper = af.a;
				break;
				case 7:GalleryView.pdfWriterHelper = af.f;
				break;
				case 8:GalleryView.pdfWriterHelper = af.e;
				break;
				case 9:GalleryView.pdfWriterHelper = af.c;
				break;
				case 10:GalleryView.pdfWriterHelper = af.d;
				break;
				}
				// Mode 2 replaces the helper with its Z() result; any other mode keeps the helper
				// chosen above.
				switch (GalleryView.fileSizeMode) {
				case 1:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper;
				break;
				case 2:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper.Z();
				break;
				}
				
				s firstImage =s.a(owner.jpgPath);
				firstImage.d(GalleryView.pdfWriterHelper.e(), GalleryView.pdfWriterHelper.X());
				
				firstImage.a(1);
				ai paper = new ai(firstImage.X(),
						firstImage.e());
				// Open the document
				GalleryView.pdfSettings.a();
				bj cb = GalleryView.pdfPageWriter.f();
				
				GalleryView.pdfSettings.a(GalleryView.pdfWriterHelper);
				int frameWidth = (int)GalleryView.pdfWriterHelper.e();
				int frameHeight = (int)GalleryView.pdfWriterHelper.X();;
				// Index 1 shrinks the frame to 90% and index 2 to 80%, so 595 becomes 535 or 476
				// after truncation. Other indices keep the full size.
				switch (GalleryView.pendingDocIndex) {
				case 0:
					break;
				case 1:
					frameWidth=(int)(GalleryView.pdfWriterHelper.e()*0.9f);
					frameHeight=(int)(GalleryView.pdfWriterHelper.X()*0.9f);
					break;
				case 2:
					frameWidth=(int)(GalleryView.pdfWriterHelper.e()*0.8f);
					frameHeight=(int)(GalleryView.pdfWriterHelper.X()*0.8f);
					break;
				}				
				Rect cropRect=new Rect(0,0,frameWidth,frameHeight);
				GalleryView.pdfSettings.c();
				s img =s.a(owner.jpgPath);
				if (GalleryView.isCompressed)
				{
					// Only later decodes through the shared options see these; image is already in
					// memory.
					EditModeView.decodeOptions.inSampleSize = 3;
					EditModeView.decodeOptions.inPreferredConfig=Bitmap.Config.RGB_565;
					File dir = new File(GalleryView.recentPagesPath);
		            if (!dir.exists())dir.mkdirs();                             	
		            FileOutputStream compress_out = new FileOutputStream(GalleryView.recentPagesPath+"temp.jpg");
		            // Only 50 and 90 write data; for 0 and 70, opening the stream has already
		            // truncated temp.jpg to zero bytes.
		            switch (GalleryView.jpegQuality) {
					case 0:break;
					case 50:image.compress(Bitmap.CompressFormat.JPEG, 50, compress_out); break;
					case 70:break;
					case 90:image.compress(Bitmap.CompressFormat.JPEG, 90, compress_out); break;
					}                	
		            compress_out.flush();
		            compress_out.close();	        		
		    		img =s.a(GalleryView.recentPagesPath+"temp.jpg");
		    		img.c(9);
				}
				// Modes 1 and 2 turn the image in opposite directions under opposite conditions;
				// any other fileSizeMode leaves cropRect at the full frame.
				if (GalleryView.orientationMode == 1)
				{
					if (GalleryView.fileSizeMode == 1)
					{
						if (img.X()<img.e())
			    		{
			    			img.c(-90.0f);
			    			cropRect=new Rect(0,0,frameWidth,frameHeight);
			    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.X(),(int)img.e(),false,cropRect);
			    		}
			    		else
			    		{
			    			cropRect=new Rect(0,0,frameWidth,frameHeight);
			    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.e(),(int)img.X(),false,cropRect);
			    		}
					}
					if (GalleryView.fileSizeMode == 2)
					{
						if (img.X()>img.e())
			    		{
			    			img.c(90.0f);	
			    			cropRect=new Rect(0,0,frameWidth,frameHeight);
			    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.X(),(int)img.e(),false,cropRect);
			    		}
			    		else
			    		{
			    		 	cropRect=new Rect(0,0,frameWidth,frameHeight);
			    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.e(),(int)img.X(),false,cropRect);
			    		}
					}
				}
				else
				{
					cropRect=new Rect(0,0,frameWidth,frameHeight);
					ExportJob.fitRect(frameWidth,frameHeight,(int)img.e(),(int)img.X(),false,cropRect);
				}
				GalleryView.pdfSettings.a(GalleryView.pdfWriterHelper);
				img.d(frameWidth,frameHeight);
				// Each offset is half the gap between the helper size and the crop, so 595 and 500
				// give 47.5.
				img.a((GalleryView.pdfWriterHelper.e()-cropRect.width())/2, (GalleryView.pdfWriterHelper.X()-cropRect.height())/2);
				GalleryView.pdfSettings.a((com.a.a.l) img);
				// Both lines use the same call and differ only in 40 and 17.
				if (!MainScreen.adsAllowed)
				{
					com.a.a.o font1 = new com.a.a.o(2, 21);
					ag phrase1 = new ag("PDF Scanner FREE",font1);
					ag phrase2 = new ag("***Trial Version***",font1);
			    	ad.a(cb, 2, phrase1, GalleryView.pdfWriterHelper.e(), 40, 0);
			    	ad.a(cb, 2, phrase2, GalleryView.pdfWriterHelper.e(), 17, 0);
				}
			}
			catch(com.a.a.k de){
				System.err.println(de.getMessage());
			}
			catch(IOException ioe){
				System.err.println(ioe.getMessage());
			}
			// Runs after a caught k or IOException too; any other exception jumps to the outer
			// catch and skips it.
			GalleryView.pdfSettings.b();
    		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
    @Override
	protected void onPostExecute(Void result) {
		EditModeView.progressBar.setVisibility(View.GONE);
		File pdf = new File(owner.pdfPath);
		Toast toast;
		if(pdf != null) {
			toast = Toast.makeText(MainScreen.editModeView.getContext(), MainScreen.editModeView.getResources().getString(R.string.messageForSuccSavePDFinSD)+owner.pdfPath, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
   	 		
		}
		else {
			toast = Toast.makeText(MainScreen.editModeView.getContext(), "Error 1", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
		}
		if (owner.document != null) {
			owner.document.setPageCount(owner.document.getPageCount());
		}
	}
}
