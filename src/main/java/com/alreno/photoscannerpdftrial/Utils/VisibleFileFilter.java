/*
 * Accepts only regular files whose names don't begin with a dot, so it rejects directories and
 * hidden files.
 */
package com.alreno.photoscannerpdftrial.Utils;

import java.io.File;
import java.io.FileFilter;

class VisibleFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName();
        return pathname.isFile() && !name.startsWith(".");
    }
}
