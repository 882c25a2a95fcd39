package com.alreno.photoscannerpdftrial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

/**
 * Toolbar button declared in XML with two children, an ImageView R.id.imageForButton and a
 * TextView R.id.textForButton. The touch listeners are set on getView() and recolour its
 * background while it is pressed.
 */
public class EditModeButtonView extends LinearLayout {

    public EditModeButtonView(Context context) {
        super(context);
    }

    public EditModeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view that takes the touch listener: the whole button, so a touch on the icon or on the
     * label reaches it.
     */
    public View getView() {
        return this;
    }

    public void setText(CharSequence text) {
        ((TextView) findViewById(R.id.textForButton)).setText(text);
    }
}
