/*
 * Saves the edit-mode page as a JPEG at owner.jpgPath, then builds a one-page PDF from it at
 * owner.pdfPath, on a background thread. When the main view is visible the bitmap comes from the
 * in-memory edit bitmaps; otherwise the current gallery page file is decoded. Page size,
 * orientation, margins, compression, auto-rotation and password come from static GalleryView
 * fields, as in the multi-page export, and the document and writer are kept in those static
 * fields. The failed flag, set by any caught exception, chooses between the saved-path toast and
 * an error toast in onPostExecute.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.Image;
import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SinglePdfTask extends AsyncTask<Void, Void, Void> {
	final ExportJob owner;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only after
	 * doInBackground returns, so the value set there is seen.
	 */
	private boolean failed;

	SinglePdfTask(ExportJob owner){
		this.owner=owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown here and hidden in onPostExecute whatever the outcome.
		EditModeView.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			Bitmap image;
    		// Opening the stream creates or truncates jpgPath before any bitmap is chosen; if it
    		// throws, the outer catch sets failed.
    		FileOutputStream out = new FileOutputStream(owner.jpgPath);
    		if (EditModeView.mainView.getVisibility() == View.VISIBLE)
    		{
    			// Untouched pages use srcBitmap; any rotation, crop, filter, brightness or
    			// contrast change makes previewBitmap the source.
    			if (!EditModeView.mainView.useFinalCopy && !EditModeView.mainView.useEditedCopy
    					&& !EditModeView.mainView.usingCropBitmap && !EditModeView.mainView.usingScaledCopy
    					&& !EditModeView.mainView.needsRedraw)
    				image = Dimensions.srcBitmap;
    			else
    				image = Dimensions.previewBitmap;
    		}
    		else
    		{
    			// Off-screen, the page is decoded at full resolution in ARGB_8888; the static
    			// decodeOptions are changed in place and keep these values afterwards.
    			EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    			EditModeView.decodeOptions.inSampleSize = 1;
				image=BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
    		}
	    	try {
	    		// The chosen bitmap is written at quality 100, and finally closes the stream even
	    		// if compress throws. A null bitmap from a failed decode throws here and reaches
	    		// the outer catch. The PDF below is built from this file, except in the compressed
	    		// branch.
	    		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    		out.flush();
	    	} finally {
	    		out.close();
	    	}
			try
			{
				GalleryView.pdfSettings = new com.lowagie.text.Document();
				// Create a writer for the outputstream
				GalleryView.pdfPageWriter = PdfWriter.getInstance(GalleryView.pdfSettings, new FileOutputStream(owner.pdfPath));
				// A non-empty pendingDocName becomes the user password, with 128-bit standard
				// encryption, no owner password and printing as the only permission.
				if (GalleryView.pendingDocName.length() > 0)
					GalleryView.pdfPageWriter.setEncryption(GalleryView.pendingDocName.getBytes(), null, PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
				// pendingFormat 1 to 10 picks the page size; any other value keeps the previous
				// pdfWriterHelper.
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
				// Mode 2 replaces the helper with its rotate() result; any other mode keeps the helper
				// chosen above.
				switch (GalleryView.fileSizeMode) {
				case 1:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper;
				break;
				case 2:GalleryView.pdfWriterHelper=GalleryView.pdfWriterHelper.rotate();
				break;
				}
				
				Image firstImage =Image.getInstance(owner.jpgPath);
				firstImage.scaleToFit(GalleryView.pdfWriterHelper.getWidth(), GalleryView.pdfWriterHelper.getHeight());
				
				firstImage.setAlignment(1);
				Rectangle paper = new Rectangle(firstImage.getHeight(),
						firstImage.getWidth());
				// Open the document
				GalleryView.pdfSettings.open();
				PdfContentByte cb = GalleryView.pdfPageWriter.getDirectContent();
				
				GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);
				// pendingDocIndex 1 keeps 90% and 2 keeps 80% of each side; for example, LETTER at
				// 612x792 with index 2 gives 489x633.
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
				GalleryView.pdfSettings.newPage();
				Image img =Image.getInstance(owner.jpgPath);
				// Compression re-encodes the same bitmap that was written to jpgPath into temp.jpg
				// under recentPagesPath, and that file is embedded instead.
				if (GalleryView.isCompressed)
				{
					EditModeView.decodeOptions.inSampleSize = 3;
					EditModeView.decodeOptions.inPreferredConfig=Bitmap.Config.RGB_565;
					File dir = new File(GalleryView.recentPagesPath);
		            if (!dir.exists())dir.mkdirs();                             	
		            FileOutputStream compress_out = new FileOutputStream(GalleryView.recentPagesPath+"temp.jpg");
		            switch (GalleryView.jpegQuality) {
					case 0:break;
					case 50:image.compress(Bitmap.CompressFormat.JPEG, 50, compress_out); break;
					case 70:break;
					case 90:image.compress(Bitmap.CompressFormat.JPEG, 90, compress_out); break;
					}                	
		            compress_out.flush();
		            compress_out.close();	        		
		    		img =Image.getInstance(GalleryView.recentPagesPath+"temp.jpg");
		    		img.setCompressionLevel(9);
				}
				// The image is rotated -90 degrees when wider than tall on the unrotated size
				// (mode 1), or 90 degrees when taller than wide on the rotated size (mode 2). A
				// rotated image passes its dimensions to fitRect swapped.
				if (GalleryView.autoRotate == 1)
				{
					if (GalleryView.fileSizeMode == 1)
					{
						if (img.getHeight()<img.getWidth())
			    		{
			    			img.setRotationDegrees(-90.0f);
			    			cropRect=new Rect(0,0,frameWidth,frameHeight);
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
				GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);
				img.scaleToFit(frameWidth,frameHeight);
				// The offset centres cropRect on the page; for example, width 612 and cropRect
				// width 480 give a left edge at 66.
				img.setAbsolutePosition((GalleryView.pdfWriterHelper.getWidth()-cropRect.width())/2, (GalleryView.pdfWriterHelper.getHeight()-cropRect.height())/2);
				GalleryView.pdfSettings.add((com.lowagie.text.Element) img);
				// When adsAllowed is false, two lines in font family 2 at size 21 are drawn
				// right-aligned at the page's right edge, 40 and 17 points above the bottom.
				if (!MainScreen.adsAllowed)
				{
					com.lowagie.text.Font font1 = new com.lowagie.text.Font(2, 21);
					Phrase phrase1 = new Phrase("PDF Scanner FREE",font1);
					Phrase phrase2 = new Phrase("***Trial Version***",font1);
			    	ColumnText.showTextAligned(cb, 2, phrase1, GalleryView.pdfWriterHelper.getWidth(), 40, 0);
			    	ColumnText.showTextAligned(cb, 2, phrase2, GalleryView.pdfWriterHelper.getWidth(), 17, 0);
				}
			}
			catch(com.lowagie.text.DocumentException de){
				// A PDF-library error marks the export failed, and the document is still closed
				// below.
				failed = true;
				System.err.println(de.getMessage());
			}
			catch(IOException ioe){
				failed = true;
				System.err.println(ioe.getMessage());
			}
			// Runs after a caught DocumentException or IOException too; any other exception jumps to the outer
			// catch and skips it.
			GalleryView.pdfSettings.close();
    		
		}
		catch(Exception e)
		{
			// This also catches failures in the JPEG step, such as a null bitmap or an unopenable
			// jpgPath.
			failed = true;
			e.printStackTrace();
		}
		return null;
	}
    @Override
	protected void onPostExecute(Void result) {
		EditModeView.progressBar.setVisibility(View.GONE);
		File pdf = new File(owner.pdfPath);
		Toast toast;
		// failed is checked as well as pdf.exists(), because the writer creates the file before
		// any page is added, so a partly written export can still exist.
		if(!failed && pdf.exists()) {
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
