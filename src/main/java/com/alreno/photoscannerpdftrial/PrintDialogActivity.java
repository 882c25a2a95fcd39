package com.alreno.photoscannerpdftrial;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Hosts the print service's dialog page in a WebView. The page reads the PDF named by the starting intent's
 * file URI through PrintPdfBridge and closes this activity when it is done.
 */
public class PrintDialogActivity extends Activity {
    String printFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printFile = getIntent().getData().getPath();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PrintPdfBridge(this), "AndroidPrintDialog");
        setContentView(webView);
        webView.loadUrl("https://www.google.com/cloudprint/dialog.html");
    }
}
