package com.alreno.photoscannerpdftrial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Help panel of the crop editor, declared in XML with the TextViews helpscreentext1 to 4.
 */
public class CorrectionRegimeHelpView extends LinearLayout {

    public CorrectionRegimeHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
