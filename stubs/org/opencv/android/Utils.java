// Stand-in for OpenCV for Android's org.opencv.android.Utils: copies between Bitmap pixels and org.opencv.core.Mat of the served desktop OpenCV.
package org.opencv.android;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {
    /**
     * An ARGB_8888 bitmap becomes a CV_8UC4 Mat of its pixel memory, as the library copies it: R,
     * G, B, A bytes on Android.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        mat.create(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
        mat.put(0, 0, buffer.array());
    }

    /**
     * A CV_8UC1 grey, CV_8UC3 RGB or CV_8UC4 RGBA Mat of the bitmap's size is copied into the
     * ARGB_8888 bitmap's pixel memory, which may be immutable.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        Mat rgba = mat;
        if (mat.channels() != 4) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, mat.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_RGB2RGBA);
        }
        byte[] pixels = new byte[(int) rgba.total() * 4];
        rgba.get(0, 0, pixels);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
        if (rgba != mat)
            rgba.release();
    }
}
