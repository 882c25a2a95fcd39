// Stand-in for the Batch SDK's vertical screenshot pager (type only: the ad screens that would hold it are never shown offline).
package com.batch.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class VerticalViewPager extends ViewPager implements ViewPagerInterface {
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
