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

import com.a.a.af;
import com.a.a.ag;
import com.a.a.ai;
import com.a.a.j;
import com.a.a.k;
import com.a.a.l;
import com.a.a.o;
import com.a.a.s;
import com.a.a.b.ad;
import com.a.a.b.bj;
import com.a.a.b.ej;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exports the page currently shown in the editor as a one-page PDF at pdfPath and then offers that
 * PDF for sending. It reads all its inputs from static fields of GalleryView and EditModeView, so
 * those must be set before execute().
 */
class ExportPdfTask extends AsyncTask<Void,Void,Void> {
    final EditModeView editView;
    ExportPdfTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Void doInBackground(Void... params) {
        try
        {
            // The JPEG written to sharePath is the source for both image loads below. The PDF is
            // built from this file, not from the bitmap in memory.
            FileOutputStream fos = new FileOutputStream(editView.sharePath);
            Bitmap bitmap;
            // If any of the four copy flags is set, the edited preview is exported; otherwise the
            // untouched source bitmap is.
            if(EditModeView.mainView.useFinalCopy==true || EditModeView.mainView.useEditedCopy==true || EditModeView.mainView.usingCropBitmap==true || EditModeView.mainView.usingScaledCopy==true){ bitmap = Dimensions.previewBitmap; }
            else{ bitmap = Dimensions.srcBitmap; }
            // Quality 100 keeps this intermediate file as close as possible to the bitmap before
            // any later re-encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            try {
                // Create writer and settings class for PDF
                GalleryView.pdfSettings = new j();
                GalleryView.pdfPageWriter = ej.a(GalleryView.pdfSettings, new FileOutputStream(editView.pdfPath));

                // Set page size and other settings for PDF
                switch (GalleryView.pendingFormat) {
                    case 1: GalleryView.pdfWriterHelper = af.j;
                        break;
                    case 2: GalleryView.pdfWriterHelper = af.k;
                        break;
                    case 3: GalleryView.pdfWriterHelper = af.l;
                        break;
                    case 4: GalleryView.pdfWriterHelper = af.v;
                        break;
                    case 5: GalleryView.pdfWriterHelper = af.w;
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
                // fileSizeMode 2 replaces the page setting with the result of Z(). Mode 1 and any
                // other value keep it. The rotation branch below reads the same mode values.
                switch (GalleryView.fileSizeMode){
                    case 1: GalleryView.pdfWriterHelper = GalleryView.pdfWriterHelper;
                        break;
                    case 2: GalleryView.pdfWriterHelper = GalleryView.pdfWriterHelper.Z();
                        break;
                }

                // Get page size and set page margins for PDF
                s image = s.a(editView.sharePath);
                image.d(GalleryView.pdfWriterHelper.e(), GalleryView.pdfWriterHelper.X());
                image.a(1);
                new ai(image.X(), image.e());
                GalleryView.pdfSettings.a();
                bj pdfPageCanvas = GalleryView.pdfPageWriter.f();

                // Add image to PDF
                GalleryView.pdfSettings.a(GalleryView.pdfWriterHelper);
                // The fit box starts at the full page extent. pdfPageIndent 1 shrinks it to 90%
                // and 2 to 80%, truncated by the int cast; any other value keeps 100%. Example:
                // 600 × 800 becomes 540 × 720 at indent 1, or 480 × 640 at indent 2.
                int fitWidth = (int) GalleryView.pdfWriterHelper.e(), fitHeight = (int) GalleryView.pdfWriterHelper.X();
                switch (GalleryView.pdfPageIndent){
                    case 1: fitWidth = (int) (GalleryView.pdfWriterHelper.e()*0.90f);
                        fitHeight = (int) (GalleryView.pdfWriterHelper.X()*0.90f);
                        break;
                    case 2: fitWidth = (int) (GalleryView.pdfWriterHelper.e()*0.80f);
                        fitHeight = (int) (GalleryView.pdfWriterHelper.X()*0.80f);
                        break;
                }
                Rect rect = new Rect(0, 0, fitWidth, fitHeight);
                GalleryView.pdfSettings.c();
                s sc_image = s.a(editView.sharePath);
                // With compression on, the bitmap is re-encoded into recentPagesPath + "temp.jpg",
                // and that file replaces sharePath as the PDF source. jpegQuality must be 90 or
                // 50, because the switch writes image data only for those two values.
                if (GalleryView.isCompressed){
                    // decodeOptions is shared static state, so these values stay set after this
                    // task. The load tasks set ARGB_8888 and sample size 1 again before they
                    // decode.
                    EditModeView.decodeOptions.inSampleSize= 3;
                    EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    File dir = new File(GalleryView.recentPagesPath);
                    // The folders are created first so that opening the stream does not fail on a
                    // missing directory.
                    if(!dir.exists()){dir.mkdirs();}
                    fos = new FileOutputStream(GalleryView.recentPagesPath + "temp"+".jpg");
                    switch (GalleryView.jpegQuality){
                        case 90:bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            break;
                        case 50:bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                            break;

                    }
                    fos.flush();
                    fos.close();
                    sc_image = s.a(GalleryView.recentPagesPath + "temp"+".jpg");
                    sc_image.c(9);
                }

                // rotationMode 1 turns the image to suit fileSizeMode. Mode 1 turns it by -90 when
                // X() < e(); mode 2 turns it by 90 when X() > e(). After a turn, the two extents
                // are passed to computeFitRect in swapped order.
                if(GalleryView.rotationMode == 1){
                    if(GalleryView.fileSizeMode == 1){
                        if (sc_image.X() < sc_image.e()) {
                            sc_image.c(-90f);
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.X(), (int)sc_image.e(), false, rect);
                        }
                        else{
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.e(), (int)sc_image.X(), false, rect);
                        }
                    }
                    if(GalleryView.fileSizeMode == 2){
                        if (sc_image.X() > sc_image.e()) {
                            sc_image.c(90f);
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.X(), (int)sc_image.e(), false, rect);
                        }
                        else{
                            rect = new Rect(0, 0, fitWidth, fitHeight);
                            EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.e(), (int)sc_image.X(), false, rect);
                        }
                    }
                }
                else{
                    rect = new Rect(0, 0, fitWidth, fitHeight);
                    EditModeView.computeFitRect(fitWidth, fitHeight, (int) sc_image.e(), (int)sc_image.X(), false, rect);
                }

                GalleryView.pdfSettings.a(GalleryView.pdfWriterHelper);
                sc_image.d(fitWidth,fitHeight);
                // This centres the fitted rect on the page by taking half the leftover space on
                // each axis. Example: page width 600 and rect width 480 give x = 60.
                float x = (GalleryView.pdfWriterHelper.e() - rect.width()) / 2;
                float y = (GalleryView.pdfWriterHelper.X() - rect.height()) / 2;
                sc_image.a(x, y);
                // add image
                GalleryView.pdfSettings.a((l) sc_image);

                // When adsAllowed is false, a two-line trial notice is drawn on the canvas taken
                // from pdfPageWriter.f().
                if(!MainScreen.adsAllowed) {
                    // draw trial watermark
                    o f20 = new o(2, 21.0f);
                    ag chunk = new ag("PDF Scanner FREE", f20);
                    ag chunk1 = new ag("***Trial Version***", f20);
                    ad.a(pdfPageCanvas, 2, chunk, GalleryView.pdfWriterHelper.e(), 40, 0.0f);
                    ad.a(pdfPageCanvas, 2, chunk1, GalleryView.pdfWriterHelper.e(), 17, 0.0f);
                }
            } catch (k ke) {
                // Failures here are only logged. Execution still reaches pdfSettings.b(), and
                // onPostExecute still offers pdfPath.
                System.err.println(ke.getMessage());
            } catch (IOException ioe) {
                System.err.println(ioe.getMessage());
            }
            GalleryView.pdfSettings.b();
        } catch (Exception e)
            { e.printStackTrace(); }
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress bar is shown on the UI thread before the background work starts, and hidden
        // again in onPostExecute.
        EditModeView.progressBar.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onPostExecute(Void result) {
        EditModeView.progressBar.setVisibility(View.GONE);

        /* Register media scan */
        MediaScanNotifier client = new MediaScanNotifier(editView.pdfPath);
        // The media scan makes the new PDF visible to other apps through the media store.
        MediaScannerConnection msc = new MediaScannerConnection(editView.getContext(), client);
        client.setConnection(msc);
        msc.connect();

        File pdfCopy = new File(editView.pdfPath);
        if(pdfCopy != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            Uri uri = Uri.fromFile(pdfCopy);

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@gmail.com"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "New Scan");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            MainScreen.retryCount = 1;
            MainScreen.galleryView.parentActivity.startActivity(Intent.createChooser(intent, editView.getContext().getString(R.string.iconSendTo)));
            // When gridOffsetY is 1, a second chooser for viewing the PDF is started after the
            // send chooser.
            if(GalleryView.gridOffsetY == 1) {
                Intent usual_intent = new Intent(Intent.ACTION_VIEW);
                usual_intent.setDataAndType(uri, "application/pdf");
                // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
                usual_intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                MainScreen.galleryView.parentActivity.startActivity(Intent.createChooser(usual_intent, editView.getContext().getString(R.string.openPDF)));
            }
        }
        else {
            Toast toast = Toast.makeText(editView.getContext(), "Error 1", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
