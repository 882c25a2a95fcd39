/*
 * Turns four image corners into a rectified frame and an output grid for resampling.
 * initFromCorners checks whether opposite sides are parallel. It rebuilds a corner when only one
 * pair is parallel, then finds the vanishing points and a frame origin vanishCenter with unit axes
 * toward them. Finally it projects and depth-divides the corners into that frame and checks that
 * they line up with the axes. computeOutputSize, which must run after it, picks a pivot corner,
 * the grid size and the signed step. The fill methods then copy this shared state into
 * RenderScript parameter scripts. The parallelogram path returns before any vanishing state is
 * set, so computeOutputSize and fillRenderParams need a non-parallelogram quad.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import android.support.v8.renderscript.Double2;
import android.support.v8.renderscript.Double4;
import android.support.v8.renderscript.RenderScript;

import com.alreno.renderscript.Double2ParamsScript;
import com.alreno.renderscript.DoubleParamsScript;

public class PerspectiveSolver {

    private double aspect;
    private int refWidth, refHeight;
    private int inWidth, inHeight;
    private Vector2D vanishCenter, vanishH, vanishV;
    private double lenC, lenD, targetArea, centerX;
    public boolean parallelQuad;
    boolean horizontalParallel, verticalParallel;
    private Vector2D[] gridAxes;
    public int cols, rows, colsOut, rowsOut;
    private Vector2D cellSize, stepSign;
    /**
     * parallelEps is compared against cross products of unit edge directions, i.e. the sine of the
     * angle between opposite sides. boundTol is the one-unit slack for axis-alignment and same-row
     * tests.
     */
    private double parallelEps = 0.017000000923871994, boundTol = 1.0;
    private Vector2D[] corners;
    /**
     * cornerIndex is written only by chooseCorner. gridIndices is allocated only by
     * computeOutputSize when it is not retargeting.
     */
    int cornerIndex, gridIndices[];
    Vector2D pivot = new Vector2D();
    /**
     * center is not a midpoint: initFromCorners stores the per-axis ratio of input to reference
     * size in it, e.g. 1000/500 gives 2.
     */
    Vector2D edgeAB, edgeCD, edgeAD, edgeBC, center;
    double sideAB, sideCD, sideAD, sideBC;
    double slopeAB, slopeCD, slopeAD, slopeBC;

    // Edge directions (normalized), their lengths and the line offsets of the quad sides
    private void computeEdges() {
        edgeAB.copyFrom(corners[0].minusVector(corners[1]));
        edgeCD.copyFrom(corners[2].minusVector(corners[3]));
        edgeAD.copyFrom(corners[0].minusVector(corners[3]));
        edgeBC.copyFrom(corners[1].minusVector(corners[2]));

        sideAB = edgeAB.normalizeGetLength();
        sideCD = edgeCD.normalizeGetLength();
        sideAD = edgeAD.normalizeGetLength();
        sideBC = edgeBC.normalizeGetLength();

        // With normal n = (-e.y, e.x), every point p on the side's line satisfies n·p + offset =
        // 0. AB and AD pass through corner 0, and CD and BC through corner 2.
        slopeAB = -corners[0].dotXY(-edgeAB.y, edgeAB.x);
        slopeCD = -corners[2].dotXY(-edgeCD.y, edgeCD.x);

        slopeAD = -corners[0].dotXY(-edgeAD.y, edgeAD.x);
        slopeBC = -corners[2].dotXY(-edgeBC.y, edgeBC.x);
    }

    public PerspectiveSolver() {
        corners = new Vector2D[4];
        edgeAB = new Vector2D();
        edgeCD = new Vector2D();
        edgeAD = new Vector2D();
        edgeBC = new Vector2D();
    }

    // Expresses p in the frame spanned by the two vanishing directions
    private void projectPoint(Vector2D p) {
        p.subtractInPlace(vanishCenter);
        // Both dot products are evaluated before setXY writes, so y uses the shifted point and not
        // the new x. This relies on vanishH and vanishV being unit vectors.
        p.setXY(vanishH.dot(p), vanishV.dot(p));
    }

    private void projectAll(Vector2D[] c) {
        projectPoint(c[0]); projectPoint(c[1]);
        projectPoint(c[2]); projectPoint(c[3]);
    }

    // Fails when any side of the rectified quad is not axis-aligned
    private Exception validateQuad() {
        Vector2D d0 = new Vector2D(corners[0].minusVector(corners[1]));
        Vector2D d1 = new Vector2D(corners[1].minusVector(corners[2]));
        Vector2D d2 = new Vector2D(corners[2].minusVector(corners[3]));
        Vector2D d3 = new Vector2D(corners[3].minusVector(corners[0]));

        // A side passes when either its x or its y change is within boundTol: a change of (0.5,
        // 40) passes, (3, 40) fails. The Exception is returned, not thrown, and null means
        // success.
        if (Math.abs(d0.x) > boundTol && Math.abs(d0.y) > boundTol) return new Exception();
        if (Math.abs(d1.x) > boundTol && Math.abs(d1.y) > boundTol) return new Exception();
        if (Math.abs(d2.x) > boundTol && Math.abs(d2.y) > boundTol) return new Exception();
        if (Math.abs(d3.x) > boundTol && Math.abs(d3.y) > boundTol) return new Exception();
        return null;
    }

    private void normalizePoint(Vector2D p) {
        // Perspective divide using both vanishing distances: with lenC = 100, lenD = 200 and p =
        // (20, 40), depth is 0.6 and p becomes about (33.3, 66.7).
        double depth = 1.0 - p.x / lenC - p.y / lenD;
        p.divideBy(depth);
    }

    private void normalizeAll(Vector2D[] c) {
        // Both flags are set only when neither pair of opposite sides is parallel. Otherwise only
        // the axis with a finite vanishing point takes part in the depth.
        if (horizontalParallel && verticalParallel) {
            normalizePoint(c[0]); normalizePoint(c[1]);
            normalizePoint(c[2]); normalizePoint(c[3]);
        } else if (horizontalParallel) {
            normalizeX(c[0]); normalizeX(c[1]);
            normalizeX(c[2]); normalizeX(c[3]);
        } else {
            normalizeY(c[0]); normalizeY(c[1]);
            normalizeY(c[2]); normalizeY(c[3]);
        }
    }

    // Picks the pivot corner with the comparison that matches the vanishing points' quadrant
    private void chooseCorner() {
        if (vanishV.y > 0) {
            if (vanishH.x < 0) {
                // If no corner passes the test, pivot and cornerIndex keep their earlier values,
                // which start as the zero vector and 0.
                if (corners[0].allAtLeast(corners[1], corners[2], corners[3])) {
                    pivot.copyFrom(corners[0]); cornerIndex = 0;
                } else if (corners[1].allAtLeast(corners[0], corners[2], corners[3])) {
                    pivot.copyFrom(corners[1]); cornerIndex = 1;
                } else if (corners[2].allAtLeast(corners[1], corners[0], corners[3])) {
                    pivot.copyFrom(corners[2]); cornerIndex = 2;
                } else if (corners[3].allAtLeast(corners[0], corners[1], corners[2])) {
                    pivot.copyFrom(corners[3]); cornerIndex = 3;
                }
            } else {
                if (corners[0].allXAtMostYAtLeast(corners[1], corners[2], corners[3])) {
                    pivot.copyFrom(corners[0]); cornerIndex = 0;
                } else if (corners[1].allXAtMostYAtLeast(corners[0], corners[2], corners[3])) {
                    pivot.copyFrom(corners[1]); cornerIndex = 1;
                } else if (corners[2].allXAtMostYAtLeast(corners[1], corners[0], corners[3])) {
                    pivot.copyFrom(corners[2]); cornerIndex = 2;
                } else if (corners[3].allXAtMostYAtLeast(corners[0], corners[1], corners[2])) {
                    pivot.copyFrom(corners[3]); cornerIndex = 3;
                }
            }
        } else {
            if (vanishH.x < 0) {
                if (corners[0].allXAtLeastYAtMost(corners[1], corners[2], corners[3])) {
                    pivot.copyFrom(corners[0]); cornerIndex = 0;
                } else if (corners[1].allXAtLeastYAtMost(corners[0], corners[2], corners[3])) {
                    pivot.copyFrom(corners[1]); cornerIndex = 1;
                } else if (corners[2].allXAtLeastYAtMost(corners[1], corners[0], corners[3])) {
                    pivot.copyFrom(corners[2]); cornerIndex = 2;
                } else if (corners[3].allXAtLeastYAtMost(corners[0], corners[1], corners[2])) {
                    pivot.copyFrom(corners[3]); cornerIndex = 3;
                }
            } else {
                if (corners[0].allAtMost(corners[1], corners[2], corners[3])) {
                    pivot.copyFrom(corners[0]); cornerIndex = 0;
                } else if (corners[1].allAtMost(corners[0], corners[2], corners[3])) {
                    pivot.copyFrom(corners[1]); cornerIndex = 1;
                } else if (corners[2].allAtMost(corners[1], corners[0], corners[3])) {
                    pivot.copyFrom(corners[2]); cornerIndex = 2;
                } else if (corners[3].allAtMost(corners[0], corners[1], corners[2])) {
                    pivot.copyFrom(corners[3]); cornerIndex = 3;
                }
            }
        }
    }

    private void normalizeX(Vector2D p) {
        // Depth uses only the horizontal vanishing distance, e.g. lenC = 50 and x = 10 give 0.8,
        // so p grows by 1.25.
        double depth = 1.0 - p.x / lenC;
        p.divideBy(depth);
    }

    private void normalizeY(Vector2D p) {
        double depth = 1.0 - p.y / lenD;
        p.divideBy(depth);
    }

    public Exception initFromCorners(Vector2F c0, Vector2F c1, Vector2F c2, Vector2F c3,
                                     double cx, int inW, int inH, int refW, int refH, double asp) {
        // The flags are cleared because one solver can be initialised again with new corners.
        horizontalParallel = verticalParallel = false;

        aspect = asp;
        inWidth = inW; inHeight = inH;
        refWidth = refW; refHeight = refH;
        center = new Vector2D((double) inWidth / refWidth, (double) inHeight / refHeight);
        gridAxes = new Vector2D[2];
        centerX = cx;
        // The corners are copied into new Vector2D objects, so later corner rebuilding happens on
        // these copies.
        corners[0] = new Vector2D(c0);
        corners[1] = new Vector2D(c1);
        corners[2] = new Vector2D(c2);
        corners[3] = new Vector2D(c3);
        computeEdges();

        // Quad area from its diagonals and sides (Bretschneider's formula)
        targetArea = ((c0.minusVector(c2).lengthSquared()) *
                (c1.minusVector(c3).lengthSquared()) * 4.0f)
                - (Math.pow(sideBC*sideBC + sideAD*sideAD - sideAB*sideAB - sideCD*sideCD, 2));
        // The area becomes a fraction of the reference frame and is then scaled to input pixels,
        // capped at the full input. For example, 50,000 in a 500×400 reference is 0.25, which
        // gives 800,000 for a 2000×1600 input.
        targetArea = Math.sqrt(targetArea) / 4.0;
        targetArea = targetArea / (refW * refH);
        if (targetArea < 1.0)
            targetArea = (int)((inW * inH) * targetArea);
        else
            targetArea = inW * inH;

        // These are cross products of unit directions: crossA is near zero when AB and CD are
        // parallel, and crossB when AD and BC are.
        double crossA = edgeAB.y*edgeCD.x - edgeCD.y*edgeAB.x;
        double crossB = edgeAD.y*edgeBC.x - edgeBC.y*edgeAD.x;

        // The corner average is used only when the two vanishing points lie on opposite sides of y
        // = 0.
        Vector2D sumVec = corners[0].addVector(corners[1]).addVector(corners[2]).addVector(corners[3]);
        sumVec.divideBy(4);

        parallelQuad = false;
        Vector2D v2, v3;
        if (Math.abs(crossA) < parallelEps && Math.abs(crossB) < parallelEps) {
            parallelQuad = true;
            // Corner 2 is rebuilt as c1 + (c3 − c0), making an exact parallelogram. A negative y
            // is clamped to 0 and corner 3 is pushed down by the same amount, e.g. −5 moves corner
            // 3 by +5.
            corners[2].copyFrom(corners[1].addVector(corners[3].minusVector(corners[0])));
            if (corners[2].y < 0) {
                corners[3].y -= corners[2].y; corners[2].y = 0;
            }
            return null;
        } else if (Math.abs(crossA) < parallelEps) {
            verticalParallel = true;
            // The longer of AB and CD is replaced: corner 3 (or corner 1) is rebuilt so that its
            // side keeps its own length but runs exactly along the other side's direction. Edges
            // are then recomputed.
            if (sideAB >= sideCD) {
                corners[3].copyFrom(corners[2].addVector(edgeAB.scaleBy(sideCD)));
                computeEdges();
                // vanishV is where lines AD and BC cross, solved with Cramer's rule from their n·p
                // + offset = 0 forms.
                vanishV = new Vector2D((slopeBC*edgeAD.x - slopeAD*edgeBC.x) / (edgeAD.x*edgeBC.y - edgeAD.y*edgeBC.x),
                        (edgeBC.y*slopeAD - slopeBC*edgeAD.y) / (edgeAD.y*edgeBC.x - edgeBC.y*edgeAD.x));
                // vanishCenter is the point on line AB at the same position t along AB as vanishV,
                // i.e. the foot of the perpendicular from vanishV. vanishH lies one unit further
                // along AB, so after normalising, lenC is 1 and the AB direction is the horizontal
                // axis.
                double t = vanishV.dot(edgeAB);
                vanishCenter = new Vector2D(edgeAB.dotXY(t,slopeAB) / (edgeAB.lengthSquared()),
                        edgeAB.dotXY(-slopeAB,t) / edgeAB.lengthSquared());
                vanishH = new Vector2D(vanishCenter.addVector(edgeAB));
            } else {
                corners[1].copyFrom(corners[0].addVector(edgeCD.scaleBy(sideAB)));
                computeEdges();
                vanishV = new Vector2D((slopeBC*edgeAD.x - slopeAD*edgeBC.x) / (edgeAD.x*edgeBC.y - edgeAD.y*edgeBC.x),
                        (edgeBC.y*slopeAD - slopeBC*edgeAD.y) / (edgeAD.y*edgeBC.x - edgeBC.y*edgeAD.x));
                double t = vanishV.dot(edgeCD);
                vanishCenter = new Vector2D(edgeCD.dotXY(t,slopeCD) / (edgeCD.lengthSquared()),
                        edgeCD.dotXY(-slopeCD,t) / edgeCD.lengthSquared());
                vanishH = new Vector2D(vanishCenter.addVector(edgeCD));
            }
        } else if (Math.abs(crossB) < parallelEps) {
            horizontalParallel = true;
            // This mirrors the other single-parallel case with the roles swapped: vanishH is the
            // AB–CD crossing, and the perpendicular foot is taken on AD or BC.
            if (sideAD >= sideBC) {
                corners[1].copyFrom(corners[2].addVector(edgeAD.scaleBy(sideBC)));
                computeEdges();
                vanishH = new Vector2D((slopeCD*edgeAB.x - slopeAB*edgeCD.x) / (edgeAB.x*edgeCD.y - edgeAB.y*edgeCD.x),
                        (edgeCD.y*slopeAB - slopeCD*edgeAB.y) / (edgeAB.y*edgeCD.x - edgeCD.y*edgeAB.x));
                double t = vanishH.dot(edgeAD);
                vanishCenter = new Vector2D(edgeAD.dotXY(t,slopeAD) / (edgeAD.lengthSquared()),
                        edgeAD.dotXY(-slopeAD,t) / edgeAD.lengthSquared());
                vanishV = new Vector2D(vanishCenter.addVector(edgeAD));
            } else {
                corners[0].copyFrom(corners[3].addVector(edgeBC.scaleBy(sideAD)));
                computeEdges();
                vanishH = new Vector2D((slopeCD*edgeAB.x - slopeAB*edgeCD.x) / (edgeAB.x*edgeCD.y - edgeAB.y*edgeCD.x),
                        (edgeCD.y*slopeAB - slopeCD*edgeAB.y) / (edgeAB.y*edgeCD.x - edgeCD.y*edgeAB.x));
                double t = vanishH.dot(edgeBC);
                vanishCenter = new Vector2D(edgeBC.dotXY(t,slopeBC) / (edgeBC.lengthSquared()),
                        edgeBC.dotXY(-slopeBC,t) / edgeBC.lengthSquared());
                vanishV = new Vector2D(vanishCenter.addVector(edgeBC));
            }
        } else {
            horizontalParallel = verticalParallel = true;
            // vxA and vxB are the y coordinates of vanishH (AB∩CD) and vanishV (AD∩BC).
            double vxA = (edgeCD.y*slopeAB - slopeCD*edgeAB.y) / (edgeAB.y*edgeCD.x - edgeCD.y*edgeAB.x);
            double vxB = (edgeBC.y*slopeAD - slopeBC*edgeAD.y) / (edgeAD.y*edgeBC.x - edgeBC.y*edgeAD.x);
            vanishH = new Vector2D((slopeCD*edgeAB.x - slopeAB*edgeCD.x) / (edgeAB.x*edgeCD.y - edgeAB.y*edgeCD.x), vxA);
            vanishV = new Vector2D((slopeBC*edgeAD.x - slopeAD*edgeBC.x) / (edgeAD.x*edgeBC.y - edgeAD.y*edgeBC.x), vxB);
            // For P = (centerX, y), (H − P)·(V − P) = xA2 + B2 − y(vxA + vxB) + y². Setting it to
            // zero gives the points on x = centerX from which the two vanishing points are seen at
            // a right angle.
            double xA2 = (vanishH.x-centerX)*(vanishV.x-centerX); double B2 = vxA*vxB;
            // With a negative discriminant there is no such y. vanishCenter is then the apex of
            // the right isosceles triangle on segment HV: the midpoint plus half of V − H rotated
            // a quarter turn.
            if ((vxA+vxB)*(vxA+vxB) - 4*(xA2+B2) < 0) {
                vanishCenter = new Vector2D((vanishH.x+vanishV.x + vanishH.y-vanishV.y) / 2,
                        (-vanishH.x+vanishV.x + vanishH.y+vanishV.y) / 2);
            } else if (vanishH.y >= 0 && vanishV.y >= 0) {
                // The swap leaves the roots unchanged, since the sum and products involved are
                // symmetric. It orders the points so that vanishH is the one nearer y = 0, and the
                // smaller root is taken.
                if (vanishH.y > vanishV.y) {
                    v2 = new Vector2D(vanishV); vanishV.copyFrom(vanishH); vanishH.copyFrom(v2);
                }
                vanishCenter = new Vector2D(centerX, (vxA+vxB - Math.sqrt((vxA+vxB)*(vxA+vxB) - 4*(xA2+(B2)))) / 2);
            } else if (vanishH.y <= 0 && vanishV.y <= 0) {
                if (vanishH.y < vanishV.y) {
                    v2 = new Vector2D(vanishV); vanishV.copyFrom(vanishH); vanishH.copyFrom(v2);
                }
                vanishCenter = new Vector2D(centerX, (vxA+vxB + Math.sqrt((vxA+vxB)*(vxA+vxB) - 4*(xA2+B2))) / 2);
            } else {
                // v2 and v3 are the vanishing points relative to the corner average. Their ratio
                // values decide whether the points are swapped and which root is taken.
                v2 = vanishH.minusVector(sumVec);
                v3 = vanishV.minusVector(sumVec);
                if (vanishH.y >= 0 && vanishV.y <= 0) {
                    if (v3.ratio() < 1.0 && v2.ratio() > 1.0)
                        vanishCenter = new Vector2D(centerX, (vxA+vxB + Math.sqrt((vxA+vxB)*(vxA+vxB) - 4*(xA2+B2))) / 2);
                    else {
                        v2 = new Vector2D(vanishV); vanishV.copyFrom(vanishH); vanishH.copyFrom(v2);
                        vanishCenter = new Vector2D(centerX, (vxA+vxB - Math.sqrt((vxA+vxB)*(vxA+vxB) - 4*(xA2+B2))) / 2);
                    }
                } else if (vanishH.y <= 0 && vanishV.y >= 0) {
                    if (v2.ratio() < 1.0 && v3.ratio() > 1.0) {
                        v2 = new Vector2D(vanishV); vanishV.copyFrom(vanishH); vanishH.copyFrom(v2);
                        vanishCenter = new Vector2D(centerX, (vxA+vxB + Math.sqrt((vxA+vxB)*(vxA+vxB) - 4*(xA2+B2))) / 2);
                    } else
                        vanishCenter = new Vector2D(centerX, (vxA+vxB - Math.sqrt((vxA+vxB)*(vxA+vxB) - 4*(xA2+B2))) / 2);
                }
            }
        }

        // The vanishing points become offsets from vanishCenter. Their lengths are the depth
        // scales lenC and lenD used by the normalize methods, and the offsets are kept as unit
        // axes.
        vanishH.subtractInPlace(vanishCenter);
        vanishV.subtractInPlace(vanishCenter);
        lenC = vanishH.length();
        vanishH.normalize();
        lenD = vanishV.length();
        vanishV.normalize();

        // These rows form the matrix whose columns are vanishH and vanishV, mapping frame
        // coordinates (u, v) back to image offsets u·vanishH + v·vanishV.
        gridAxes[0] = new Vector2D(vanishH.x, vanishV.x);
        gridAxes[1] = new Vector2D(vanishH.y, vanishV.y);

        // Corners are moved into the vanishing frame and depth-divided, so a correct solution
        // leaves them on an axis-aligned rectangle, which validateQuad checks.
        projectAll(corners);
        normalizeAll(corners);

        return validateQuad();
    }

    public void fillRenderParams(DoubleParamsScript paramsScript, RenderScript renderScript) {

        // stepSign and pivot come from computeOutputSize, and vanishCenter and gridAxes from
        // initFromCorners, so both must have run.
        Double2 vec0 = new Double2(vanishCenter.x, vanishCenter.y);
        Double4 grid = new Double4(gridAxes[0].x, gridAxes[0].y, gridAxes[1].x, gridAxes[1].y);
        Double2 step = new Double2(stepSign.x, stepSign.y);
        Double2 piv = new Double2(pivot.x, pivot.y);
        Double2 ctr = new Double2(center.x, center.y);

        paramsScript.setDoubleValue1(lenC);
        paramsScript.setDoubleValue2(lenD);
        paramsScript.setVector2Value1(vec0);
        paramsScript.setVector4Value(grid);
        paramsScript.setVector2Value2(step);
        paramsScript.setVector2Value3(piv);
        paramsScript.setLongValue1(rows);
        paramsScript.setLongValue2(cols);
        paramsScript.setLongValue3(inHeight);
        paramsScript.setLongValue4(inWidth);
        paramsScript.setLongValue5(refWidth);
        paramsScript.setLongValue6(refHeight);
        paramsScript.setVector2Value4(ctr);
        // Mode 0 means both sides converge, 1 means only AB and CD are parallel, and 2 covers the
        // AD–BC parallel case.
        if (horizontalParallel && verticalParallel)
            paramsScript.setLongValue7(0L);
        else if (verticalParallel)
            paramsScript.setLongValue7(1L);
        else
            paramsScript.setLongValue7(2L);
    }

    public void fillRenderCorners(Double2ParamsScript cornersScript, RenderScript renderScript) {
        cornersScript.setVector2Value1(new Double2(corners[0].x, corners[0].y));
        // The quad is passed as corner 0 plus the edge vectors to corners 1 and 3, so a point is
        // c0 + u·edge1 + v·edge3. After a non-parallelogram init these corners are in the
        // rectified frame.
        Vector2D edge1 = new Vector2D(corners[1].minusVector(corners[0]));
        Vector2D edge3 = new Vector2D(corners[3].minusVector(corners[0]));
        cornersScript.setVector2Value2(new Double2(edge1.x, edge1.y));
        cornersScript.setVector2Value3(new Double2(edge3.x, edge3.y));

        cornersScript.setDoubleValue((double) refHeight);
        cornersScript.setLongValue1(inHeight);
        cornersScript.setLongValue2(inWidth);
        cornersScript.setVector2Value4(new Double2((double)inWidth/refWidth, (double)inHeight/refHeight));
    }

    public void computeOutputSize(boolean isRetarget) {
        chooseCorner();

        double len0, len1;
        switch (cornerIndex) {
            case 0:
                // len0 is the pivot side whose far corner lies on the same row within boundTol,
                // and len1 is the other side, e.g. pivot (0, 0) with corner 1 at (300, 0.4) and
                // corner 3 at (0, 200) gives len0 = 300 and len1 = 200.
                if (Math.abs(pivot.y - corners[1].y) < boundTol) {
                    len0 = pivot.minusVector(corners[1]).length();
                    len1 = pivot.minusVector(corners[3]).length();
                } else {
                    len0 = pivot.minusVector(corners[3]).length();
                    len1 = pivot.minusVector(corners[1]).length();
                }
                break;
            case 1:
                if (Math.abs(pivot.y - corners[2].y) < boundTol) {
                    len0 = pivot.minusVector(corners[2]).length();
                    len1 = pivot.minusVector(corners[0]).length();
                } else {
                    len0 = pivot.minusVector(corners[0]).length();
                    len1 = pivot.minusVector(corners[2]).length();
                }
                break;
            case 2:
                if (Math.abs(pivot.y - corners[3].y) < boundTol) {
                    len0 = pivot.minusVector(corners[3]).length();
                    len1 = pivot.minusVector(corners[1]).length();
                } else {
                    len0 = pivot.minusVector(corners[1]).length();
                    len1 = pivot.minusVector(corners[3]).length();
                }
                break;
            case 3:
                if (Math.abs(pivot.y - corners[0].y) < boundTol) {
                    len0 = pivot.minusVector(corners[0]).length();
                    len1 = pivot.minusVector(corners[2]).length();
                } else {
                    len0 = pivot.minusVector(corners[2]).length();
                    len1 = pivot.minusVector(corners[0]).length();
                }
                break;
            default:
                len0 = 0; len1 = 0;
        }

        double cols0, rows0;
        // The longer side gets the larger count: with targetArea 800,000 and aspect 1.25, cols0 is
        // 1000 and rows0 is 800, or 800 and 1000 when len0 ≤ len1.
        if (len0 > len1) {
            cols0 = Math.sqrt(aspect * targetArea);
        } else {
            cols0 = Math.sqrt((1.0 / aspect) * targetArea);
        }
        rows0 = targetArea / cols0;

        // Retargeting reuses the existing gridIndices and only updates the sizes.
        if (isRetarget) {
            colsOut = (int) cols0; rowsOut = (int) rows0;
            cols = colsOut; rows = rowsOut;
        } else {
            gridIndices = new int[(int)(cols0 * rows0)];
            cols = (int) cols0; rows = (int) rows0;
            colsOut = (int) cols0; rowsOut = (int) rows0;
        }

        // cellSize is the frame distance per output pixel, e.g. len0 = 500 over 1000 columns gives
        // 0.5. Zero columns or rows give infinite or NaN values rather than an exception.
        cellSize = new Vector2D(len0 / cols,
                len1 / rows);

        // For example, with vanishV.y > 0 and vanishH.x < 0 the pivot is the corner with the
        // largest x and y, and both steps are negative, heading from it toward the other corners.
        if (vanishV.y > 0) {
            if (vanishH.x > 0)
                stepSign = new Vector2D(cellSize.x, -cellSize.y);
            else
                stepSign = new Vector2D(-cellSize.x, -cellSize.y);
        } else {
            if (vanishH.x > 0)
                stepSign = new Vector2D(cellSize.x, cellSize.y);
            else
                stepSign = new Vector2D(-cellSize.x, cellSize.y);
        }

    }

}
