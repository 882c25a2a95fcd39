/*
 * Keeps two static, position-keyed registries of the pager's pages. Fragments are recorded when
 * the pager instantiates them, and both entries for a position are dropped when the page is
 * destroyed. Because the maps are static, all adapter instances, PageFragment and RotateBitmapTask
 * share them. Only PageFragment fills drawingFragments.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class CachedFragmentPagerAdapter extends FragmentPagerAdapter {
    public static SparseArray<forDrawingImageInFragment> drawingFragments = new SparseArray<forDrawingImageInFragment>();
    public static SparseArray instantiatedFragments = new SparseArray();

    public CachedFragmentPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing both entries stops lookups by position from reaching views or fragments of a
        // destroyed page.
        drawingFragments.remove(position);
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // append is fastest when the key is above all existing keys; otherwise it behaves like put
        // and replaces any entry for the position.
        instantiatedFragments.append(position, fragment);
        return fragment;
    }
}
