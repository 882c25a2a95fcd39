/*
 * Finds the largest convex four-sided outline in a bitmap and reports its corners in the caller's
 * coordinates. detectDocument converts, blurs and edge-detects the input, traces contours,
 * simplifies each one through approxPolygon, and keeps the biggest qualifying quad. It also draws
 * every qualifying quad onto the edge image it writes to output.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class DocumentDetector {

    /**
     * approxPolyDP works on floating-point points, so the integer contour is copied into a
     * MatOfPoint2f and the simplified result is copied back.
     */
    static MatOfPoint approxPolygon(MatOfPoint contour, double epsilon, boolean closed) {
        MatOfPoint2f out = new MatOfPoint2f();
        MatOfPoint2f in_Mat_2f =new MatOfPoint2f(contour.toArray());
        Imgproc.approxPolyDP(in_Mat_2f, out, epsilon, closed);
        return new MatOfPoint(out.toArray());
    }

    public static boolean detectDocument(Bitmap input, Bitmap output, Vector2F[] res, float image_sc_x, float image_sc_y, Vector2F bitmap_sub) {
        Mat in_mat = new Mat();
        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        new MatOfPoint();
        Utils.bitmapToMat(input, in_mat);
        Imgproc.cvtColor(in_mat, in_mat, 11);
        Imgproc.blur(in_mat, in_mat, new Size(6.0,6.0));
        // The thresholds come out as 24 (0.4 × 60, truncated) and 60. The edge image replaces the
        // blurred one in in_mat.
        Imgproc.Canny(in_mat, in_mat,(int)(0.4f*60),60, 3, false);
        Imgproc.findContours(in_mat, contours, new Mat(), 1, 4);
        Imgproc.cvtColor(in_mat, in_mat, 9);
        // Only quads larger than 1/25 of the thumbnail are considered
        double thresh_area = (double)Dimensions.thumbBitmap.getWidth() * Dimensions.thumbBitmap.getHeight()/25.0;
        double max_area = 0.0;
        int index=-1;
        final double min_c = 0.0;
        for (int i = 0; i < contours.size(); i++) {
            // The tolerance is 2% of the closed perimeter, e.g. 8 pixels for a 400-pixel contour,
            // so small wiggles collapse and a near-rectangular outline can reduce to four
            // vertices.
            MatOfPoint approx = approxPolygon(contours.get(i),
                    Imgproc.arcLength(new MatOfPoint2f(contours.get(i).toArray()), true) * 0.02,
                    contours.get(i).isContinuous());
            if(approx.total() != 4) continue;
            double cArea;
            if(Math.abs(cArea = Imgproc.contourArea(approx)) > thresh_area && Imgproc.isContourConvex(approx)) {
                // The comparison is strict, so on equal areas the earlier contour wins.
                if (max_area < cArea) {
                    index = i;
                    max_area = cArea;
                }
                // Every qualifying quad is drawn, not only the largest one.
                Imgproc.drawContours(in_mat, contours, i, new Scalar(Math.random() * 255.0, Math.random() * 255.0, min_c, 255.), 3);
            }
        }
        // output gets the annotated edge image whether or not a quad was found, so it must have
        // the input's size.
        Utils.matToBitmap(in_mat, output);
        if(index != -1) {
            // The winner is simplified again with the same tolerance, giving the same four points.
            // res must hold at least four non-null entries. A point x = 50 with scale 2 and offset
            // 10 becomes 110.
            MatOfPoint approx = approxPolygon(contours.get(index),
                    0.02 * Imgproc.arcLength(new MatOfPoint2f(contours.get(index).toArray()), true),
                    contours.get(index).isContinuous());
            Point[] arrPoint = approx.toArray();
            for (int i = 0; i < arrPoint.length; i++) {
                res[i].setXY((float) arrPoint[i].x * image_sc_x + bitmap_sub.x,
                              (float) arrPoint[i].y * image_sc_y + bitmap_sub.y);
            }
            Vector2F edge0 = res[1].minusVector(res[0]);
            Vector2F diag = res[2].minusVector(res[1]);

            // Swap corners 1 and 3 so the quad keeps a consistent winding
            if(diag.perpDot(edge0) > 0) {
                Vector2F swap = new Vector2F(res[1]);
                res[1].copyFrom(res[3]);
                res[3].copyFrom(swap);
            }
            return true;
        }else {
            return false;
        }
    }
}
