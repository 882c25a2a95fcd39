/*
 * Supplies one PageFragment per position, reads the count from GalleryView.pageCount on each call,
 * and gives one-based titles, so position 0 is titled "Page 1".
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.support.v4.app.Fragment;

import com.alreno.photoscannerpdftrial.GalleryView;

public class GalleryPagerAdapter extends CachedFragmentPagerAdapter {

    public GalleryPagerAdapter(android.support.v4.app.FragmentManager fm) { super(fm); }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return GalleryView.pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + (position + 1);
    }
}
