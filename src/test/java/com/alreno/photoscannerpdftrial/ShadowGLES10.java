package com.alreno.photoscannerpdftrial;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's GPU, as far as the app asks it: the largest texture it can draw. */
@Implements(GLES10.class)
public class ShadowGLES10
{
    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset)
    {
        if (pname == GLES10.GL_MAX_TEXTURE_SIZE) {
            params[offset] = 4096;
        }
    }
}
