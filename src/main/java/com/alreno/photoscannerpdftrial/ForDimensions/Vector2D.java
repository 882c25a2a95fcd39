/*
 * Double-precision 2D vector with dot product, length, normalisation and per-axis comparisons
 * against other points within a tolerance of 1.0. minusVector, addVector and scaleBy return new
 * vectors, while normalize, divideBy, subtractInPlace, setXY and copyFrom change this one. The
 * Vector2F constructor widens the float coordinates to double.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

public class Vector2D {
    public double x;
    public double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D() {
    }

    public Vector2D(Vector2F other) {
        this.x = other.x;
        this.y = other.y;
    }

    public Vector2D(Vector2D other) {
        this.x = other.x;
        this.y = other.y;
    }

    public double dot(Vector2D other) {
        return x * other.x + y * other.y;
    }

    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    public double lengthSquared() {
        return x * x + y * y;
    }

    /**
     * A zero-length vector gives NaN coordinates, because both divisions are by zero.
     */
    public void normalize() {
        double len = length();
        x /= len;
        y /= len;
    }

    public void divideBy(double d) {
        x /= d;
        y /= d;
    }

    public void subtractInPlace(Vector2D other) {
        x -= other.x;
        y -= other.y;
    }

    public void setXY(double ax, double ay) {
        x = ax;
        y = ay;
    }

    public void copyFrom(Vector2D other) {
        x = other.x;
        y = other.y;
    }

    public double dotXY(double ax, double ay) {
        return x * ax + y * ay;
    }

    /**
     * Returns the absolute value of x/y; y of 0 gives Infinity, or NaN when x is also 0.
     */
    public double ratio() {
        return Math.abs(x / y);
    }

    public Vector2D minusVector(Vector2D other) {
        return new Vector2D(x - other.x, y - other.y);
    }

    public Vector2D addVector(Vector2D other) {
        return new Vector2D(x + other.x, y + other.y);
    }

    /**
     * Returns the length before scaling, so the caller gets both the unit vector and the original
     * size, e.g. (3,4) becomes (0.6,0.8) and the call returns 5.
     */
    public double normalizeGetLength() {
        double length = Math.sqrt(x * x + y * y);
        x /= length;
        y /= length;
        return length;
    }

    public Vector2D scaleBy(double factor) {
        return new Vector2D(x*factor, y*factor);
    }

    // comparisons allow a tolerance of 1.0
    public boolean xAtLeastYAtMost(Vector2D other) {
        // Example: this (5,5) checked against (5.5,4.5) passes, since 5 >= 4.5 and 5 <= 5.5.
        return x >= other.x - 1.0 && y <= other.y + 1.0;
    }

    public boolean xAtMostYAtLeast(Vector2D other) {
        return x <= other.x + 1.0 && y >= other.y - 1.0;
    }

    public boolean atLeastBoth(Vector2D other) {
        return x >= other.x - 1.0 && y >= other.y - 1.0;
    }

    public boolean atMostBoth(Vector2D other) {
        return x <= other.x + 1.0 && y <= other.y + 1.0;
    }

    public boolean allXAtLeastYAtMost(Vector2D p1, Vector2D p2, Vector2D p3) {
        // Each all* method is true only when this point passes the matching single test against
        // each of the three points.
        return xAtLeastYAtMost(p1) && xAtLeastYAtMost(p2) && xAtLeastYAtMost(p3);
    }

    public boolean allXAtMostYAtLeast(Vector2D p1, Vector2D p2, Vector2D p3) {
        return xAtMostYAtLeast(p1) && xAtMostYAtLeast(p2) && xAtMostYAtLeast(p3);
    }

    public boolean allAtLeast(Vector2D p1, Vector2D p2, Vector2D p3) {
        return atLeastBoth(p1) && atLeastBoth(p2) && atLeastBoth(p3);
    }

    public boolean allAtMost(Vector2D p1, Vector2D p2, Vector2D p3) {
        return atMostBoth(p1) && atMostBoth(p2) && atMostBoth(p3);
    }
}
