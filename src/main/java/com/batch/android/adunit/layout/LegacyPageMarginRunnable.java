/*
 * Sets the legacy screenshot pager's page margin from the first page once it is laid out. The
 * margin is twice the ba_view_pager_margin dimension minus the blank space inside the first
 * ImageView, which is its width, or its height for a VerticalViewPager, less the scaled image
 * size.
 */
package com.batch.android.adunit.layout;

import android.widget.ImageView;

import com.batch.android.AdActivity;
import com.batch.android.R;
import com.batch.android.view.VerticalViewPager;
import com.batch.android.view.ViewPagerInterface;

class LegacyPageMarginRunnable implements Runnable
{
    final Layout1LegacyAd       owner;
    final ViewPagerInterface pager;
    final AdActivity      activity;
    
    LegacyPageMarginRunnable(Layout1LegacyAd owner, ViewPagerInterface pager, AdActivity activity)
    {
        this.owner = owner;
        this.pager = pager;
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        boolean vertical = pager instanceof VerticalViewPager;
        
        ImageView child = (ImageView) pager.getChildAt(0);
        int imageSize = vertical ? owner.getImageBounds(child).height() : owner.getImageBounds(child).width();
        int containerSize = vertical ? child.getHeight() : child.getWidth();
        int space = containerSize - imageSize;
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.ba_view_pager_margin);
        
        // Example: a padding of 8 px, child width 300 and image width 260 give space 40 and a
        // margin of 16 - 40 = -24, pulling the pages closer together.
        pager.setPageMargin(2 * padding - space);
    }
}
