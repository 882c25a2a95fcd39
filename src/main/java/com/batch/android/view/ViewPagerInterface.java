package com.batch.android.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * The subset of ViewPager methods that callers rely on, with the same signatures, so a pager can
 * be driven through this type.
 */
public interface ViewPagerInterface {

    /**
     * Method used to set page margins
     */
    void setPageMargin(int margin);

    /**
     * Method used to add view
     */
    void addView(View v);

    /**
     * Method used to get Children
     */
    View getChildAt(int index);

    /**
     * Method used to post a runnable
     */
    boolean post(Runnable runnable);

    /**
     * Method used to dispatch touch events
     */
    boolean dispatchTouchEvent(MotionEvent event);

    void setOffscreenPageLimit(int limit);

    void setCurrentItem(int currentItem, boolean anim);

    void setAdapter(PagerAdapter adapter);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
