/*
 * Holds mutable gesture and measuring state for the Dimensions view as public fields: four points,
 * step and pointer indices, start and end times, a touch count and a set of flags. The constructor
 * sets the points to zero and sets enabled and ready to true. The other flags keep Java's default
 * of false and the numbers default to zero.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

public class DimensionsState {

    public Vector2F pointA;
    public Vector2F pointB;
    public Vector2F pointC;
    public Vector2F pointD;

    public int stepIndex;
    public int pointerIndex;
    public long startTime;
    public long endTime;

    public boolean dragging;
    public boolean zoomed;
    public boolean measuring;
    public boolean locked;
    public boolean snapped;
    public boolean fitted;
    public boolean enabled;
    public boolean ready;
    public boolean scaling;
    public boolean rotating;
    /**
     * Set while the finger is held back by the left or right (boundLeft) or the top or bottom
     * (boundTop) image border; wideImage records how the image fills the view.
     */
    public boolean boundLeft;
    public boolean boundTop;
    public boolean wideImage;

    public int touchCount;

    public DimensionsState(){
        pointA = new Vector2F(0,0);
        pointB = new Vector2F(0,0);
        pointC = new Vector2F(0,0);
        pointD = new Vector2F(0,0);

        enabled = true;
        startTime = 0;
        endTime = 0;
        ready = true;
        zoomed = false;
        fitted = false;
        measuring = false;
        locked = false;
        snapped = false;
    }

    /**
     * Returns the first three points, the indices, the times and most flags to their starting
     * values. pointD, touchCount, scaling, wideImage and the two bound flags keep their current
     * values.
     */
    public void reset(){
        pointA.setXY(0,0);
        pointB.setXY(0,0);
        pointC.setXY(0,0);
        stepIndex = 0;
        pointerIndex = 0;
        startTime = 0;
        endTime = 0;
        dragging = false;
        rotating = false;
        enabled = true;
        ready = true;
        zoomed = false;
        fitted = false;
        measuring = false;
        locked = false;
        snapped = false;
    }
}
