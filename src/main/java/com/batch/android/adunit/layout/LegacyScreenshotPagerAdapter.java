/*
 * Pager adapter over the legacy layout's prebuilt screenshot views. Layout1LegacyAd adds the views
 * to the pager itself, so instantiateItem only returns the view at that position and destroyItem
 * leaves it attached. Views are matched to items by identity.
 */
package com.batch.android.adunit.layout;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

class LegacyScreenshotPagerAdapter extends PagerAdapter
{
    final Layout1LegacyAd        owner;
    final List             screenshots;
    
    LegacyScreenshotPagerAdapter(Layout1LegacyAd owner, List screenshots)
    {
        super();
        
        this.owner = owner;
        this.screenshots = screenshots;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    }
    
    @Override
    public int getCount()
    {
        return screenshots.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        return screenshots.get(position);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == (ImageView) o;
    }
    
}
