/*
 * A FileFilter whose accept returns File.isDirectory, so a listing filtered by it keeps
 * subdirectories and drops plain files.
 */
package com.alreno.photoscannerpdftrial;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only directories.
 */
class DirectoryFilter implements FileFilter {
    final GalleryView galleryView;

    DirectoryFilter(GalleryView _galleryView) {
        super();
        galleryView=_galleryView;
    }

    public boolean accept(File file) {
        return file.isDirectory();
    }
}
