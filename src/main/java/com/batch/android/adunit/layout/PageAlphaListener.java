/*
 * Highlights the selected screenshot in the first layout's pager: the selected page gets full
 * opacity and every other one 60 percent. Only selection matters here; scroll callbacks do
 * nothing.
 */
package com.batch.android.adunit.layout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.List;

class PageAlphaListener implements ViewPager.OnPageChangeListener
{
    final Layout1Ad        owner;
    final List             screenshots;
    
    PageAlphaListener(Layout1Ad owner, List screenshots)
    {
        this.owner = owner;
        this.screenshots = screenshots;
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onPageSelected(int position)
    {
        // From Honeycomb on, View's float setAlpha is used; older versions use ImageView's integer
        // setAlpha, where 255 is opaque and 153 is 0.6 × 255.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            for (int i = 0; i < screenshots.size(); i++)
            {
                ImageView v = (ImageView) screenshots.get(i);
                // A position matching no index leaves every screenshot dimmed.
                if (position == i)
                {
                    v.setAlpha(1.0f);
                }
                else
                {
                    v.setAlpha(0.6f);
                }
            }
        }
        else
        {
            for (int i = 0; i < screenshots.size(); i++)
            {
                ImageView v = (ImageView) screenshots.get(i);
                if (position == i)
                {
                    v.setAlpha(255);
                }
                else
                {
                    v.setAlpha(153);
                }
            }
        }
    }
}
