/*
 * Accepts only the file whose name is the index as a three-digit, zero-padded .jpg; for example,
 * index 7 matches 007.jpg but not th007.jpg or 7.jpg.
 */
package com.alreno.photoscannerpdftrial;

import java.io.File;
import java.io.FilenameFilter;

public class PageFileFilter2 implements FilenameFilter {
    private int index;
    public PageFileFilter2(int i){
        index = i;
    }

    public boolean accept(File dir, String name) {
        if(name.contentEquals(String.format("%03d.jpg", index)))
        {
            return true;
        } else {
            return false;
        }
    }
}
