/*
 * Runs Tesseract text recognition on view.cachedBitmap in the background, then ends the editor's
 * OCR mode. The TessBaseAPI is kept on the view while it runs so ProgressUpdater can read its
 * progress, and the visible progress bar keeps ViewPoller polling until finishRecognition or
 * onCancelled hides it. Without ads, a finished result uses one OCR credit and is sent through a
 * share chooser; with ads, it appears in a dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class OcrTask extends AsyncTask {
    final EditModeView view;

    OcrTask(EditModeView _view) {
        super();
        view=_view;
    }

    protected Void recognize(Object[] unused) {
        view.tessApi=new TessBaseAPI();
        // The tessdata folder sits under storageRoot in the hidden folder, and
        // MainScreen.ocrLanguageCode picks the trained language.
        view.tessApi.init(GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/tessdata/tesseract-ocr/", MainScreen.ocrLanguageCode);
        view.tessApi.setImage(view.cachedBitmap);
        // Blocks until recognition completes; the result stays on view.ocrText for
        // finishRecognition.
        view.ocrText=view.tessApi.getUTF8TextProgress();
        if (view.ocrText==null) {
            Log.e("Text Recogn NULL", "Text Recogn NULL");
        }
        // end releases the native engine, but tessApi still refers to the ended object afterwards.
        view.tessApi.end();
        Log.e("RECOGN", "END OF doInBackground");
        return null;
    }

    /**
     * Acts once ProgressUpdater has set pageReady, or when recognition ended before a poll saw it
     * pass 30 (ocrPending still set). Clearing both first makes the rest run once per recognition.
     */
    protected void finishRecognition(Void thing) {
        if (view.pageReady || view.ocrPending) {
            view.pageReady=false;
            view.ocrPending=false;
            if (view.cancelOcrDialog!=null && view.cancelOcrDialog.isShowing()) {
                view.cancelOcrDialog.cancel();
            }
            // Hiding the bar also ends ViewPoller's loop, which runs only while the bar is
            // visible.
            EditModeView.progressBar.setVisibility(View.GONE);
            if (EditModeView.pageList!=null) {
                EditModeView.pageList.clear();
            }
            EditModeView.updateCounter=0;
            EditModeView.mainView.isOcrMode=false;
            EditModeView.mainView.invalidate();
            EditModeView.isLoading=false;
            if (!MainScreen.adsAllowed) {
                // Credits are saved under OCRCredits before the chooser opens, so a used credit is
                // kept across restarts.
                if (MainScreen.ocrCredits>=1) {
                    MainScreen.ocrCredits--;
                    SharedPreferences.Editor editor = MainScreen.preferences.edit();
                    editor.putInt("OCRCredits", MainScreen.ocrCredits);
                    editor.apply();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_TEXT, view.ocrText);
                    MainScreen.retries = 2;
                    MainScreen.mainActivity.startActivity(Intent.createChooser(intent, view.getContext().getString(R.string.OCRSendText)));
                }else if (MainScreen.ocrCredits==0) {
                    view.showOcrLimitDialog(view.ocrStartTime);
                }
            }else if (view.ocrText != null) {
                view.showOcrTextDialog();
            }
            view.lastResetTime=System.currentTimeMillis();
            // While the gallery dialog is shown and nothing is processing, the pager replaces the
            // preview.
            if (GalleryView.isDialogShown && !view.processing) {
                view.updatePageNumber();
                if (Dimensions.previewView.getVisibility() == View.VISIBLE) {
                    Dimensions.previewView.setVisibility(View.INVISIBLE);
                }
                if (EditModeView.pager.getVisibility() == View.INVISIBLE) {
                    EditModeView.pager.setVisibility(View.VISIBLE);
                }
                if (Dimensions.previewBitmap != null) {
                    Dimensions.previewBitmap = null;
                }
            }
            view.hideCancelState();
        }
    }

    protected Object doInBackground(Object[] args) {
        return recognize(args);
    }

    /**
     * Runs instead of onPostExecute after a cancel, so the credit and result handling in
     * finishRecognition is skipped.
     */
    protected void onCancelled() {
        view.resetAfterLoad();
        Log.e("CANCEL OCR", "I am in OnCancelled method !");
        if (view.pdfSaveDialog!=null && view.pdfSaveDialog.isShowing()) {
            view.pdfSaveDialog.cancel();
        }
        if (EditModeView.loadingDialog!=null && EditModeView.loadingDialog.isShowing()) {
            EditModeView.loadingDialog.dismiss();
        }
        EditModeView.progressBar.setVisibility(View.GONE);
        view.hideCancelState();
    }

    protected void onPostExecute(Object thing) {
        finishRecognition((Void)thing);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (GalleryView.isDialogShown && EditModeView.mainView.getVisibility()== View.INVISIBLE) {
            EditModeView.progressBar.setVisibility(View.VISIBLE);
        } else {
            EditModeView.progressBar.setVisibility(View.VISIBLE);
        }
        // Clearing pageReady here means only a progress poll during this run can set it.
        view.pageReady=false;
    }
}
