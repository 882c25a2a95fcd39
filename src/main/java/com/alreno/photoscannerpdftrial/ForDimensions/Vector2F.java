/*
 * Float 2D vector used by AffineMatrix, with products, lengths, interpolation and a proximity
 * test. Some methods change the vector in place and others return a new one, and the names do not
 * always show which: addVector adds in place, unlike Vector2D.addVector, while plusVector returns
 * the sum.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

public class Vector2F {
    public float x;
    public float y;

    public Vector2F(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2F(Vector2F other) {
        this.x = other.x;
        this.y = other.y;
    }

    public Vector2F(){}

    public void add(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public Vector2F addXY(float dx, float dy) {
        return new Vector2F(x + dx, y + dy);
    }

    public float dotWith(Vector2F other) {
        return x * other.x + y * other.y;
    }

    public float lengthSquared() {
        return x * x + y * y;
    }

    public float length() {
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Gives the z component of the 3D cross product, positive when other lies counter-clockwise of
     * this in y-up axes, e.g. (1,0) with (0,1) gives 1.
     */
    public float crossWith(Vector2F other) {
        return x * other.y - other.x * y;
    }

    public Vector2F scaleAxesCopy(float sx, float sy) {
        return new Vector2F(x * sx, y * sy);
    }

    public float perpDot(Vector2F other) {
        return crossWith(other);
    }

    public float distanceSquared(Vector2F other){
        return (x-other.x)*(x-other.x) +(y-other.y)*(y-other.y);
    }

    public float manhattanLength() {
        return Math.abs(x) + Math.abs(y);
    }

    public float dotXY(float ax, float ay) {
        return x * ax + y * ay;
    }

    public Vector2F subtractXY(float dx, float dy) {
        return addXY(-dx, -dy);
    }

    public void scaleAxes(float sx, float sy) {
        x *= sx;
        y *= sy;
    }

    public void setXY(float nx, float ny){x=nx; y=ny;}

    public Vector2F minusVector(Vector2F other){
        return new Vector2F(x-other.x, y-other.y);
    }

    public void addVector(Vector2F other) {
        x += other.x;
        y += other.y;
    }

    public Vector2F scaleBy(float factor) {
        return new Vector2F(x*factor, y*factor);
    }

    public void divideBy(float d){
        x /= d;
        y /= d;
    }

    /**
     * A t of 0 gives this point and 1 gives target, e.g. (0,0) to (10,4) at 0.5 gives (5,2).
     * result may be this vector, because both new values are computed before setXY is called.
     */
    public void lerpInto(Vector2F target, float t, Vector2F result) {
        result.setXY(x + (target.x - x) * t, y + (target.y - y) * t);
    }

    /**
     * Returns a new unit vector and leaves this one unchanged; a zero-length vector gives NaN
     * coordinates.
     */
    public Vector2F normalized() {
        float len = length();
        return new Vector2F(x / len, y / len);
    }
    public void normalize(){
        float len = (float)Math.sqrt(x*x+y*y);
        x/=len;
        y/=len;
    }

    public void copyFrom(Vector2F other){
        this.x = other.x;
        this.y = other.y;
    }

    // true when both coordinates are within 10 units of the other point
    public boolean isNear(Vector2F other) {
        // The comparison is strict, so a difference of exactly 10 on either axis does not count as
        // near.
        return Math.abs(x - other.x) < 10 && Math.abs(y - other.y) < 10;
    }

    public Vector2F plusVector(Vector2F other) {
        return new Vector2F(x + other.x, y + other.y);
    }
}
