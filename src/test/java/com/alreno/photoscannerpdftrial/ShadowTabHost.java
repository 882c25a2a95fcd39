package com.alreno.photoscannerpdftrial;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** A phone's TabHost: replaces Robolectric's stand-in so the real tabs and their contents are built. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup
{
    /** The real tab spec (indicator and content views). */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowTabSpec
    {
    }
}
