/*
 * Records a freehand brush stroke from touch events into one Path drawn with one Paint. A down
 * event starts the path; move and up events append every batched and current point and invalidate
 * only the touched region of mainView, padded by half the brush width. The width steps up and down
 * within limits, and the path can be drawn scaled onto another canvas without being changed, or
 * rescaled and shifted for good with scalePath.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alreno.photoscannerpdftrial.EditModeView;

public class BrushStroke {

    /**
     * Width saved by drawScaled and put back by restoreStroke.
     */
    float strokeWidth;
    /**
     * Brush width in pixels, the step used by increaseWidth and decreaseWidth, and the padding
     * added around the dirty region when invalidating.
     */
    private float brushWidth = 18, widthStep = 3, halfWidth = brushWidth / 2;
    private float lastX, lastY;

    private Paint paint;
    private Path path;

    /**
     * Region touched by the current event, reused across events.
     */
    private final RectF dirtyRect = new RectF();

    public BrushStroke() {
        paint = new Paint();
        path = new Path();

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brushWidth);
        paint.setAntiAlias(true);
    }

    /**
     * Grows dirtyRect to include a point; checking one side per axis is enough because
     * setDirtyBounds has already made left <= right and top <= bottom.
     */
    private void extendBounds(float x, float y) {
        if (x < dirtyRect.left) {
            dirtyRect.left = x;
        } else if (x > dirtyRect.right) {
            dirtyRect.right = x;
        }
        if (y < dirtyRect.top) {
            dirtyRect.top = y;
        } else if (y > dirtyRect.bottom) {
            dirtyRect.bottom = y;
        }
    }

    /**
     * Resets dirtyRect to the box spanned by the previous point and the new one, dropping the last
     * event's region.
     */
    private void setDirtyBounds(float x, float y) {
        dirtyRect.left = Math.min(lastX, x);
        dirtyRect.right = Math.max(lastX, x);
        dirtyRect.top = Math.min(lastY, y);
        dirtyRect.bottom = Math.max(lastY, y);
    }

    private void restoreStroke() {
        paint.setStrokeWidth(strokeWidth);
        Matrix m = new Matrix();
        path.transform(m);
    }

    public void clear() {
        path.reset();
    }

    /**
     * Rescales and moves the path for good: each axis uses scaleX*katX or scaleY*katY about the
     * point (0.5, 0.5), and the stroke width is multiplied by their mean, so factors 1.0 and 0.5
     * turn 18 into 13.5. Calling it twice compounds both changes.
     */
    public void scalePath(float scaleX, float scaleY, float katX, float katY, float translationX, float translationY) {
        float scaleFactorX = scaleX * katX;
        float scaleFactorY = scaleY * katY;
        Matrix m = new Matrix();
        m.setScale(scaleFactorX, scaleFactorY, 0.5f, 0.5f);
        paint.setStrokeWidth(paint.getStrokeWidth() * (scaleFactorX + scaleFactorY) / 2);
        path.transform(m);
        path.offset(translationX, translationY);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    protected void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a scaled copy so the path fits a canvas of another size than the w by h space it was
     * drawn in: a 2000x1000 canvas with w=1000, h=500 scales by 2 and draws an 18 px stroke at 36
     * px. The stored path is untouched and the width is restored afterwards.
     */
    public void drawScaled(Canvas canvas, int w, int h) {
        strokeWidth = paint.getStrokeWidth();

        float scaleX = (float) canvas.getWidth() / w;
        float scaleY = (float) canvas.getHeight() / h;
        Matrix m = new Matrix();
        m.setScale(scaleX, scaleY, 0.5f, 0.5f);
        paint.setStrokeWidth(paint.getStrokeWidth() * (scaleX + scaleY) / 2);
        Path scaled = new Path();
        path.transform(m, scaled);
        canvas.drawPath(scaled, paint);

        restoreStroke();
    }

    /**
     * Returns true for down, move and up, and false for any other action such as cancel.
     */
    public boolean onTouchEvent(MotionEvent event, EditTextImage editTextImage) {
        float eventX = event.getX();
        float eventY = event.getY();
        boolean state = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(eventX, eventY);
                lastX = eventX;
                lastY = eventY;
                break;
            // Up falls through to the move handling, so the lift point and any batched points are
            // added before the stroke ends.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_MOVE:

                // start tracking the dirty region
                setDirtyBounds(eventX, eventY);

                // collect the necessary points for supporting fast drawing
                final int N = event.getHistorySize();
                // Points batched since the previous event are appended one by one, so fast motion
                // is not reduced to one straight segment.
                for (int i = 0; i < N; i++) {
                    float historicalX = event.getHistoricalX(i);
                    float historicalY = event.getHistoricalY(i);
                    extendBounds(historicalX, historicalY);
                    path.lineTo(historicalX, historicalY);
                }
                path.lineTo(eventX, eventY);
                EditModeView.showOcrIconState(false);
                // invalidate, but just the region
                EditModeView.mainView.invalidate((int) (dirtyRect.left - halfWidth), (int) (dirtyRect.top - halfWidth),
                        (int) (dirtyRect.right + halfWidth), (int) (dirtyRect.bottom + halfWidth));

                lastX = eventX;
                lastY = eventY;
                break;
            default:
                state = false;
        }
        return state;
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    /**
     * Returns the paint to the constructor's settings and empties the path.
     */
    public void resetBrush() {
        brushWidth = 18;
        halfWidth = brushWidth / 2;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brushWidth);
        paint.setAntiAlias(true);
        Matrix m = new Matrix();
        path.transform(m);
        clear();
    }

    public void increaseWidth() {
        // Grows by 3 while the paint width is below 50: from 18 it goes 21, 24 … 48, 51 and then
        // stays. The base is the paint's current width, so a width changed by scalePath is stepped
        // from there.
        brushWidth = paint.getStrokeWidth() < 50 ? paint.getStrokeWidth() + widthStep : paint.getStrokeWidth();
        halfWidth = brushWidth / 2;
        paint.setStrokeWidth(brushWidth);
    }

    public void decreaseWidth() {
        // Shrinks by 3 while above 5: from 18 it goes 15, 12, 9, 6, 3 and stops at 3.
        brushWidth = paint.getStrokeWidth() > 5 ? paint.getStrokeWidth() - widthStep : paint.getStrokeWidth();
        halfWidth = brushWidth / 2;
        paint.setStrokeWidth(brushWidth);
    }

    public int getColor() {
        return paint.getColor();
    }

    /**
     * Returns the live path; callers that transform it change this stroke.
     */
    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
