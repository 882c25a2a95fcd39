/*
 * Writes the edit view's OCR text to directory + fileName + ".txt" on a background thread and
 * shows the result in a toast. The exporter's failed flag carries the outcome from doInBackground
 * to onPostExecute.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.MainScreen;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

class TextWriteTask extends AsyncTask<Void, Void, Void> {
    final TextExporter exporter;

    TextWriteTask(TextExporter te){
        exporter=te;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EditModeView.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Reset first so a reused exporter does not carry an earlier failure into this run's
        // toast.
        exporter.failed = false;
        OutputStreamWriter out = null;
        try {
            // No separator is added between directory and fileName, so the directory must end with
            // one. The writer uses the platform default charset, and an existing file is
            // truncated.
            out = new OutputStreamWriter(new FileOutputStream(exporter.directory + exporter.fileName + ".txt"));
            out.write(MainScreen.editModeView.ocrText);
            out.close();
        } catch (IOException ex) {
            exporter.failed = true;
            Log.e("Exception", "File write failed: " + ex.toString());
        } finally {
            // The stream goes to closeQuietly on every path, including after the explicit close on
            // success; out is still null if opening the file failed.
            MainScreen.closeQuietly(out);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        EditModeView.progressBar.setVisibility(View.INVISIBLE);
        Toast toast;
        if(exporter.failed) {
            toast = Toast.makeText(MainScreen.editModeView.getContext(), "Can't write file", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else {
            toast = Toast.makeText(MainScreen.editModeView.getContext(), "Succesfully save .txt to: " + exporter.directory + exporter.fileName + ".txt", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
