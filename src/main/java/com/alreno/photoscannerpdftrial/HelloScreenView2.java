package com.alreno.photoscannerpdftrial;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

/**
 * Shown over the page grid while the open document has no pages: how to add the first one, and a
 * button that closes it.
 */
public class HelloScreenView2 extends RelativeLayout {

    public HelloScreenView2(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.helloscreen, null, false);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((TextView) findViewById(R.id.helloText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GalleryView.screenSize * GalleryView.helpTextScale);
        findViewById(R.id.helloCloseBtn).setOnClickListener(new HideViewClickListener(this, this));
    }
}
