/*
 * Stores the name savename + ".jpg" and the path str + postfix + ".jpg", creates folder str, and
 * then starts SaveJpgTask with this exporter.
 */
package com.alreno.photoscannerpdftrial.tasks;

public class ImageExporter {
    String name;
    String path;

    public void export(String str, String savename, String postfix) {
        this.name = savename+".jpg";
        this.path = str+postfix+".jpg";
        new java.io.File(str).mkdirs();
        new SaveJpgTask(this).execute(new Void[0]);
    }
}
