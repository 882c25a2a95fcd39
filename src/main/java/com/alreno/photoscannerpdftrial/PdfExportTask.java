/*
 * Writes the current document's pages into a PDF with the iText (com.lowagie) library and offers
 * the file through a share chooser. onPreExecute, on the UI thread, renames the page and thumbnail
 * paths, updates the document entry and shows the progress dialog. doInBackground then builds the
 * PDF page by page and publishes percent progress to GalleryView.pdfProgressBar, and onPostExecute
 * shares the file only if gallery.exportRunning is still true. Page size, orientation, image box
 * scale, compression, rotation and the trial watermark all come from static GalleryView and
 * MainScreen fields read during the export.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.tasks.ExportJob;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

// AsyncTask for Exporting PDF
class PdfExportTask extends AsyncTask<Void, Integer, Void> {
    /**
     * The gallery whose defaultPdfPath, exportRunning, pendingCount and dialogs this task reads
     * and writes across its three phases.
     */
    final GalleryView gallery;

    PdfExportTask(GalleryView galleryView) {
        gallery = galleryView;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();

        gallery.isBannerShown = true;

        if(gallery.isBannerShown)
        {
            // rename the pages and thumbnails of the document
            int size = GalleryView.pages.size();
            for(int k = 0; k < size; k++)
            {
                // This is the same renaming OcrTask2 does on its first page: page k becomes
                // newDocPath plus a three-digit index, so k 12 gives 012.jpg and th012.jpg.
                GalleryView.pages.get(k).setPath(GalleryView.newDocPath + String.format("%03d.jpg", k));
                GalleryView.pages.get(k).setThumbPath(GalleryView.newDocPath + String.format("th%03d.jpg", k));
            }

            ((DocumentItem)GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(
                    GalleryView.newDocPath + String.format("th%03d.jpg", (GalleryView.pageCount-1)));
            ((DocumentItem)GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(
                    new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount-1)).lastModified()).toString()
            );
            ((DocumentItem)GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setName(
                    GalleryView.newDocName
            );

            MainScreen.galleryView.isPremium = true;
            // Because the progress dialog is shown here on the UI thread, it is up before
            // doInBackground starts.
            gallery.showPdfProgressDialog(R.string.helpPDFGeneration);
        }
        else{
            gallery.showToastText("Error 3. Failed to rename!", Gravity.CENTER, Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs on the background thread through doInBackground. An iText or file error stops the page
     * loop, but the document is still closed at the end.
     */
    protected Void exportPdf(Void... unused){

        if(gallery.isBannerShown)
        {
            int pageCount = GalleryView.pages.size();
            Bitmap bmp_temp;
            BitmapFactory.Options compressOptions;
            FileOutputStream out;

            try{

                // Creates the save folder, if it is missing, before the output stream is opened on
                // it.
                File dir = new File(GalleryView.pdfSavePath);
                if(!dir.exists())
                {
                    dir.mkdirs();
                }

                // The name is appended straight to pdfSavePath, so that path must end with a
                // separator; newDocName Scan gives pdfSavePath followed by Scan.pdf.
                gallery.defaultPdfPath = GalleryView.pdfSavePath+GalleryView.newDocName+".pdf";

                GalleryView.pdfSettings = new com.lowagie.text.Document();
                // getInstance ties the writer to pdfSettings and opens the output file at once, so
                // a bad path fails here with a FileNotFoundException, which the IOException
                // handler catches.
                GalleryView.pdfPageWriter = com.lowagie.text.pdf.PdfWriter.getInstance(GalleryView.pdfSettings, new FileOutputStream(gallery.defaultPdfPath));
                // A non-empty pendingDocName becomes the user password for 128-bit standard
                // encryption that allows printing; null is passed as the owner password.
                if (GalleryView.pendingDocName.length() > 0)
                    GalleryView.pdfPageWriter.setEncryption(GalleryView.pendingDocName.getBytes(), null, com.lowagie.text.pdf.PdfWriter.ALLOW_PRINTING, com.lowagie.text.pdf.PdfWriter.STANDARD_ENCRYPTION_128);

                //set pending format----------------------------------------
                switch (GalleryView.pendingFormat)
                {
                    case 1:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.A3;
                        break;
                    }
                    case 2:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.A4;
                        break;
                    }
                    case 3:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.A5;
                        break;
                    }
                    case 4:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.B4;
                        break;
                    }
                    case 5:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.B5;
                        break;
                    }
                    case 6:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.LETTER;
                        break;
                    }
                    case 7:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.POSTCARD;
                        break;
                    }
                    case 8:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.EXECUTIVE;
                        break;
                    }
                    case 9:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.LEGAL;
                        break;
                    }
                    case 10:
                    {
                        GalleryView.pdfWriterHelper = com.lowagie.text.PageSize.TABLOID;
                        break;
                    }
                }

                //set pending mode----------------------------------------
                switch (GalleryView.fileSizeMode)
                {
                    case 1:
                    {
                        GalleryView.pdfWriterHelper = GalleryView.pdfWriterHelper;
                        break;
                    }
                    case 2:
                    {
                        GalleryView.pdfWriterHelper = GalleryView.pdfWriterHelper.rotate();
                        break;
                    }
                }

                com.lowagie.text.Image img_0;
                img_0 = com.lowagie.text.Image.getInstance(GalleryView.pages.get(0).getPath());
                img_0.scaleToFit(GalleryView.pdfWriterHelper.getWidth(), GalleryView.pdfWriterHelper.getHeight());
                img_0.setAlignment(1);
                new com.lowagie.text.Rectangle(img_0.getHeight(), img_0.getWidth());

                // The document must be opened before content is added; getDirectContent gives the
                // layer the watermark is drawn on.
                GalleryView.pdfSettings.open();
                com.lowagie.text.pdf.PdfContentByte cb = GalleryView.pdfPageWriter.getDirectContent();
                GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);

                // The target box starts at the full getWidth() by getHeight(). pendingDocIndex 1 shrinks it to
                // 90% and 2 to 80%; any other value keeps 100%. For example 600 becomes 540 or
                // 480, and casts truncate.
                int resX = (int)GalleryView.pdfWriterHelper.getWidth();
                int resY = (int)GalleryView.pdfWriterHelper.getHeight();


                // size selection ----------
                switch (GalleryView.pendingDocIndex)
                {
                    case 1:
                    {
                        resX = (int)(GalleryView.pdfWriterHelper.getWidth()*0.9f);
                        resY = (int)(GalleryView.pdfWriterHelper.getHeight()*0.9f);
                        break;
                    }
                    case 2:
                    {
                        resX = (int)(GalleryView.pdfWriterHelper.getWidth()*0.8f);
                        resY = (int)(GalleryView.pdfWriterHelper.getHeight()*0.8f);
                        break;
                    }
                }
                //-------------------------------------------------------

                gallery.exportRunning = true;
                // Starts as the full box; each page below assigns a new rectangle before it is
                // used.
                Rect rectangle = new Rect(0,0, resX, resY);
                // exportRunning is checked before every page, so clearing it stops the export after the
                // current page. onExportFinished reads the same flag to choose between sharing and
                // closing the save dialog.
                for(int k = 0; (k < pageCount) && gallery.exportRunning; k++)
                {
                    // Each image starts a new PDF page.
                    GalleryView.pdfSettings.newPage();

                    com.lowagie.text.Image img = com.lowagie.text.Image.getInstance(GalleryView.pages.get(k).getPath());

                    // With isCompressed, the page is decoded again at inSampleSize 3 in RGB_565,
                    // recompressed to temp.jpg in recentPagesPath, and reloaded from there with
                    // compression level 9. The same temp.jpg is overwritten for every page.
                    if(GalleryView.isCompressed)
                    {
                        compressOptions = new BitmapFactory.Options();
                        compressOptions.inSampleSize = 3;
                        compressOptions.inPurgeable = true;
                        compressOptions.inScaled = true;
                        compressOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp_temp = BitmapFactory.decodeFile(GalleryView.pages.get(k).getPath(), compressOptions);

                        File folder = new File(GalleryView.recentPagesPath);
                        if(!folder.exists()){
                            folder.mkdirs();
                        }
                        out = new FileOutputStream(GalleryView.recentPagesPath + "temp.jpg");

                        // jpegQuality 50 or 90 is passed as the JPEG quality of the recompressed
                        // file.
                        switch (GalleryView.jpegQuality)
                        {
                            case 50:
                            {
                                bmp_temp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                break;
                            }
                            case 90:
                            {
                                bmp_temp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                break;
                            }
                        }

                        out.flush();
                        out.close();

                        img = com.lowagie.text.Image.getInstance(GalleryView.recentPagesPath + "temp.jpg");
                        img.setCompressionLevel(9);
                    }

                    if(GalleryView.autoRotate == 1)
                    {
                        // Modes 1 and 2 test opposite comparisons of getHeight() and getWidth() and pass opposite
                        // angles to setRotationDegrees(). When the test holds, fitRect is given getHeight() first instead
                        // of getWidth().
                        if(GalleryView.fileSizeMode == 1)
                        {
                            // For a 1000x800 image in mode 1, height is less than width, so the
                            // image is turned by -90 degrees and fitRect receives 800 as the first
                            // size and 1000 as the second.
                            if(img.getHeight() < img.getWidth())
                            {
                                img.setRotationDegrees(-90.0f);
                                rectangle = new Rect(0, 0, resX, resY);
                                ExportJob.fitRect(resX, resY, (int) img.getHeight(), (int) img.getWidth(), false, rectangle);
                            }
                            else{
                                rectangle = new Rect(0, 0, resX, resY);
                                ExportJob.fitRect(resX, resY, (int) img.getWidth(), (int) img.getHeight(), false, rectangle);
                            }
                        }
                        if(GalleryView.fileSizeMode == 2)
                        {
                            if(img.getHeight() > img.getWidth())
                            {
                                img.setRotationDegrees(90.0f);
                                rectangle = new Rect(0, 0, resX, resY);
                                ExportJob.fitRect(resX, resY, (int) img.getHeight(), (int) img.getWidth(), false, rectangle);
                            }
                            else{
                                rectangle = new Rect(0, 0, resX, resY);
                                ExportJob.fitRect(resX, resY, (int) img.getWidth(), (int) img.getHeight(), false, rectangle);
                            }
                        }
                    }
                    else{
                        // Without auto-rotation each page is fitted in its own orientation.
                        rectangle = new Rect(0, 0, resX, resY);
                        ExportJob.fitRect(resX, resY, (int) img.getWidth(), (int) img.getHeight(), false, rectangle);
                    }

                    // scaleToFit keeps the aspect ratio within resX by resY. The image is then
                    // positioned so that the rectangle filled in by fitRect is centered on the
                    // page: a 595-wide page and a 500-wide rectangle put the left edge at 47.5.
                    GalleryView.pdfSettings.setPageSize(GalleryView.pdfWriterHelper);
                    img.scaleToFit(resX, resY);
                    img.setAbsolutePosition((GalleryView.pdfWriterHelper.getWidth() - rectangle.width()) / 2.0f, (GalleryView.pdfWriterHelper.getHeight() - rectangle.height()) / 2.0f);
                    GalleryView.pdfSettings.add((com.lowagie.text.Element) img);

                    //----trial watermark-----------------
                    if (!MainScreen.adsAllowed)
                    {
                        com.lowagie.text.Font fontBig = new com.lowagie.text.Font(2, 21.0f);
                        com.lowagie.text.Phrase textCH = new com.lowagie.text.Phrase("PDF Scanner FREE", fontBig);
                        com.lowagie.text.Phrase textCH2 = new com.lowagie.text.Phrase("***Trial Version***", fontBig);

                        com.lowagie.text.pdf.ColumnText.showTextAligned(cb, 2, textCH,
                                GalleryView.pdfWriterHelper.getWidth(), 40.0f, 0.0f);
                        com.lowagie.text.pdf.ColumnText.showTextAligned(cb, 2, textCH2,
                                GalleryView.pdfWriterHelper.getWidth(), 17.0f, 0.0f);
                    }
                    //-------------------------------------------------------------------

                    gallery.pendingCount = (k + 1) * 100 / pageCount;
                    publishProgress(gallery.pendingCount);

                }

            } catch (com.lowagie.text.DocumentException ex){
                // Errors are printed and exportRunning is cleared, so the remaining pages are skipped and
                // onExportFinished does not share the incomplete file.
                System.err.println(ex.getMessage());
                gallery.exportRunning = false;
            } catch (IOException e) {
                System.err.println(e.getMessage());
                gallery.exportRunning = false;
            }

            // Runs whether or not an exception occurred, and closing the document finishes the
            // output file.
            GalleryView.pdfSettings.close();
        }
        return null;
    }
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Runs on the UI thread for each publishProgress call.
        GalleryView.pdfProgressBar.setProgress(progress[0]);
    }
    /**
     * Runs on the UI thread through onPostExecute. exportRunning is still true only if nothing cleared
     * it during the export; the sharing path clears it itself.
     */
    protected void onExportFinished(Void unused) {

        if(gallery.exportRunning) {
            // The cancel-save dialog is closed because the export has already finished and can no
            // longer be stopped.
            if (gallery.cancelSaveDialog != null && gallery.cancelSaveDialog.isShowing()) {
                gallery.cancelSaveDialog.cancel();
            }
            gallery.exportRunning = false;

            if(gallery.isBannerShown) {
                // share the generated .pdf
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                File file = new File(gallery.defaultPdfPath);

                if (file != null) {
                    Uri uri = Uri.fromFile(file);

                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"user@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "New Scan");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);

                    MainScreen.retries = 0;

                    gallery.parentActivity.startActivity(Intent.createChooser(intent, gallery.getContext().getString(R.string.iconSendPDF)));

                    // When gridOffsetY is 1, a second chooser opens the PDF in a viewer, with
                    // NO_HISTORY so the viewer is not kept in the back stack.
                    if(GalleryView.gridOffsetY == 1) {
                        //---open file---
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(uri, "application/pdf");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        gallery.parentActivity.startActivity(Intent.createChooser(target, gallery.getContext().getString(R.string.openPDF)));
                    }

                } else {
                    gallery.showToastText("Error 1", Gravity.CENTER, Toast.LENGTH_SHORT);
                }
            }
        }
        else {
            // Stopped or failed export: only the save dialog is closed, and nothing is shared.
            if(gallery.saveDialogHolder!=null && gallery.saveDialogHolder.isShowing()){
                gallery.saveDialogHolder.cancel();
            }
        }

        // Cleanup runs in both outcomes: progress resets to 0, editing mode ends and the PDF
        // progress dialog closes.
        if(gallery.isBannerShown) {
            GalleryView.newDocDir = new File(GalleryView.newDocPath);

            gallery.pendingCount = 0;

            GalleryView.pdfProgressBar.setProgress(gallery.pendingCount);

            //dismiss
            gallery.isAdReady = true;
            DocumentListAdapter.editing = false;
            GalleryView.pdfGenerationDialog.cancel();
        }
    }

    /**
     * doInBackground and onPostExecute only delegate to exportPdf and onExportFinished.
     */
    @Override
    protected Void doInBackground(Void... unused) {
        return exportPdf(unused);
    }
    @Override
    protected void onPostExecute(Void unused) {
        onExportFinished(unused);
    }
}
