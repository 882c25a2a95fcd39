package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

// AsyncTask for Exporting PDF
class PdfExportTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Holds the view whose flags and dialogs this task updates. The writer, settings and helper
     * live in static GalleryView fields and are reassigned on each run, so two exports at once
     * would overwrite each other.
     */
    final GalleryView gallery;

    PdfExportTask(GalleryView galleryView) {
        gallery = galleryView;
    }

    /**
     * Runs on the UI thread before doInBackground, so the renamed page paths are in place when
     * exportPdf reads them.
     */
    @Override
    protected void onPreExecute(){
        super.onPreExecute();

        gallery.isBannerShown = true;

        if(gallery.isBannerShown)
        {
            // rename the pages and thumbnails of the document
            int size = GalleryView.pages.size();
            // Page k is renamed to newDocPath plus a three-digit index, e.g. 7 gives "007.jpg" and
            // "th007.jpg"; from 1000 the index has four digits. The document entry then takes the
            // last page's thumbnail and its lastModified date, which is 0 (1970) if that file does
            // not exist.
            for(int k = 0; k < size; k++)
            {
                GalleryView.pages.get(k).setPath(String.format(GalleryView.newDocPath + "%03d.jpg", k));
                GalleryView.pages.get(k).setThumbPath(String.format(GalleryView.newDocPath + "th%03d.jpg", k));
            }

            ((DocumentItem)GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setThumbPath(
                    String.format(GalleryView.newDocPath + "th%03d.jpg", (GalleryView.pageCount-1)));
            ((DocumentItem)GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(
                    new Date(new File(String.format(GalleryView.newDocPath + "th%03d.jpg", GalleryView.pageCount-1)).lastModified()).toString()
            );
            ((DocumentItem)GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setName(
                    GalleryView.newDocName
            );

            MainScreen.galleryView.isPremium = true;
            // Shown before the background work starts; onExportFinished closes it.
            gallery.showPdfProgressDialog(R.string.helpPDFGeneration);
        }
        else{
            gallery.showToastText("Error 3. Failed to rename!", Gravity.CENTER, Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs on the worker thread through doInBackground; the progress bar is updated only through
     * publishProgress.
     */
    protected Void exportPdf(Void... unused){

        if(gallery.isBannerShown)
        {
            int pageCount = GalleryView.pages.size();
            Bitmap bmp_temp;
            BitmapFactory.Options compressOptions;
            FileOutputStream out;

            try{

                // The folder must exist before the stream opens, or FileOutputStream throws
                // FileNotFoundException, which is caught below as an IOException and no page is
                // written.
                File dir = new File(GalleryView.pdfFolderPath);
                if(!dir.exists())
                {
                    dir.mkdirs();
                }

                // For example newDocName "Scan 1" gives pdfSavePath + "Scan 1.pdf"; an existing
                // file of that name is truncated. onExportFinished shares this same path.
                gallery.defaultPdfPath = GalleryView.pdfSavePath+GalleryView.newDocName+".pdf";

                GalleryView.pdfSettings = new com.a.a.j();
                GalleryView.pdfPageWriter = com.a.a.b.ej.a(GalleryView.pdfSettings, new FileOutputStream(gallery.defaultPdfPath));

                //set pending format----------------------------------------
                switch (GalleryView.pendingFormat)
                {
                    case 1:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.j;
                        break;
                    }
                    case 2:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.k;
                        break;
                    }
                    case 3:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.l;
                        break;
                    }
                    case 4:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.v;
                        break;
                    }
                    case 5:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.w;
                        break;
                    }
                    case 6:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.a;
                        break;
                    }
                    case 7:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.f;
                        break;
                    }
                    case 8:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.e;
                        break;
                    }
                    case 9:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.c;
                        break;
                    }
                    case 10:
                    {
                        GalleryView.pdfWriterHelper = com.a.a.af.d;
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
                        GalleryView.pdfWriterHelper = GalleryView.pdfWriterHelper.Z();
                        break;
                    }
                }

                com.a.a.s img_0;
                img_0 = com.a.a.s.a(GalleryView.pages.get(0).getPath());
                img_0.d(GalleryView.pdfWriterHelper.e(), GalleryView.pdfWriterHelper.X());
                img_0.a(1);
                new com.a.a.ai(img_0.X(), img_0.e());

                GalleryView.pdfSettings.a();
                com.a.a.b.bj cb = GalleryView.pdfPageWriter.f();
                GalleryView.pdfSettings.a(GalleryView.pdfWriterHelper);

                // The target box starts at the full e() by X(). pendingDocIndex 1 shrinks it to
                // 90% and 2 to 80%; any other value keeps 100%. For example 600 becomes 540 or
                // 480, and casts truncate.
                int resX = (int)GalleryView.pdfWriterHelper.e();
                int resY = (int)GalleryView.pdfWriterHelper.X();


                // size selection ----------
                switch (GalleryView.pendingDocIndex)
                {
                    case 1:
                    {
                        resX = (int)(GalleryView.pdfWriterHelper.e()*0.9f);
                        resY = (int)(GalleryView.pdfWriterHelper.X()*0.9f);
                        break;
                    }
                    case 2:
                    {
                        resX = (int)(GalleryView.pdfWriterHelper.e()*0.8f);
                        resY = (int)(GalleryView.pdfWriterHelper.X()*0.8f);
                        break;
                    }
                }
                //-------------------------------------------------------

                gallery.isFlagH = true;
                Rect rectangle = new Rect(0,0, resX, resY);
                // isFlagH is checked before every page, so clearing it stops the export after the
                // current page. onExportFinished reads the same flag to choose between sharing and
                // closing the save dialog.
                for(int k = 0; (k < pageCount) && gallery.isFlagH; k++)
                {
                    GalleryView.pdfSettings.c();

                    com.a.a.s img = com.a.a.s.a(GalleryView.pages.get(k).getPath());

                    if(GalleryView.isCompressed)
                    {
                        compressOptions = new BitmapFactory.Options();
                        // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2.
                        // A 3000×4000 page decodes to 1500×2000, which at 2 bytes per pixel in
                        // RGB_565 is 6,000,000 bytes.
                        compressOptions.inSampleSize = 3;
                        compressOptions.inPurgeable = true;
                        compressOptions.inScaled = true;
                        compressOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp_temp = BitmapFactory.decodeFile(GalleryView.pages.get(k).getPath(), compressOptions);

                        File folder = new File(GalleryView.recentPagesPath);
                        if(!folder.exists()){
                            folder.mkdirs();
                        }
                        // Every page reuses the same temp.jpg, so it has to be fully written and
                        // closed before it is read back below.
                        out = new FileOutputStream(GalleryView.recentPagesPath + "temp.jpg");

                        // Only 50 and 90 write JPEG data; any other quality leaves temp.jpg empty.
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

                        img = com.a.a.s.a(GalleryView.recentPagesPath + "temp.jpg");
                        img.c(9);
                    }

                    // pageOrientation 1 with a fileSizeMode other than 1 or 2 keeps the rectangle
                    // from the previous page, or the one made before the loop on the first page.
                    if(GalleryView.pageOrientation == 1)
                    {
                        // Modes 1 and 2 test opposite comparisons of X() and e() and pass opposite
                        // angles to c(). When the test holds, fitRect is given X() first instead
                        // of e().
                        if(GalleryView.fileSizeMode == 1)
                        {
                            if(img.X() < img.e())
                            {
                                img.c(-90.0f);
                                rectangle = new Rect(0, 0, resX, resY);
                                GalleryView.fitRect(resX, resY, (int) img.X(), (int) img.e(), false, rectangle);
                            }
                            else{
                                rectangle = new Rect(0, 0, resX, resY);
                                GalleryView.fitRect(resX, resY, (int) img.e(), (int) img.X(), false, rectangle);
                            }
                        }
                        if(GalleryView.fileSizeMode == 2)
                        {
                            if(img.X() > img.e())
                            {
                                img.c(90.0f);
                                rectangle = new Rect(0, 0, resX, resY);
                                GalleryView.fitRect(resX, resY, (int) img.X(), (int) img.e(), false, rectangle);
                            }
                            else{
                                rectangle = new Rect(0, 0, resX, resY);
                                GalleryView.fitRect(resX, resY, (int) img.e(), (int) img.X(), false, rectangle);
                            }
                        }
                    }
                    else{
                        rectangle = new Rect(0, 0, resX, resY);
                        GalleryView.fitRect(resX, resY, (int) img.e(), (int) img.X(), false, rectangle);
                    }

                    GalleryView.pdfSettings.a(GalleryView.pdfWriterHelper);
                    img.d(resX, resY);
                    // The offset is half the gap between the full extent and the rectangle, e.g.
                    // 600 and 480 give 60.
                    img.a((GalleryView.pdfWriterHelper.e() - rectangle.width()) / 2.0f, (GalleryView.pdfWriterHelper.X() - rectangle.height()) / 2.0f);
                    GalleryView.pdfSettings.a((com.a.a.l) img);

                    //----trial watermark-----------------
                    if (!MainScreen.adsAllowed)
                    {
                        // The watermark is added only when adsAllowed is false. It is drawn on
                        // every page through cb, which is fetched once before the loop.
                        com.a.a.o fontBig = new com.a.a.o(2, 21.0f);
                        com.a.a.ag textCH = new com.a.a.ag("PDF Scanner FREE", fontBig);
                        com.a.a.ag textCH2 = new com.a.a.ag("***Trial Version***", fontBig);

                        com.a.a.b.ad.a(cb, 2, textCH,
                                GalleryView.pdfWriterHelper.e(), 40.0f, 0.0f);
                        com.a.a.b.ad.a(cb, 2, textCH2,
                                GalleryView.pdfWriterHelper.e(), 17.0f, 0.0f);
                    }
                    //-------------------------------------------------------------------

                    gallery.pendingCount = (k + 1) * 100 / pageCount;
                    // Multiplying before dividing gives 33, 66 and 100 for 3 pages; dividing first
                    // would give 0 until the last page.
                    publishProgress(gallery.pendingCount);

                }

            } catch (com.a.a.k ex){
                // Errors are only printed. The remaining pages are skipped, b() still runs, and
                // onExportFinished still shares the file if isFlagH is still true.
                System.err.println(ex.getMessage());
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }

            // Reached after a normal finish or a caught exception, but not after an unchecked one.
            GalleryView.pdfSettings.b();
        }
        return null;
    }
    /**
     * Runs on the UI thread; progress[0] is the percentage passed to publishProgress.
     */
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        GalleryView.pdfProgressBar.setProgress(progress[0]);
    }
    /**
     * Runs on the UI thread through onPostExecute. isFlagH is still true only if nothing cleared
     * it during the export; the sharing path clears it itself.
     */
    protected void onExportFinished(Void unused) {

        if(gallery.isFlagH) {
            if (gallery.cancelSaveDialog != null && gallery.cancelSaveDialog.isShowing()) {
                gallery.cancelSaveDialog.cancel();
            }
            gallery.isFlagH = false;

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

                    MainScreen.retryCount = 0;

                    gallery.parentActivity.startActivity(Intent.createChooser(intent, gallery.getContext().getString(R.string.iconSendPDF)));

                    // With gridOffsetY 1, the viewer chooser starts right after the share chooser,
                    // for the same URI.
                    if(GalleryView.gridOffsetY == 1) {
                        //---open file---
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(uri, "application/pdf");
                        // NO_HISTORY keeps the viewer off the back stack.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        gallery.parentActivity.startActivity(Intent.createChooser(target, gallery.getContext().getString(R.string.openPDF)));
                    }

                } else {
                    gallery.showToastText("Error 1", Gravity.CENTER, Toast.LENGTH_SHORT);
                }
            }
        }
        else {
            if(gallery.saveDialogHolder!=null && gallery.saveDialogHolder.isShowing()){
                gallery.saveDialogHolder.cancel();
            }
        }

        // The progress bar goes back to 0 so the next export starts empty. The dialog is closed on
        // both the finished and the stopped path.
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

    @Override
    protected Void doInBackground(Void... unused) {
        return exportPdf(unused);
    }
    @Override
    protected void onPostExecute(Void unused) {
        onExportFinished(unused);
    }
}
