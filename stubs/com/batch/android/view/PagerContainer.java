// Stand-in for the Batch SDK's screenshot pager container: a frame holding the pager it hands out.
package com.batch.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {
    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerInterface getViewPager() {
        return (ViewPagerInterface) getChildAt(0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        getViewPager().setOnPageChangeListener(listener);
    }
}
