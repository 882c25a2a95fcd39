/*
 * Stores a target directory and file name, then starts a background task that writes the OCR text
 * there.
 */
package com.alreno.photoscannerpdftrial.tasks;

public class TextExporter {
    String directory, fileName;
    boolean failed;

    public TextExporter() {}

    public void save(String dir, String file){
        directory = dir; fileName = file;
        new TextWriteTask(this).execute();
    }
}
