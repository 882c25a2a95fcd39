package com.alreno.photoscannerpdftrial;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;

/**
 * A phone's soft keyboard: while it is up, the display's free part (what View.getWindowVisibleDisplayFrame reads)
 * loses the keyboard's height. Phone shows and hides it as the app asks.
 */
@Implements(Display.class)
public class ShadowSoftKeyboard extends ShadowDisplay
{
    static int height;

    @RealObject
    private Display display;

    @Implementation
    protected void getRectSize(Rect outSize)
    {
        DisplayMetrics m = new DisplayMetrics();
        display.getMetrics(m);
        outSize.set(0, 0, m.widthPixels, m.heightPixels - height);
    }
}
