/*
 * Exports the current page as a one-page PDF and offers it for sharing. doInBackground writes the
 * shown bitmap as a JPEG to pdfSourcePath and builds the PDF at pdfPath with iText. Page size
 * comes from pendingFormat, orientation from fileSizeMode and margins from pendingDocIndex, with
 * optional recompression, rotation and a trial notice. Any failure sets exportFailed.
 * onPostExecute on the UI thread hides the progress bar and requests a media scan. It then opens a
 * share chooser, plus a viewer chooser when gridOffsetY is 1, or shows an error toast.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ExportPdfTask extends AsyncTask<Void,Void,Void> {
    final EditModeView editView;
    /**
     * Written only in the three catch blocks of doInBackground and read in onPostExecute, which
     * AsyncTask runs after the background step finishes.
     */
    private boolean exportFailed;
    ExportPdfTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Void doInBackground(Void... params) {
        try
        {
            // The JPEG written to pdfSourcePath is the source for both image loads below. The PDF is
            // built from this file, not from the bitmap in memory.
            FileOutputStream fos = new FileOutputStream(editView.pdfSourcePath);
            Bitmap bitmap;
            // Uses the same choice as PreparePreviewTask: if any derived copy is in use the
            // preview bitmap is exported, otherwise the source.
            if(EditModeView.mainView.useFinalCopy==true || EditModeView.mainView.useEditedCopy==true || EditModeView.mainView.usingCropBitmap==true || EditModeView.mainView.usingScaledCopy==true){ bitmap = Dimensions.previewBitmap; }
            else{ bitmap = Dimensions.srcBitmap; }
            // Quality 100 keeps this intermediate JPEG as close to the bitmap as JPEG allows. The
            // optional compression step re-encodes from the bitmap, not from this file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            try {
                // Create writer and settings class for PDF
                GalleryView.pdfSettings = new Document();
                // The writer must be bound to the Document before open(), because iText only
                // accepts encryption settings before the document is opened.
                GalleryView.pdfPageWriter = PdfWriter.getInstance(GalleryView.pdfSettings, new FileOutputStream(editView.pdfPath));
                // A non-empty pendingDocName becomes the user password, with no owner password,
                // printing allowed and 128-bit standard encryption. An empty name leaves the PDF
                // unencrypted.
                if (GalleryView.pendingDocName.length() > 0)
                    GalleryView.pdfPageWriter.setEncryption(GalleryView.pendingDocName.getBytes(), null, PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);

                // Set page size and other settings for PDF
                switch (GalleryView.pendingFormat) {
                    // pendingFormat values 1 to 10 select a page size. Any other value leaves
                    // pdfWriterHelper holding whatever it held before, because the field is static
                    // on GalleryView.
                    case 1: GalleryView.pdfWriterHelper = PageSize.A3;
                        break;
                    case 2: GalleryView.pdfWriterHelper = PageSize.A4;
                        break;
                    case 3: GalleryView.pdfWriterHelper = PageSize.A5;
                        break;
                    case 4: GalleryView.pdfWriterHelper = PageSize.B4;
                        break;
                    case 5: GalleryView.pdfWriterHelper = PageSize.B5;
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
                // fileSizeMode 2 replaces the page setting with the result of rotate(). Mode 1 and any
                // other value keep it. The rotation branch below reads the same mode values.
                switch (GalleryView.fileSizeMode){
                    case 1: GalleryView.pdfWriterHelper = GalleryView.pdfWriterHelper;
                        break;
                    case 2: GalleryView.pdfWriterHelper = GalleryView.pdfWriterHelper.rotate();
                        break;
                }

                // Get page size and set page margins for PDF
                Image image = Image.getInstance(editView.pdfSourcePath);
                // Fits the first Image instance to the whole page, before margins are applied.
                image.scaleToFit(GalleryView.pdfWriterHelper.getWidth(), GalleryView.pdfWriterHelper.getHeight());
                image.setAlignment(1);
                new Rectangle(image.getHeight(), image.getWidth());
                // Opening the document starts its first page. The direct content taken next is the
                // canvas the trial notice is drawn on.
                GalleryView.pdfSettings.open();
                PdfContentByte pdfPageCanvas = GalleryView.pdfPageWriter.getDirectContent();

                // Add image to PDF
                GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);
                // Margins come from shrinking the fit box. With A4 (595 x 842 points) and
                // pendingDocIndex 1, the box is 535 x 757 after int truncation. Index 2 gives 80
                // %, and any other index gives the full page.
                int fitWidth = (int) GalleryView.pdfWriterHelper.getWidth(), fitHeight = (int) GalleryView.pdfWriterHelper.getHeight();
                switch (GalleryView.pendingDocIndex){
                    case 1: fitWidth = (int) (GalleryView.pdfWriterHelper.getWidth()*0.90f);
                        fitHeight = (int) (GalleryView.pdfWriterHelper.getHeight()*0.90f);
                        break;
                    case 2: fitWidth = (int) (GalleryView.pdfWriterHelper.getWidth()*0.80f);
                        fitHeight = (int) (GalleryView.pdfWriterHelper.getHeight()*0.80f);
                        break;
                }
                // Default fit box, which every branch below replaces before centring.
                Rect rect = new Rect(0, 0, fitWidth, fitHeight);
                GalleryView.pdfSettings.newPage();
                Image sc_image = Image.getInstance(editView.pdfSourcePath);
                // With compression on, the bitmap is re-encoded into recentPagesPath + "temp.jpg",
                // and that file replaces pdfSourcePath as the PDF source. jpegQuality must be 90 or
                // 50, because the switch writes image data only for those two values.
                if (GalleryView.isCompressed){
                    EditModeView.decodeOptions.inSampleSize= 3;
                    EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    File dir = new File(GalleryView.recentPagesPath);
                    if(!dir.exists()){dir.mkdirs();}
                    // The folder is created first so this stream can open even on the first
                    // compressed export.
                    fos = new FileOutputStream(GalleryView.recentPagesPath + "temp"+".jpg");
                    switch (GalleryView.jpegQuality){
                        case 90:bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            break;
                        case 50:bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                            break;

                    }
                    fos.flush();
                    fos.close();
                    // The recompressed file replaces the uncompressed JPEG as the image placed on
                    // the page. Compression level 9 is the strongest setting iText accepts.
                    sc_image = Image.getInstance(GalleryView.recentPagesPath + "temp"+".jpg");
                    sc_image.setCompressionLevel(9);
                }

                // rotationMode 1 turns the image to suit fileSizeMode. Mode 1 turns it by -90 when
                // getHeight() < getWidth(); mode 2 turns it by 90 when getHeight() > getWidth(). After a turn, the two extents
                // are passed to computeFitRect in swapped order.
                if(GalleryView.autoRotate == 1){
                    if(GalleryView.fileSizeMode == 1){
                        if (sc_image.getHeight() < sc_image.getWidth()) {
                            sc_image.setRotationDegrees(-90f);
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            // Passing height before width matches the quarter turn just applied.
                            // For example, an 800 x 600 image is fitted as 600 x 800. rect
                            // receives the result, and its width and height are read afterwards
                            // for centring.
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.getHeight(), (int)sc_image.getWidth(), false, rect);
                        }
                        else{
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.getWidth(), (int)sc_image.getHeight(), false, rect);
                        }
                    }
                    if(GalleryView.fileSizeMode == 2){
                        if (sc_image.getHeight() > sc_image.getWidth()) {
                            sc_image.setRotationDegrees(90f);
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.getHeight(), (int)sc_image.getWidth(), false, rect);
                        }
                        else{
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.getWidth(), (int)sc_image.getHeight(), false, rect);
                        }
                    }
                }
                else{
                    rect = new Rect(0, 0, fitWidth, fitHeight);
                    EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.getWidth(), (int)sc_image.getHeight(), false, rect);
                }

                GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);
                // scaleToFit keeps the aspect ratio within the margin box, so the image never
                // exceeds fitWidth by fitHeight.
                sc_image.scaleToFit(fitWidth,fitHeight);
                // Centres using the fitted rect. With an A4 page 595 wide and rect.width() of 535,
                // x = (595 - 535) / 2 = 30 points.
                float x = (GalleryView.pdfWriterHelper.getWidth() - rect.width()) / 2;
                float y = (GalleryView.pdfWriterHelper.getHeight() - rect.height()) / 2;
                sc_image.setAbsolutePosition(x, y);
                // add image
                GalleryView.pdfSettings.add((Element) sc_image);

                // When adsAllowed is false, a two-line trial notice is drawn on the canvas taken
                // from pdfPageWriter.getDirectContent().
                if(!MainScreen.adsAllowed) {
                    // draw trial watermark
                    Font f20 = new Font(2, 21.0f);
                    Phrase chunk = new Phrase("PDF Scanner FREE", f20);
                    Phrase chunk1 = new Phrase("***Trial Version***", f20);
                    // The x value is the page width, the baselines are 40 and 17 points above the
                    // bottom edge, and rotation is 0, so the two lines sit low on the page at its
                    // right side.
                    ColumnText.showTextAligned(pdfPageCanvas, 2, chunk, GalleryView.pdfWriterHelper.getWidth(), 40, 0.0f);
                    ColumnText.showTextAligned(pdfPageCanvas, 2, chunk1, GalleryView.pdfWriterHelper.getWidth(), 17, 0.0f);
                }
            } catch (DocumentException ke) {
                // Failures here are logged. Execution still reaches pdfSettings.close(), and
                // onPostExecute shows an error instead of offering pdfPath.
                exportFailed = true;
                // Only the message is printed. The stack trace is not.
                System.err.println(ke.getMessage());
            } catch (IOException ioe) {
                exportFailed = true;
                System.err.println(ioe.getMessage());
            }
            // Closing writes out the PDF. It is reached after the inner catches too, so a partly
            // built document is still closed.
            GalleryView.pdfSettings.close();
        } catch (Exception e)
            { exportFailed = true; e.printStackTrace(); }
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before work starts and hidden again in onPostExecute on every
        // path.
        EditModeView.progressBar.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onPostExecute(Void result) {
        EditModeView.progressBar.setVisibility(View.GONE);

        /* Register media scan */
        MediaScanNotifier client = new MediaScanNotifier(editView.pdfPath);
        // The scan request is made whether or not the export failed. The client is handed the
        // connection before connect() is called.
        MediaScannerConnection msc = new MediaScannerConnection(editView.getContext(), client);
        client.setConnection(msc);
        msc.connect();

        File pdfCopy = new File(editView.pdfPath);
        // Sharing requires both that no step failed and that the file was actually written.
        if(!exportFailed && pdfCopy.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            Uri uri = Uri.fromFile(pdfCopy);

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@gmail.com"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "New Scan");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            MainScreen.retries = 1;
            MainScreen.galleryView.parentActivity.startActivity(Intent.createChooser(intent, editView.getContext().getString(R.string.iconSendTo)));
            // When gridOffsetY is 1, a second chooser opens the PDF in a viewer after the share
            // chooser. NO_HISTORY keeps that viewer out of the back stack.
            if(GalleryView.gridOffsetY == 1) {
                Intent usual_intent = new Intent(Intent.ACTION_VIEW);
                usual_intent.setDataAndType(uri, "application/pdf");
                usual_intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                MainScreen.galleryView.parentActivity.startActivity(Intent.createChooser(usual_intent, editView.getContext().getString(R.string.openPDF)));
            }
        }
        else {
            // Shown when exportFailed is set or the PDF file is missing.
            Toast toast = Toast.makeText(editView.getContext(), "Error 1", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
