/*
 * Maps points between a local frame, given by an origin and two axis vectors, and outer
 * coordinates. linear and combine build axisX*x + axisY*y, and the FromOrigin variants add the
 * origin. project takes dot products with both axes, which undoes linear when the axes are
 * orthonormal. projectInto and projectFromTemp subtract a cached projection of the origin, so
 * refreshTemp must run after the origin or axes change.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

public class AffineMatrix {
    public Vector2F origin = new Vector2F();
    public Vector2F axisX = new Vector2F();
    public Vector2F axisY = new Vector2F();

    public Vector2F project(Vector2F v) {
        return new Vector2F(axisX.dotWith(v), axisY.dotWith(v));
    }

    public Vector2F combine(float localX, float localY) {
        return new Vector2F(axisX.x * localX + axisY.x * localY, axisX.y * localX + axisY.y * localY);
    }

    public Vector2F combineFromOrigin(float localX, float localY) {
        return combine(localX, localY).plusVector(origin);
    }

    // origin projected onto the axes
    private Vector2F tempVector = new Vector2F();

    public void refreshTemp() {
        tempVector.copyFrom(project(origin));
    }

    /**
     * The cached origin projection is copied as well, so the copy can be used without calling
     * refreshTemp.
     */
    public void copyFrom(AffineMatrix other){
        this.origin.copyFrom(other.origin);
        this.axisX.copyFrom(other.axisX);
        this.axisY.copyFrom(other.axisY);
        this.tempVector.copyFrom(other.tempVector);
    }

    /**
     * Example with axisX (1,0), axisY (0,1), origin (10,0) and refreshTemp already called: src
     * (15,3) projects to (15,3), minus the cached (10,0) gives (5,3); linearFromOrigin maps (5,3)
     * back to (15,3).
     */
    public void projectInto(Vector2F src, Vector2F dst){
        Vector2F vec = project(src);
        vec = vec.minusVector(tempVector);
        dst.copyFrom(vec);
    }

    /**
     * Each coordinate is scaled separately before the axes and origin are applied, e.g. ps
     * (0.5,0.5) with scales 200 and 100 becomes (100,50) first.
     */
    public void projectScaledInto(Vector2F ps, Vector2F pDest, float scaleW, float scaleH){
        Vector2F vec = ps.scaleAxesCopy(scaleW, scaleH);
        linearIntoFromOrigin(vec, pDest);
    }

    public void linearIntoFromOrigin(Vector2F src, Vector2F dst){
        Vector2F vec = linear(src);
        vec = vec.plusVector(origin);
        dst.copyFrom(vec);
    }

    public Vector2F linear(Vector2F v) {
        return new Vector2F(axisX.x * v.x + axisY.x * v.y, axisX.y * v.x + axisY.y * v.y);
    }

    public Vector2F linearFromOrigin(Vector2F v){
        return linear(v).plusVector(origin);
    }

    public Vector2F projectFromTemp(Vector2F p) {
        Vector2F vProj = project(p);
        return vProj.minusVector(tempVector);
    }
}
