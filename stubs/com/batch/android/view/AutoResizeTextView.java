// Stand-in for the Batch SDK's auto-resizing text view (type only: the ad screens that would hold it are never shown offline).
package com.batch.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
