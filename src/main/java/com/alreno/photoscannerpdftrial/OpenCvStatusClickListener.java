/*
 * Click handler for the OpenCV option on the PDF settings screen that picks one of four dialogs
 * from MainScreen's static flags. When OpenCV is allowed and scanning is set, it offers On/Off
 * radio buttons whose handlers switch the setting. When it is allowed and the "org.opencv.engine"
 * package is installed, it starts loading the library in the background and shows a
 * congratulations dialog. When it is allowed but that package is absent, it shows a download
 * prompt with OK and No buttons. When OpenCV is not allowed, it shows a fixed English notice with
 * an OK button.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class OpenCvStatusClickListener implements View.OnClickListener {
    final PDFSettingsView settingsView;

    OpenCvStatusClickListener(PDFSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View v) {
        // openCvAllowed is checked in each of the first three branches, so the final else is
        // reached exactly when it is false, whatever scanning or the installed package say.
        if (MainScreen.scanning && MainScreen.openCvAllowed) {

            View statusWindow          = LayoutInflater.from(v.getContext()).inflate(R.layout.deletefastlayout, null);
            AlertDialog alertDialog    = new AlertDialog.Builder(v.getContext()).create();
            alertDialog.setTitle(R.string.helpSelectStatusOpenCV);
            alertDialog.setView(statusWindow);
            RadioButton rb1, rb2;

            rb1 = (RadioButton) statusWindow.findViewById(R.id.On);
            rb2 = (RadioButton) statusWindow.findViewById(R.id.Off);

            // The current state is preselected, so opening the dialog shows On when OpenCV is
            // enabled and Off otherwise.
            if(MainScreen.openCvEnabled) rb1.setChecked(true);
            else rb2.setChecked(true);

            // Both handlers get the same dialog so either button can close it after changing the
            // setting.
            rb1.setOnClickListener(new OpenCvEnableListener(this, alertDialog));
            rb2.setOnClickListener(new OpenCvDisableListener(this, alertDialog));
            alertDialog.show();

        } else
        if (MainScreen.isPackageInstalled("org.opencv.engine") && MainScreen.openCvAllowed) {

            // OpenCVLoader.initAsync returns at once; the outcome of loading the requested version
            // goes to the MainScreen.openCvLoader callback.
            org.opencv.android.OpenCVLoader.initAsync("2.4.9", MainScreen.mainActivity, MainScreen.openCvLoader);

            // The congratulations dialog appears right away, without waiting for the loader
            // callback.
            View statusWindow          = LayoutInflater.from(v.getContext()).inflate(R.layout.opencvmanagerfinishdownload, null);
            AlertDialog alertDialog    = new AlertDialog.Builder(v.getContext()).create();
            alertDialog.setTitle(R.string.helpTitleCongratulations);
            alertDialog.setView(statusWindow);
            alertDialog.show();
        }
        else if (MainScreen.openCvAllowed) {
            // This prompt is built like the status dialog, but with two buttons instead of radio
            // buttons.
            View statusWindow          = LayoutInflater.from(v.getContext()).inflate(R.layout.opencvmanagerdownloadlayout, null);
            AlertDialog alertDialog    = new AlertDialog.Builder(v.getContext()).create();
            alertDialog.setTitle(R.string.helpTitleDownloadMessageOfOpenCV);
            alertDialog.setView(statusWindow);

            Button buttonOK;
            Button buttonNo;

            buttonOK = (Button) statusWindow.findViewById(R.id.checkStatusOpenCVManagerOK);
            buttonNo = (Button) statusWindow.findViewById(R.id.checkStatusOpenCVManagerNO);

            // Each button handler gets the prompt so it can close it.
            buttonOK.setOnClickListener(new OpenCvManagerOkListener(this, alertDialog));
            buttonNo.setOnClickListener(new OpenCvManagerCancelListener(this, alertDialog));

            alertDialog.show();

        } else {
            // This branch uses the settings view's context, while the others use the clicked
            // view's.
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsView.getContext());
            builder.setTitle(R.string.helpTitleOpenCVoptions);

            builder.setMessage("Sorry, this option is currently not supported for your device. Please use default option");

            // The OK handler does nothing, so pressing it just lets the dialog close on its own.
            builder.setPositiveButton("OK", new OpenCvInfoOkListener(this));

            // Builder.show() creates and shows the dialog in one call.
            builder.show();
        }
    }
}
