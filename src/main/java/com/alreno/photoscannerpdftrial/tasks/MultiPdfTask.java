/*
 * Exports every page in GalleryView.pages into one PDF on a background thread, then reports the
 * result and offers to share or open the file. onPreExecute points each page's image and thumbnail
 * path at a numbered name under newDocPath and updates the current gallery entry before the
 * progress dialog appears. doInBackground loads images from those paths, so it relies on that step
 * having run first. Page size, orientation, margins, compression, auto-rotation and password all
 * come from static GalleryView fields, and the PDF document and writer are stored back into static
 * fields. exportRunning is checked before each page and then tells onPostExecute whether the
 * export succeeded.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.Image;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.BrowserMode;

class MultiPdfTask extends AsyncTask<Void, Integer, Void> {
	/**
	 * The job that supplies the output directory and name and receives the PDF path, the ready
	 * flag and the progress index.
	 */
	final ExportJob owner;

	MultiPdfTask(ExportJob owner){
		this.owner=owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// doInBackground and onPostExecute only do their work while this flag is true.
		owner.ready = true;
		if (owner.ready) {
			// Page i gets newDocPath plus a three-digit index; for example, index 7 becomes
			// 007.jpg and its thumbnail th007.jpg. The PDF loop later reads the images from these
			// paths.
			int size = GalleryView.pages.size();
			for (int i = 0; i < size; i++) {
				GalleryView.pages.get(i).setPath(
						GalleryView.newDocPath + String.format("%03d.jpg", i));
				GalleryView.pages
						.get(i)
						.setThumbPath(GalleryView.newDocPath + String.format("th%03d.jpg", i));
			}
			// The current document's gallery entry takes the last page's thumbnail path, derived
			// from pageCount rather than pages.size(); for example, pageCount 3 gives th002.jpg.
			GalleryView.galleryListAdapter.items
					.get(GalleryView.currentDocIndex).setPath(
							GalleryView.newDocPath + String.format("th%03d.jpg",
									(GalleryView.pageCount - 1)));
			File recentDoc = new File(GalleryView.newDocPath
					+ String.format("th%03d.jpg", (GalleryView.pageCount - 1)));
			// The entry's date is the last-modified time of that thumbnail file, and
			// File.lastModified returns 0 for a missing file, which gives the epoch date.
			Date lastDate = new Date(recentDoc.lastModified());
			GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)
					.setDate(lastDate.toString());
			GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)
					.setName(owner.name);
			MainScreen.galleryView.isPremium = true;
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
				// The name and ".pdf" are appended to dir with no separator, so dir must already
				// end in one; for example, "/scans/" and "doc" give "/scans/doc.pdf".
				owner.dirPath = owner.dir + owner.name + ".pdf";
				GalleryView.pdfSettings = new com.lowagie.text.Document();
				// Opening the FileOutputStream creates or truncates the file at dirPath before any
				// page is written.
				GalleryView.pdfPageWriter = PdfWriter.getInstance(
								GalleryView.pdfSettings,
								new FileOutputStream(owner.dirPath));
				// A non-empty pendingDocName becomes the user password, with 128-bit standard
				// encryption, no owner password given and printing as the only permission.
				if (GalleryView.pendingDocName.length() > 0)
					GalleryView.pdfPageWriter.setEncryption(GalleryView.pendingDocName.getBytes(), null, PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
				
				// pendingFormat 1 to 10 picks the page size; any other value leaves
				// pdfWriterHelper as it was before this export.
				switch (GalleryView.pendingFormat) {
				case 1:GalleryView.pdfWriterHelper = PageSize.A3;
				break;
				case 2:GalleryView.pdfWriterHelper = PageSize.A4;
				break;
				case 3:GalleryView.pdfWriterHelper = PageSize.A5;
				break;
				case 4:GalleryView.pdfWriterHelper = PageSize.B4;
				break;
				case 5:GalleryView.pdfWriterHelper = PageSize.B5;
				break;
				case 6:GalleryView.pdfWriterHelper = PageSize.LETTER;
				break;
				case 7:GalleryView.pdfWriterHelper = PageSize.POSTCARD;
				break;
				case 8:GalleryView.pdfWriterHelper = PageSize.EXECUTIVE;
				break;
				case 9:GalleryView.pdfWriterHelper = PageSize.LEGAL;
				break;
				case 10:GalleryView.pdfWriterHelper = PageSize.TABLOID;
				break;
				}
				// fileSizeMode 2 replaces the size with its rotate() result, which swaps width and
				// height. Mode 1 or any other value keeps the size chosen above.
				switch (GalleryView.fileSizeMode) {
				case 1:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper;
					break;
				case 2:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper.rotate();
					break;
				}
				
				Image firstImage =Image.getInstance(GalleryView.pages.get(0).getPath());
				firstImage.scaleToFit(GalleryView.pdfWriterHelper.getWidth(), GalleryView.pdfWriterHelper.getHeight());
				
				firstImage.setAlignment(1);
				Rectangle paper = new Rectangle(firstImage.getHeight(),
						firstImage.getWidth());
				GalleryView.pdfSettings.open();
				// The direct content layer is where the text lines are drawn on top of each page
				// image.
				PdfContentByte cb = GalleryView.pdfPageWriter.getDirectContent();
				
				GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);
				// The image frame starts as the full page, and pendingDocIndex 1 or 2 shrinks each
				// side to 90% or 80%. For example, A4 at 595x842 points with index 1 gives
				// (int)535.5 = 535 by (int)757.8 = 757.
				int frameWidth = (int)GalleryView.pdfWriterHelper.getWidth();
				int frameHeight = (int)GalleryView.pdfWriterHelper.getHeight();;
				switch (GalleryView.pendingDocIndex) {
				case 0:
					break;
				case 1:
					frameWidth=(int)(GalleryView.pdfWriterHelper.getWidth()*0.9f);
					frameHeight=(int)(GalleryView.pdfWriterHelper.getHeight()*0.9f);
					break;
				case 2:
					frameWidth=(int)(GalleryView.pdfWriterHelper.getWidth()*0.8f);
					frameHeight=(int)(GalleryView.pdfWriterHelper.getHeight()*0.8f);
					break;
				}				
				Rect cropRect=new Rect(0,0,frameWidth,frameHeight);
				// Set before the loop and tested for each page, so if it is cleared mid-export the
				// remaining pages are skipped while the document is still closed afterwards.
				MainScreen.galleryView.exportRunning=true;
				for (int i = 0; i < pdfPages; i++)//new page
				{
					if (MainScreen.galleryView.exportRunning)
					{
						GalleryView.pdfSettings.newPage();
						// The page is first loaded from its own path; the compressed branch
						// replaces img with a re-encoded copy.
						Image img =Image.getInstance(GalleryView.pages.get(i).getPath());
						if (GalleryView.isCompressed)
						{
							// The compressed copy is decoded at reduced resolution (inSampleSize
							// 3) in 16-bit RGB_565. It is then re-encoded into temp.jpg under
							// recentPagesPath, and every page overwrites that same file in turn.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize=3;
							options.inPurgeable=true;
							options.inScaled=true;
							options.inPreferredConfig=Bitmap.Config.RGB_565;
							Bitmap bitmap=BitmapFactory.decodeFile(GalleryView.pages.get(i).getPath(), options);		                	
							File tempDir = new File(GalleryView.recentPagesPath);
				            if (!tempDir.exists())tempDir.mkdirs();                             	
				            FileOutputStream compress_out = new FileOutputStream(GalleryView.recentPagesPath+"temp.jpg");
				            switch (GalleryView.jpegQuality) {
							case 0:break;
							case 50:bitmap.compress(Bitmap.CompressFormat.JPEG, 50, compress_out); break;
							case 70:break;
							case 90:bitmap.compress(Bitmap.CompressFormat.JPEG, 90, compress_out); break;
							}                	
				            compress_out.flush();
				            compress_out.close();	        		
				    		img =Image.getInstance(GalleryView.recentPagesPath+"temp.jpg");
				    		img.setCompressionLevel(9);
						}
						// With autoRotate 1 the image is turned to match the page. For
						// fileSizeMode 1 a wider-than-tall image is rotated -90 degrees, and for
						// mode 2 a taller-than-wide image is rotated 90 degrees. A rotated image
						// has its width and height passed to fitRect swapped. For any other mode
						// neither branch runs and cropRect stays the full frame.
						if (GalleryView.autoRotate == 1)
						{
							if (GalleryView.fileSizeMode == 1)
							{
								if (img.getHeight()<img.getWidth())
					    		{
					    			img.setRotationDegrees(-90.0f);
					    			cropRect=new Rect(0,0,frameWidth,frameHeight);
					    			// fitRect receives the frame size and the image size and
					    			// writes its result into cropRect; only cropRect's width and
					    			// height are used below, for centring.
					    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.getHeight(),(int)img.getWidth(),false,cropRect);
					    		}
					    		else
					    		{
					    			cropRect=new Rect(0,0,frameWidth,frameHeight);
					    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.getWidth(),(int)img.getHeight(),false,cropRect);
					    		}
							}
							if (GalleryView.fileSizeMode == 2)
							{
								if (img.getHeight()>img.getWidth())
					    		{
					    			img.setRotationDegrees(90.0f);	
					    			cropRect=new Rect(0,0,frameWidth,frameHeight);
					    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.getHeight(),(int)img.getWidth(),false,cropRect);
					    		}
					    		else
					    		{
					    		 	cropRect=new Rect(0,0,frameWidth,frameHeight);
					    			ExportJob.fitRect(frameWidth,frameHeight,(int)img.getWidth(),(int)img.getHeight(),false,cropRect);
					    		}
							}
						}
						else
						{
							cropRect=new Rect(0,0,frameWidth,frameHeight);
							ExportJob.fitRect(frameWidth,frameHeight,(int)img.getWidth(),(int)img.getHeight(),false,cropRect);
						}
						// The size is reapplied for each page because the document uses its
						// current page size when the next newPage() starts a page.
						GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);
						// scaleToFit keeps the aspect ratio, and the offset centres cropRect on
						// the page. For example, page width 595 and cropRect width 400 put the
						// left edge at (595 - 400) / 2 = 97.5.
						img.scaleToFit(frameWidth, frameHeight);
						img.setAbsolutePosition((GalleryView.pdfWriterHelper.getWidth()-cropRect.width())/2, (GalleryView.pdfWriterHelper.getHeight()-cropRect.height())/2);
						GalleryView.pdfSettings.add((com.lowagie.text.Element) img);
						// When adsAllowed is false, two lines in font family 2 at size 21 are
						// drawn right-aligned (alignment 2) at the page's right edge, 40 and 17
						// points above the bottom.
						if (!MainScreen.adsAllowed)
						{
							com.lowagie.text.Font font1 = new com.lowagie.text.Font(2, 21);
							Phrase phrase1 = new Phrase("PDF Scanner FREE",font1);
							Phrase phrase2 = new Phrase("***Trial Version***",font1);
					    	ColumnText.showTextAligned(cb, 2, phrase1, GalleryView.pdfWriterHelper.getWidth(), 40, 0);
					    	ColumnText.showTextAligned(cb, 2, phrase2, GalleryView.pdfWriterHelper.getWidth(), 17, 0);
						}
						// Progress is the integer percentage of pages done; for example, index 2
						// of 7 pages gives (3 * 100) / 7 = 42. It is published only for pages
						// actually written.
						owner.index = ((((i + 1) * 100) / pdfPages));
						publishProgress(owner.index);
					}
				}

			}
			catch(com.lowagie.text.DocumentException de){
	        	// Clearing exportRunning on failure makes onPostExecute skip the success toast and
	        	// share chooser and dismiss the save dialog instead.
	        	System.err.println(de.getMessage());
	        	MainScreen.galleryView.exportRunning=false;
	        }
	        catch(IOException ioe){
	        	System.err.println(ioe.getMessage());
	        	MainScreen.galleryView.exportRunning=false;
	        }
			// Runs after a caught DocumentException or IOException as well; other exceptions leave doInBackground
			// before reaching it.
			GalleryView.pdfSettings.close();

		}
		return null;
	}

    @Override
	protected void onPostExecute(Void result) {
    	// Still true means there was no caught error and no stop during the loop; it is reset here
    	// so the next export starts with it false.
    	if (MainScreen.galleryView.exportRunning) {
    		MainScreen.galleryView.exportRunning=false;
    		Toast toast;
    		if (MainScreen.galleryView.cancelSaveDialog != null &&
    				MainScreen.galleryView.cancelSaveDialog.isShowing()) {
    				MainScreen.galleryView.cancelSaveDialog.cancel();
    		}
    		// Outside save-PDF mode the saved path is shown and the file goes to a share chooser,
    		// and the viewer chooser follows when gridOffsetY is 1. In save-PDF mode only the
    		// viewer step runs, followed by the saved-path toast.
    		if ((owner.ready) && (BaseBrowserActivity.mode != BrowserMode.SAVE_PDF_DOCUMENT)) {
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
    				MainScreen.retries = 0;
    				MainScreen.galleryView.parentActivity.startActivity(Intent
    						.createChooser(
    								shareIntent,
    								MainScreen.galleryView.getContext()
    										.getString(
    												R.string.iconSendPDF)));
    				// gridOffsetY 1 also offers the PDF to a viewer; FLAG_ACTIVITY_NO_HISTORY
    				// keeps that viewer out of the back stack once the user leaves it.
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
    		} else if (BaseBrowserActivity.mode == BrowserMode.SAVE_PDF_DOCUMENT) {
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
    		// On a failed or stopped export no result is shown, and only the save dialog is
    		// dismissed.
    		if(MainScreen.galleryView.saveDialogHolder != null && MainScreen.galleryView.saveDialogHolder.isShowing()) {
    			MainScreen.galleryView.saveDialogHolder.cancel();
			}
		}

		// This runs for success and failure alike: the progress bar returns to 0, the dialog
		// opened in onPreExecute is cancelled and newDocDir is rebuilt from newDocPath.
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
   			// arg[0] is the percentage published in doInBackground, from 1 to 100.
   			GalleryView.pdfProgressBar.setProgress(arg[0]);
   	}

	@Override
	protected void onCancelled() {
		// Called instead of onPostExecute when the task is cancelled, and it only shows an error
		// toast.
		Toast toast = Toast.makeText(MainScreen.galleryView.getContext(),
				"Error 3. Failed to rename!", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
