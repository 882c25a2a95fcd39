/*
 * Hands text from an EditText to MainBrowserActivity in TXT save mode. Its background step,
 * doWork, does nothing, so all work happens in openTextEditor on the UI thread: it copies the text
 * into the editor's ocrText, sets saveFormat and BaseBrowserActivity.mode to SAVE_TXT, then starts
 * the activity from the gallery's parent activity.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.MainBrowserActivity;

class SaveTextTask extends AsyncTask<Void, Void, Void> {

    final SaveTextClickListener listener;
    private final EditText text;

    SaveTextTask(SaveTextClickListener listener, EditText text) {
        this.listener = listener;
        this.text = text;
    }


    protected Void doWork(Void... params) {
        return null;
    }


    protected void openTextEditor(Void result) {
        listener.editModeView.ocrText = text.getText().toString();
        listener.editModeView.saveFormat = SaveFormat.SAVE_TXT;
        MainBrowserActivity.e();
        BaseBrowserActivity.mode = org.lanreren.core.BrowserMode.SAVE_TXT;
        Intent intent = new Intent(MainScreen.galleryView.parentActivity,MainBrowserActivity.class);
        MainScreen.galleryView.parentActivity.startActivity(intent);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        openTextEditor(result);
    }
}
