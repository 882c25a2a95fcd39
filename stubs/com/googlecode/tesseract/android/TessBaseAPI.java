// Stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI (Tesseract built for Android); recognition is handed on to the system libtesseract through tess4j.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ProgressBar;

import com.sun.jna.Callback;
import com.sun.jna.Function;
import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;
import net.sourceforge.tess4j.util.LoadLibs;

import java.io.File;
import java.lang.ref.Reference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TessBaseAPI {
    /** When set, getUTF8TextProgress keeps this bar at the recognition progress. */
    public static ProgressBar progressBar;

    /** Recognition progress of the running getUTF8TextProgress, 0 to 100. */
    public volatile int progress;

    /**
     * Boxes of the text recognised so far, one per word or line the engine reports, in page
     * pixels with y measured from the page bottom.
     */
    public List ocrBlocks = Collections.synchronizedList(new ArrayList());

    private final TessAPI api = TessAPI.INSTANCE;
    private final ITessAPI.TessBaseAPI handle = api.TessBaseAPICreate();
    private boolean initialized;
    private volatile boolean stopRequested;

    /** The monitor's word callback; its first argument is the monitor, taken as a bare pointer. */
    private interface WordProgress extends Callback {
        boolean apply(Pointer monitor, int left, int right, int top, int bottom);
    }

    /** Loads language's traineddata from datapath/tessdata/; false when that fails. */
    public boolean init(String datapath, String language) {
        initialized = api.TessBaseAPIInit3(handle, new File(datapath, "tessdata").getPath(), language) == 0;
        return initialized;
    }

    public void setImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        ByteBuffer rgb = ByteBuffer.allocateDirect(width * height * 3);
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int color : row) {
                rgb.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color);
            }
        }
        rgb.flip();
        api.TessBaseAPISetImage(handle, rgb, width, height, 3, width * 3);
    }

    /**
     * Recognises the image, updating progress, ocrBlocks and progressBar word by word. Returns
     * the text, or null when init failed or recognition failed or was stopped.
     */
    public String getUTF8TextProgress() {
        if (!initialized) {
            return null;
        }
        stopRequested = false;
        ocrBlocks.clear();
        setProgress(0);
        final ITessAPI.ETEXT_DESC monitor = api.TessMonitorCreate();
        // tess4j's ETEXT_DESC layout differs from Tesseract 5's, so it is passed as a pointer only.
        monitor.setAutoSynch(false);
        WordProgress onWord = new WordProgress() {
            public boolean apply(Pointer desc, int left, int right, int top, int bottom) {
                if (right > left) {
                    ocrBlocks.add(new Rect(left, top, right, bottom));
                }
                setProgress(api.TessMonitorGetProgress(monitor));
                return true;
            }
        };
        ITessAPI.TessCancelFunc onCancel = new ITessAPI.TessCancelFunc() {
            public boolean apply(Pointer cancelThis, int words) {
                return stopRequested;
            }
        };
        Function.getFunction(LoadLibs.getTesseractLibName(), "TessMonitorSetProgressFunc").invokeVoid(new Object[] {monitor.getPointer(), onWord});
        api.TessMonitorSetCancelFunc(monitor, onCancel);
        try {
            if (api.TessBaseAPIRecognize(handle, monitor) != 0 || stopRequested) {
                return null;
            }
            setProgress(api.TessMonitorGetProgress(monitor));
            Pointer text = api.TessBaseAPIGetUTF8Text(handle);
            if (text == null) {
                return null;
            }
            String result = text.getString(0, "UTF-8");
            api.TessDeleteText(text);
            return result;
        } finally {
            api.TessMonitorDelete(monitor);
            Reference.reachabilityFence(onWord);
            Reference.reachabilityFence(onCancel);
        }
    }

    private void setProgress(int value) {
        progress = value;
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }

    /** Makes a running getUTF8TextProgress stop at its next word and return null. */
    public void StopGetUTF8TextProgressProcess() {
        stopRequested = true;
    }

    /** Frees the engine; the instance is not used afterwards. */
    public void end() {
        api.TessBaseAPIEnd(handle);
        api.TessBaseAPIDelete(handle);
    }
}
