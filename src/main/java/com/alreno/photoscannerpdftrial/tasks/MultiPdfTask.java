package com.alreno.photoscannerpdftrial.tasks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.a.a.af;
import com.a.a.ag;
import com.a.a.ai;
import com.a.a.b.ad;
import com.a.a.b.bj;
import com.a.a.b.ej;
import com.a.a.s;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.t;

/**
 * Exports every page in GalleryView.pages to one PDF at owner.dir + owner.name + ".pdf", reporting
 * percent progress and checking a stop flag before each page.
 */
class MultiPdfTask extends AsyncTask<Void, Integer, Void> {
	final ExportJob owner;

	MultiPdfTask(ExportJob owner){
		this.owner=owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.ready = true;
		if (owner.ready) {
			int size = GalleryView.pages.size();
			for (int i = 0; i < size; i++) {
				// Pages are renamed in order to newDocPath plus a three-digit index, so page 7
				// becomes "007.jpg" and "th007.jpg"; from 1000 pages on, the index has four
				// digits. newDocPath is part of the format string, so a '%' in it is read as a
				// specifier.
				GalleryView.pages.get(i).setPath(
						String.format(GalleryView.newDocPath + "%03d.jpg", i));
				GalleryView.pages
						.get(i)
						.setThumbnailPath(String.format(GalleryView.newDocPath + "th%03d.jpg", i));
			}
			// The gallery entry shows the last page's thumbnail, chosen by pageCount rather than
			// pages.size().
			GalleryView.galleryListAdapter.items
					.get(GalleryView.currentDocIndex).setPath(
							String.format(GalleryView.newDocPath + "th%03d.jpg",
									(GalleryView.pageCount - 1)));
			File recentDoc = new File(String.format(GalleryView.newDocPath
					+ "th%03d.jpg", (GalleryView.pageCount - 1)));
			// lastModified() returns 0 for a missing file, which gives the epoch date.
			Date lastDate = new Date(recentDoc.lastModified());
			GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)
					.setDate(lastDate.toString());
			GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)
					.setName(owner.name);
			MainScreen.galleryView.isPremium = true;
			// This dialog holds the bar that onProgressUpdate drives and onPostExecute resets.
			MainScreen.galleryView.showPdfProgressDialog(R.string.helpPDFGeneration);
		} else {
			cancel(true);
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		if (owner.ready) {
			int pdfPages = GalleryView.pages.size();
			try {
				File dir = new File(owner.dir);
				if (!dir.exists())
					dir.mkdirs();
				// owner.dir is joined without a separator, so it must end with one.
				owner.dirPath = owner.dir + owner.name + ".pdf";
				GalleryView.pdfSettings = new com.a.a.j();
				GalleryView.pdfPageWriter = ej.a(
								GalleryView.pdfSettings,
								new FileOutputStream(owner.dirPath));
				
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
				switch (GalleryView.fileSizeMode) {
				case 1:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper;
					break;
				case 2:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper.Z();
					break;
				}
				
				// An empty page list makes get(0) throw, and neither catch below handles that.
				s firstImage =s.a(GalleryView.pages.get(0).getPath());
				firstImage.d(GalleryView.pdfWriterHelper.e(), GalleryView.pdfWriterHelper.X());
				
				firstImage.a(1);
				ai paper = new ai(firstImage.X(),
						firstImage.e());
				GalleryView.pdfSettings.a();
				bj cb = GalleryView.pdfPageWriter.f();
				
				GalleryView.pdfSettings.a(GalleryView.pdfWriterHelper);
				int frameWidth = (int)GalleryView.pdfWriterHelper.e();
				int frameHeight = (int)GalleryView.pdfWriterHelper.X();;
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
				// Cleared elsewhere to stop. The loop then runs to the end without adding pages,
				// and onPostExecute reads the flag to tell a finished export from a stopped one.
				MainScreen.galleryView.isPdfGenerating=true;
				for (int i = 0; i < pdfPages; i++)//new page
				{
					if (MainScreen.galleryView.isPdfGenerating)
					{
						GalleryView.pdfSettings.c();
						s img =s.a(GalleryView.pages.get(i).getPath());
						if (GalleryView.isCompressed)
						{
							// Fresh options for each page leave the shared
							// EditModeView.decodeOptions untouched; every page reuses and
							// overwrites the same temp.jpg.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize=3;
							options.inPurgeable=true;
							options.inScaled=true;
							options.inPreferredConfig=Bitmap.Config.RGB_565;
							Bitmap bitmap=BitmapFactory.decodeFile(GalleryView.pages.get(i).getPath(), options);		                	
							File tempDir = new File(GalleryView.recentPagesPath);
				            if (!tempDir.exists())tempDir.mkdirs();                             	
				            FileOutputStream compress_out = new FileOutputStream(GalleryView.recentPagesPath+"temp.jpg");
				            // For 0 and 70 nothing is written, and temp.jpg stays empty after the
				            // truncating open.
				            switch (GalleryView.jpegQuality) {
							case 0:break;
							case 50:bitmap.compress(Bitmap.CompressFormat.JPEG, 50, compress_out); break;
							case 70:break;
							case 90:bitmap.compress(Bitmap.CompressFormat.JPEG, 90, compress_out); break;
							}                	
				            compress_out.flush();
				            compress_out.close();	        		
				    		img =s.a(GalleryView.recentPagesPath+"temp.jpg");
				    		img.c(9);
						}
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
						img.d(frameWidth, frameHeight);
						img.a((GalleryView.pdfWriterHelper.e()-cropRect.width())/2, (GalleryView.pdfWriterHelper.X()-cropRect.height())/2);
						GalleryView.pdfSettings.a((com.a.a.l) img);
						if (!MainScreen.adsAllowed)
						{
							com.a.a.o font1 = new com.a.a.o(2, 21);
							ag phrase1 = new ag("PDF Scanner FREE",font1);
							ag phrase2 = new ag("***Trial Version***",font1);
					    	ad.a(cb, 2, phrase1, GalleryView.pdfWriterHelper.e(), 40, 0);
					    	ad.a(cb, 2, phrase2, GalleryView.pdfWriterHelper.e(), 17, 0);
						}
						// Multiplying before dividing keeps early pages from rounding to 0: with 3
						// pages the steps are 33, 66 and 100.
						owner.index = ((((i + 1) * 100) / pdfPages));
						publishProgress(owner.index);
					}
				}

			}
			catch(com.a.a.k de){
	        	System.err.println(de.getMessage());
	        }
	        catch(IOException ioe){
	        	System.err.println(ioe.getMessage());
	        }
			// Runs after a caught k or IOException as well; other exceptions leave doInBackground
			// before reaching it.
			GalleryView.pdfSettings.b();

		}
		return null;
	}

    @Override
	protected void onPostExecute(Void result) {
    	// A true flag means the export was not stopped. It is cleared here so the next export
    	// starts with it off.
    	if (MainScreen.galleryView.isPdfGenerating) {
    		MainScreen.galleryView.isPdfGenerating=false;
    		Toast toast;
    		if (MainScreen.galleryView.cancelSaveDialog != null &&
    				MainScreen.galleryView.cancelSaveDialog.isShowing()) {
    				MainScreen.galleryView.cancelSaveDialog.cancel();
    		}
    		// Outside SAVE_PDF_DOCUMENT mode the PDF is offered for sharing, and with gridOffsetY
    		// 1 a viewer chooser is started as well.
    		if ((owner.ready) && (BaseBrowserActivity.a_3 != t.SAVE_PDF_DOCUMENT)) {
    			Intent shareIntent = new Intent(Intent.ACTION_SEND);
    			shareIntent.setType("*/*");
    			File pdf = new File(owner.dirPath);
    			if (pdf != null) {
    				toast = Toast.makeText(
    						MainScreen.galleryView.getContext(),
    						MainScreen.galleryView
    								.getResources()
    								.getString(
    										R.string.messageForSuccSavePDFinSD)
    								+ owner.dirPath, Toast.LENGTH_SHORT);
    				toast.setGravity(Gravity.CENTER, 0, 0);
    				toast.show();
    				Uri uri = Uri.fromFile(pdf);
    				shareIntent.putExtra(Intent.EXTRA_EMAIL,
    						new String[] { "recipient@mail.example" });
    				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
    						"New Scan");
    				shareIntent.putExtra(Intent.EXTRA_TEXT, "");
    				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    				MainScreen.retryCount = 0;
    				MainScreen.galleryView.parentActivity.startActivity(Intent
    						.createChooser(
    								shareIntent,
    								MainScreen.galleryView.getContext()
    										.getString(
    												R.string.iconSendPDF)));
    				if (GalleryView.gridOffsetY == 1) {
    					Intent intent = new Intent(
    							Intent.ACTION_VIEW);
    					intent.setDataAndType(uri,
    							"application/pdf");
    					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    					MainScreen.galleryView.parentActivity
    							.startActivity(Intent
    									.createChooser(
    											intent,
    											MainScreen.galleryView
    													.getContext()
    													.getString(
    															R.string.openPDF)));
    				}
    			} else {
    				toast = Toast
    						.makeText(
    								MainScreen.galleryView.getContext(),
    								"Error 1",
    								Toast.LENGTH_SHORT);
    				toast.setGravity(Gravity.CENTER, 0, 0);
    				toast.show();
    			}
    		} else if (BaseBrowserActivity.a_3 == t.SAVE_PDF_DOCUMENT) {
    			if (GalleryView.gridOffsetY == 1) {
    				File pdf = new File(owner.dirPath);
    				if (pdf != null) {
    					Uri uri = Uri.fromFile(pdf);
    					Intent intent = new Intent(
    							Intent.ACTION_VIEW);
    					intent.setDataAndType(uri, "application/pdf");
    					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    					MainScreen.galleryView.parentActivity
    							.startActivity(Intent
    									.createChooser(
    											intent,
    											MainScreen.galleryView
    													.getContext()
    													.getString(
    															R.string.openPDF)));
    				} else {
    					toast = Toast
    							.makeText(
    									MainScreen.galleryView.getContext(),
    									"Error 1",
    									Toast.LENGTH_SHORT);
    					toast.setGravity(Gravity.CENTER, 0, 0);
    					toast.show();
    				}
    			}
				toast = Toast
						.makeText(
								MainScreen.editModeView.getContext(),
								MainScreen.editModeView
										.getResources()
										.getString(
												R.string.messageForSuccSavePDFinSD)
										+ owner.dirPath,
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
    		}
		}
    	else {
    		// The export was stopped, so only the save dialog is closed.
    		if(MainScreen.galleryView.saveDialogHolder != null && MainScreen.galleryView.saveDialogHolder.isShowing()) {
    			MainScreen.galleryView.saveDialogHolder.cancel();
			}
		}

		// Resets the bar to 0 and closes the progress dialog, so the next export starts from
		// empty.
		if (owner.ready) {
			GalleryView.newDocDir = new File(GalleryView.newDocPath);
			owner.index = 0;
			GalleryView.pdfProgressBar.setProgress(owner.index);
			GalleryView.pdfGenerationDialog.cancel();
			
		}
	}
    
    @Override
   	protected void onProgressUpdate(Integer... arg) {
   		super.onProgressUpdate(arg);
   			// arg[0] is the 0 to 100 percentage published by doInBackground.
   			GalleryView.pdfProgressBar.setProgress(arg[0]);
   	}

	@Override
	protected void onCancelled() {
		// Runs in place of onPostExecute after cancel(true), so none of the result handling
		// happens.
		Toast toast = Toast.makeText(MainScreen.galleryView.getContext(),
				"Error 3. Failed to rename!", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
