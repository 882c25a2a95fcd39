/*
 * A ViewPager whose swipe paging can be switched off. When swipeEnabled is false, both touch
 * methods return false, so the pager neither intercepts gestures meant for its pages nor scrolls.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * This flag is static, so setSwipeable on any instance, or RotationHelper writing it directly,
     * affects every pager.
     */
    public static boolean swipeEnabled = true;
    public RotationHelper rotationHelper = new RotationHelper();

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) { super(context); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { return swipeEnabled && super.onInterceptTouchEvent(ev); }

    @Override
    public boolean onTouchEvent(MotionEvent ev) { return swipeEnabled && super.onTouchEvent(ev); }

    public void setSwipeable(boolean swipeable) { swipeEnabled = swipeable;  }
}
