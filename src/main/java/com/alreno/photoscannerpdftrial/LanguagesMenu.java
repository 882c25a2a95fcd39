package com.alreno.photoscannerpdftrial;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

/**
 * One row of the language dialogs, built from the languageselector layout. It shows a language
 * name and keeps the Tesseract code that goes with it.
 */
class LanguagesMenu extends LinearLayout {
    String languageName;
    String languageCode;

    LanguagesMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.languageselector, this);
    }

    void setLanguage(String name, String code) {
        languageName = name;
        languageCode = code;
        ((TextView) findViewById(R.id.language)).setText(name);
    }
}
