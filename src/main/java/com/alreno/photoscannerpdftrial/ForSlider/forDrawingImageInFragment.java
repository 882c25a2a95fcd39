/*
 * Shows one page bitmap and handles its zoom, pan and filter editing. onDraw fits either the
 * working `bitmap` or the shared `Dimensions.srcBitmap` (selected by showingOriginal) into
 * viewRect, or draws only the cropRect region when zoomed. handleTouch feeds a gesture detector,
 * grows or shrinks cropRect through adjustCropOnDrag on two-finger pinches, pans it with one
 * finger while zoomed, and otherwise lets the pager swipe after a 200 ms hold. Background
 * animation threads change cropRect directly and redraw through redrawHandler, with busy marking
 * that an animation is running. computeLayout must run before any touch math, because viewWidth,
 * viewHeight, aspectRatio and zoomStep come from it; onDraw runs it whenever layoutDone is false.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v8.renderscript.Allocation;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.googlecode.leptonica.android.AdaptiveMap;
import com.googlecode.leptonica.android.Binarize;
import com.googlecode.leptonica.android.Convert;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.WriteFile;
import com.alreno.photoscannerpdftrial.BrightnessView;
import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.FilterView;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForDimensions.DimensionsState;
import com.alreno.photoscannerpdftrial.ForDimensions.Vector2F;
import com.alreno.photoscannerpdftrial.MainScreen;

public class forDrawingImageInFragment extends View {

    public static Paint borderPaint = new Paint();
    public static Paint textPaint = new Paint();
    public static int textSize = 60;
    /**
     * Derived once at class load from textSize 60 (80 and 58), so changing textSize later does not
     * move the label.
     */
    public static int textOffsetX = textSize + 20;
    public static int textOffsetY = textSize - 2;
    /**
     * viewRect is inset from fullRect by this many pixels on each side, which leaves the border
     * drawn on fullRect visible as a frame around the zoomed image.
     */
    public static int padding = 7;

    private int viewWidth;
    private int viewHeight;
    /**
     * Set by computeLayout together with viewWidth, viewHeight and aspectRatio. aspectRatio is the
     * padded view's height divided by its width.
     */
    private float zoomStep;
    private float aspectRatio;
    private String zoomLabel;

    public FilterType enhanceMode;

    int spareCounter;

    /**
     * The working copy drawn when showingOriginal is false. The non-flag filters and
     * transformBitmap replace this object.
     */
    public Bitmap bitmap = null;
    RectF viewRect = new RectF();
    /**
     * Measured in pixels of whichever bitmap is currently shown. computeLayout resets it to the
     * whole bitmap when not zoomed.
     */
    RectF cropRect = new RectF();
    Rect sourceRect = new Rect();

    public boolean showingOriginal = false;
    /**
     * Only two finger slots exist, so any further pointers are ignored by the move and release
     * handling.
     */
    private DimensionsState[] pointers = new DimensionsState[2];

    Vector2F dragPoint = new Vector2F();
    /**
     * Starts at the first finger and is averaged with each added finger, giving the midpoint of a
     * two-finger pinch in view coordinates.
     */
    Vector2F pinchCenter = new Vector2F();

    public boolean layoutDone = false;
    public boolean zoomed = false;
    /**
     * The unpadded letterboxed rectangle; the zoom border is drawn on it.
     */
    private RectF fullRect = new RectF();

    public boolean animationAborted = false;
    public boolean busy = false;

    /**
     * A Handler built with no looper binds to the constructing thread's looper, so messages from
     * animation threads invalidate the view on that thread.
     */
    Handler redrawHandler = new InvalidateHandler(this);

    /**
     * The tap target in bitmap pixels that CropAnimationRunnable centers its zoom on.
     */
    Vector2F scrollPosition = new Vector2F();

    Canvas bitmapCanvas = null;

    /**
     * An unfiltered copy made by initEditBitmaps. The non-flag filters read from it so that
     * repeated filters replace each other instead of stacking.
     */
    Bitmap originalBitmap = null;

    private boolean hitRight = false;
    private boolean hitLeft = false;
    private boolean hitTop = false;
    private boolean hitBottom = false;

    private boolean pinching = false;

    GestureDetector gestureDetector;

    public ProgressDialog progressDialog;


    public forDrawingImageInFragment(Context c, AttributeSet attrs){
        super(c, attrs);

        // Every touch event reaches this detector before handleTouch's own switch.
        gestureDetector = new GestureDetector(c, new DoubleTapListener(this) );

        for (int i=0; i<pointers.length; i++) {
            pointers[i] = new DimensionsState();
            pointers[i].reset();
        }

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    static {
        borderPaint.setStrokeWidth(10f);
        borderPaint.setColor(Dimensions.accentColor);
        borderPaint.setAlpha(200);
        borderPaint.setAntiAlias(true);

        textPaint.setColor(Dimensions.accentColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(200);
    }

    final void startScroll(float x, float y) {
        CustomViewPager.swipeEnabled = false;
        busy = true;
        // Converts the view point to bitmap pixels. For example, with viewRect.left 7, a padded
        // width of 1066 and a bitmap 2000 wide, a touch at x=540 becomes 533 × 2000 / 1066 ≈ 1000.
        x -= viewRect.left;
        y -= viewRect.top;
        if(!showingOriginal)
            scrollPosition.setXY(x * (float) bitmap.getWidth() / (viewRect.right - viewRect.left),
                    y * (float) bitmap.getHeight() / (viewRect.bottom - viewRect.top));
        else
            scrollPosition.setXY(x * (float) Dimensions.srcBitmap.getWidth() / (viewRect.right - viewRect.left),
                    y * (float) Dimensions.srcBitmap.getHeight() / (viewRect.bottom - viewRect.top));
        // zoomed is set before the thread starts so onDraw already draws the cropRect region while
        // the animation runs; swipe stays off and busy stays true until the thread clears busy.
        zoomed = true;
        Thread t = new Thread(new CropAnimationRunnable(this));
        t.start();
    }

    private void adjustCropOnDrag(DimensionsState p, Vector2F pinch, Vector2F drag) {
        boolean keepZoom = true;
        boolean anyHit = false;
        float sqrAd, ratio;

        // The zoom amount is the change in squared distance from the pinch center, divided by
        // viewWidth and multiplied by zoomStep × crop width. For example, a finger moving from 100
        // to 110 px away gives 2100 / 1000 × 0.00244 × 2000 ≈ 10.25 px, taken half from each side.
        sqrAd = drag.distanceSquared(pinch);
        sqrAd -= p.pointA.distanceSquared(pinch);
        ratio = sqrAd / viewWidth;
        sqrAd = zoomStep * (cropRect.right - cropRect.left);
        ratio *= sqrAd;

        hitRight = false;
        hitLeft = false;
        hitTop = false;
        hitBottom = false;

        int w = (showingOriginal ? Dimensions.srcBitmap.getWidth() : bitmap.getWidth());
        int h = (showingOriginal ? Dimensions.srcBitmap.getHeight() : bitmap.getHeight());

        // A positive ratio means the fingers spread apart, so the crop shrinks, but only while it
        // is wider than a twentieth of the bitmap width. The height is then trimmed so that height
        // equals aspectRatio × width, matching the view's shape.
        if (ratio > 0) {
            if (cropRect.right - cropRect.left > bitmap.getWidth() / 20) {
                cropRect.left += ratio * 0.5f;
                cropRect.right -= ratio * 0.5f;
                ratio = (cropRect.bottom - cropRect.top) - aspectRatio * (cropRect.right - cropRect.left);
                ratio /= 2f;
                cropRect.top += ratio;
                cropRect.bottom -= ratio;
                zoomed = true;
            }
        } else {
            // When zooming out, each edge moves only if it was inside the bitmap before this step.
            // An edge can therefore pass 0, w or h on one call and be clamped to that edge on the
            // next, setting its hit flag.
            if (cropRect.left > 0) {
                cropRect.left += ratio * 0.5f;
                anyHit = true;
            } else {
                hitLeft = true;
                cropRect.left = 0f;
            }

            if (cropRect.right < w) {
                cropRect.right -= ratio * 0.5f;
                anyHit = true;
            } else {
                hitRight = true;
                cropRect.right = w;
            }

            ratio = (cropRect.bottom - cropRect.top) - aspectRatio * (cropRect.right - cropRect.left);
            ratio /= 2f;

            if (cropRect.top > 0) {
                cropRect.top += ratio;
                anyHit = true;
            } else {
                hitTop = true;
                cropRect.top = 0f;
            }

            if (cropRect.bottom < h) {
                cropRect.bottom -= ratio;
            } else {
                hitBottom = true;
                cropRect.bottom = h;
                // anyHit is true only if the left, right or top edge moved this call. Reaching the
                // bottom while none of those moved therefore also ends the zoom.
                keepZoom = anyHit;
            }

            // once the crop touches both opposite edges, zooming out ends and the whole bitmap is shown
            if (keepZoom &&
                    (!hitTop || !hitBottom) &&
                    (!hitLeft || !hitRight)) {
                if (CustomViewPager.swipeEnabled) {
                    CustomViewPager.swipeEnabled = false;
                }
            } else {
                zoomed = false;
                cropRect.left = 0f;
                cropRect.right = w;
                cropRect.top = 0f;
                cropRect.bottom = h;
            }
        }

        // pointA becomes the current finger position, so the next call measures only the change
        // since this event.
        p.pointB.copyFrom(drag.minusVector(p.pointA));
        p.pointA.copyFrom(drag);
    }

    /**
     * Marks the view busy and runs a CropAnimator on a new thread.
     */
    final void startSnapAnimation() {
        busy = true;
        Thread t = new Thread(new CropAnimator(this));
        t.start();
    }

    final void computeLayout() {
        layoutDone = true;

        // fit is true when the bitmap is relatively wider than the view. The bitmap then fills the
        // width and is centered vertically; otherwise it fills the height and drawnHeight holds
        // the drawn width.
        boolean fit;
        if (showingOriginal)
            fit = (((float) (Dimensions.srcBitmap.getWidth())
                    / (float) (Dimensions.srcBitmap.getHeight()))
                    > ((float) getWidth() / (float) getHeight()));
        else
            fit = (((float) bitmap.getWidth() / (float) bitmap.getHeight())
                    > ((float) getWidth() / (float) getHeight()));

        float drawnHeight;

        if (fit) {
            if (showingOriginal)
                drawnHeight =
                        ((float) getWidth() * (float) (Dimensions.srcBitmap.getHeight())
                        / (float) (Dimensions.srcBitmap.getWidth()));
            else
                drawnHeight =
                        ((float) getWidth() * (float) bitmap.getHeight()
                        / (float) bitmap.getWidth());
            // Example: a 1080×1920 view with a 2000×3000 bitmap gives 0.667 > 0.5625, so fit is
            // true. drawnHeight is 1620, giving top 150 and bottom 1770, and after padding
            // viewRect spans 7..1073 by 157..1763.
            viewRect.left = 0;
            viewRect.right = (float) getWidth();
            viewRect.top = ((float) getHeight() - drawnHeight) / 2f;
            viewRect.bottom = ((float) getHeight() + drawnHeight) / 2f;
        } else {
            if (showingOriginal)
                drawnHeight =
                        ((float) getHeight() * (float) Dimensions.srcBitmap.getWidth()
                        / (float) Dimensions.srcBitmap.getHeight());
            else
                drawnHeight = (
                        (float) getHeight() * (float) bitmap.getWidth()
                        / (float) bitmap.getHeight());
            viewRect.left = ((float) getWidth() - drawnHeight) / 2f;
            viewRect.right = ((float) getWidth() + drawnHeight) / 2f;
            viewRect.top = 0;
            viewRect.bottom = (float) getHeight();
        }

        fullRect.set(viewRect);

        viewRect.left+=padding;
        viewRect.right-=padding;
        viewRect.top+=padding;
        viewRect.bottom-=padding;

        // This scaling assumes cropRect still holds working-bitmap coordinates and maps them onto
        // the larger source. For example, a source 4000 wide over a working bitmap 2000 wide
        // doubles every horizontal edge.
        if (zoomed && showingOriginal) {
            float xRatio = (float) Dimensions.srcBitmap.getWidth() / (float) bitmap.getWidth();
            float yRatio = (float) Dimensions.srcBitmap.getHeight() / (float) bitmap.getHeight();
            cropRect.left *= xRatio;
            cropRect.right *= xRatio;
            cropRect.top *= yRatio;
            cropRect.bottom *= yRatio;
        } else {
            cropRect.left = 0f;
            cropRect.top = 0f;
            cropRect.right = (float) (showingOriginal ? Dimensions.srcBitmap.getWidth() : bitmap.getWidth());
            cropRect.bottom = (float) (showingOriginal ? Dimensions.srcBitmap.getHeight() : bitmap.getHeight());
        }

        // Truncated to int: the example above gives viewWidth 1066 and viewHeight 1606.
        viewWidth = (int) (viewRect.right - viewRect.left);
        viewHeight = (int) (viewRect.bottom - viewRect.top);
        aspectRatio = (viewRect.bottom - viewRect.top) / (viewRect.right - viewRect.left);
        // pinch sensitivity
        zoomStep = 0.0024414062f;
    }

    /**
     * Re-runs the last chosen filter on Dimensions.srcBitmap (flag true). NONE leaves it
     * untouched.
     */
    final void applyCurrentEnhance() {
        switch (enhanceMode) {
            case GRAYSCALE:
                applyGrayscale(true);
                break;
            case WHITEBLACK:
                applyBlackWhite(true);
                break;
            case WHITEBLACKDOC:
                applyBlackWhiteDoc(true);
                break;
            case HIGHENHANCE:
                applyHighEnhance(true);
                break;
            case LOWENHANCE:
                applyLowEnhance(true);
                break;
            case NONE:break;
        }
    }

    /**
     * Clearing layoutDone makes the next onDraw call computeLayout again. cropRect is then reset
     * there because zoomed is false.
     */
    public void resetState() {
        layoutDone = false;
        zoomed = false;
        animationAborted = false;
        busy = false;
        showingOriginal=false;
    }

    /**
     * With flag true the source and destination are both Dimensions.srcBitmap. With flag false it
     * reads originalBitmap and writes into bitmap, so bitmap must match originalBitmap in size and
     * config, as initEditBitmaps makes it. The first script writes inAlloc into outAlloc. The
     * second script reads outAlloc with radius as its scale and sChroma as its bias, and writes
     * back into inAlloc, which is then copied out.
     */
    public void applyEnhance(float radius, float sChroma, boolean flag){
        EditModeView.mainView.prepareFilterScripts();

        EditModeView.mainView.inAlloc = Allocation.createFromBitmap(EditModeView.mainView.renderScript,
                flag ? Dimensions.srcBitmap : originalBitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        EditModeView.mainView.floatBuilder.setX(flag ? Dimensions.srcBitmap.getWidth() : originalBitmap.getWidth());
        EditModeView.mainView.floatBuilder.setY(flag ? Dimensions.srcBitmap.getHeight() : originalBitmap.getHeight());
        EditModeView.mainView.outAlloc = Allocation.createTyped(EditModeView.mainView.renderScript, EditModeView.mainView.floatBuilder.create());

        EditModeView.mainView.grayscaleScript.blend(EditModeView.mainView.inAlloc, EditModeView.mainView.outAlloc);

        // Waits for the first pass to finish before the second pass reads outAlloc.
        EditModeView.mainView.renderScript.finish();

        EditModeView.mainView.sobelFilterScript.setInputAllocation(EditModeView.mainView.outAlloc);
        EditModeView.mainView.sobelFilterScript.setOffsetValue(flag ? Dimensions.srcBitmap.getHeight() : originalBitmap.getHeight());
        EditModeView.mainView.sobelFilterScript.setSeedValue(flag ? Dimensions.srcBitmap.getWidth() : originalBitmap.getWidth());
        EditModeView.mainView.sobelFilterScript.setScale(radius);
        EditModeView.mainView.sobelFilterScript.setBias(sChroma);
        EditModeView.mainView.sobelFilterScript.blend(EditModeView.mainView.outAlloc, EditModeView.mainView.inAlloc);
        EditModeView.mainView.inAlloc.copyTo(flag ? Dimensions.srcBitmap : bitmap);
        EditModeView.mainView.renderScript.finish();
    }

    /**
     * The bitmap's size may change, for example width and height swapping under a rotation.
     * viewRect reflects the new size only after computeLayout runs again.
     */
    public void transformBitmap(Matrix m){
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    void showProgress(String str){
        progressDialog.setMessage(str);
        progressDialog.show();
    }

    /**
     * Runs only when the brightness settings are not at their defaults. It redraws the target
     * bitmap onto itself through filterPaint, which writes the color filter into its pixels. A
     * Canvas needs a mutable bitmap, which the copies in initEditBitmaps provide, and the single
     * Canvas is pointed at whichever target is current.
     */
    public void drawToBitmap(boolean flag){
        if(!BrightnessView.isDefault()) {
            if (bitmapCanvas == null) {
                bitmapCanvas = new Canvas(flag ? Dimensions.srcBitmap : bitmap);
            } else
                bitmapCanvas.setBitmap(flag ? Dimensions.srcBitmap : bitmap);
            bitmapCanvas.drawBitmap(flag ? Dimensions.srcBitmap : bitmap, 0f, 0f, Dimensions.filterPaint);
        }
    }

    public boolean handleTouch(MotionEvent event) {
        boolean consumed = false;
        int ptrCount = event.getPointerCount();
        int ptrIndex = event.getActionIndex();

        // Any multi-finger touch stops the pager from swiping so the pinch is not taken as a page
        // change.
        if(ptrCount>=2){
            CustomViewPager.swipeEnabled=false;
            EditModeView.pager.invalidate();
        }

        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;

                // touchCount holds the pointer index later passed to getX/getY; for ACTION_DOWN it
                // is always 0.
                pointers[0].touchCount = ptrIndex;
                pointers[0].dragging = true;

                // endTime stamps the start of the touch, and ACTION_MOVE measures the hold time
                // from it.
                pointers[0].endTime = System.currentTimeMillis();
                pinchCenter.setXY(event.getX(ptrIndex), event.getY(ptrIndex));
                pointers[0].pointA.setXY(event.getX(ptrIndex), event.getY(ptrIndex));

                consumed = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                for (int i = 0; i < pointers.length; i++) {
                    if (!pointers[i].dragging) {
                        // A pointer going down at index 0 shifts the existing finger to index 1,
                        // so slot 1's stored index is updated to match.
                        if(ptrIndex==0)
                            pointers[1].touchCount=1;
                        pointers[i].touchCount = ptrIndex;
                        pointers[i].dragging = true;
                        pointers[i].pointA.setXY(event.getX(ptrIndex), event.getY(ptrIndex));
                        pointers[i].endTime = System.currentTimeMillis();
                        // Setting i to the array length stops the loop after the first free slot
                        // is filled.
                        i = pointers.length;
                    }
                }
                pinching = true;
                // Averages the new finger with the current center. Fingers at x=100 and x=300 give
                // 200, and a third finger at 500 would give 350.
                pinchCenter.addXY(event.getX(ptrIndex), event.getY(ptrIndex));
                pinchCenter.divideBy(2f);
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pointers.length; i++) {
                    if (pointers[i].dragging && pointers[i].enabled) {
                        if (ptrCount > 1) {
                            // Before a pinch starts from the unzoomed state, computeLayout resets
                            // cropRect to the whole bitmap.
                            if(!zoomed)
                                computeLayout();
                            dragPoint.setXY(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount));
                            adjustCropOnDrag(pointers[i], pinchCenter, dragPoint);
                            invalidate();
                        } else {
                            dragPoint.setXY(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount));
                            // pointB is the finger's movement since the last event, in view
                            // pixels.
                            pointers[i].pointB.copyFrom(dragPoint.minusVector(pointers[i].pointA));

                            if (zoomed) {
                                int w = (showingOriginal ? Dimensions.srcBitmap.getWidth() : bitmap.getWidth());
                                int h = (showingOriginal ? Dimensions.srcBitmap.getHeight() : bitmap.getHeight());

                                // keep the crop rectangle inside the bitmap
                                if(cropRect.left - pointers[i].pointB.x < 0){
                                    // Each clamp slides the whole rectangle back so its edge sits
                                    // on the bitmap edge, and zeroes that axis of the pan so the
                                    // crop keeps its size.
                                    cropRect.right-=cropRect.left;
                                    cropRect.left=0f;
                                    pointers[i].pointB.x=0f;
                                }
                                if(cropRect.top - pointers[i].pointB.y < 0){
                                    cropRect.bottom-=cropRect.top;
                                    cropRect.top=0f;
                                    pointers[i].pointB.y=0f;
                                }
                                if(cropRect.bottom - pointers[i].pointB.y > h){
                                    cropRect.top+=h - cropRect.bottom;
                                    cropRect.bottom=h;
                                    pointers[i].pointB.y=0f;
                                }
                                if(cropRect.right - pointers[i].pointB.x > w){
                                    cropRect.left+=w - cropRect.right;
                                    cropRect.right=w;
                                    pointers[i].pointB.x=0f;
                                }

                                // Converts the view-pixel delta to bitmap pixels. With a crop 500
                                // wide and viewWidth 1000, a 20 px drag becomes 10 px.
                                pointers[i].pointB.scaleAxes((cropRect.right - cropRect.left) / viewWidth,
                                        (cropRect.bottom - cropRect.top) / viewHeight);

                                // The crop moves opposite to the finger, so dragging right reveals
                                // content to the left; the offset is truncated to whole pixels.
                                cropRect.offset(-(int) pointers[i].pointB.x, -(int) pointers[i].pointB.y);

                                pointers[i].pointA.copyFrom(dragPoint);
                                invalidate();
                            } else {
                                if(!pinching){
                                    // Swiping is re-enabled only after the finger has been held
                                    // for more than 200 ms, while no rotation is busy and the
                                    // filter panel is hidden.
                                    pointers[i].startTime = System.currentTimeMillis()-pointers[i].endTime;
                                    if(pointers[i].startTime>200 && !EditModeView.pager.rotationHelper.busy && EditModeView.filterView.getVisibility() == View.INVISIBLE)
                                        CustomViewPager.swipeEnabled=true;
                                }
                            }
                        }
                    }
                }
                consumed = true;
                break;
            case MotionEvent.ACTION_UP:

                // Both slots are cleared when the last finger lifts.
                if (pointers[0].dragging)
                    pointers[0].reset();
                if (pointers[1].dragging)
                    pointers[1].reset();
                // A pinch that ended unzoomed hands control back to the pager under the same
                // conditions as a long single-finger hold.
                if(pinching){
                    if(!zoomed && !EditModeView.pager.rotationHelper.busy && EditModeView.filterView.getVisibility() == View.INVISIBLE && !CustomViewPager.swipeEnabled)
                        CustomViewPager.swipeEnabled=true;
                    pinching=false;
                }

                consumed = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:

               for (int i = 0; i < pointers.length; i++) {
                    if (pointers[i].touchCount == ptrIndex) {
                        pointers[i].reset();
                        // When the lifted pointer had index 0 the remaining finger shifts down, so
                        // slot 1 is updated to index 0.
                        if(ptrIndex==0)
                            pointers[1].touchCount=0;
                        i = pointers.length;
                    }
                }
                consumed = true;
                break;
        }
        return consumed;
    }

    public void initEditBitmaps(){
        // Runs only while originalBitmap is null. It makes bitmap a mutable ARGB_8888 copy and
        // keeps a second copy as the unfiltered baseline; resetToOriginal clears the baseline so
        // the next edit session copies again.
        if(originalBitmap==null){
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            enhanceMode = FilterType.NONE;
            showingOriginal = false;
        }
    }

    public void applyLowEnhance(boolean flag){
        enhanceMode = FilterType.LOWENHANCE;
        applyEnhance(10f, 0.4f, flag);
        BrightnessView.resetAll();

    }

    public void startSaveTask(){
        (new LoadBitmapTask(this)).execute();
    }

    public void applyHighEnhance(boolean flag){
        enhanceMode = FilterType.HIGHENHANCE;
        applyEnhance(23f, 0.14f, flag);
        BrightnessView.resetAll();
    }

    /**
     * execute() returns at once, so the Rgb565CopyTask runs while the synchronous UI reset below
     * continues. showingOriginal is set so drawing and dimensions come from Dimensions.srcBitmap.
     */
    public void resetToOriginal(){
        (new Rgb565CopyTask(this)).execute();
        bitmapCanvas = null;
        originalBitmap = null;
        enhanceMode = FilterType.NONE;
        EditModeView.showExtraButtons();
        FilterView.resetFilters();
        BrightnessView.resetSeekBars();
        BrightnessView.resetAll();
        EditModeView.filterView.setVisibility(View.INVISIBLE);
        CustomViewPager.swipeEnabled = true;
        showingOriginal=true;
        invalidate();
    }

    public void applyGrayscale(boolean flag) {
        enhanceMode = FilterType.GRAYSCALE;
        // convertTo8 produces an 8-bit Pix that is written back as a new Bitmap object. The
        // previous bitmap or srcBitmap is replaced, not modified, so bitmapCanvas points at the
        // new one only after drawToBitmap calls setBitmap.
        if(!flag) {
            Pix source = ReadFile.readBitmap(originalBitmap);
            Pix grayPix = Convert.convertTo8(source);
            bitmap = WriteFile.writeBitmap(grayPix);
        }
        else{
            Pix source = ReadFile.readBitmap(Dimensions.srcBitmap);
            Pix grayPix = Convert.convertTo8(source);
            Dimensions.srcBitmap = WriteFile.writeBitmap(grayPix);
        }
        BrightnessView.resetAll();
    }

    public void applyPendingEdit(){
        // A save task runs only when a filter or brightness change exists. Otherwise the view
        // reverts and dismisses progressDialog here, because no task will do it.
        if(enhanceMode != FilterType.NONE || !BrightnessView.isDefault())
            (new SaveImageTask2(this)).execute();
        else {
            resetToOriginal();
            progressDialog.dismiss();
        }
    }

    public void applyBlackWhite(boolean flag) {
        enhanceMode = FilterType.WHITEBLACK;
        int w = flag ? Dimensions.srcBitmap.getWidth() : bitmap.getWidth();
        int h = flag ? Dimensions.srcBitmap.getHeight() : bitmap.getHeight();
        if(!flag) {
            Pix source = ReadFile.readBitmap(originalBitmap);

            // The tile width and height equal the full image size, so the whole image is a single
            // thresholding tile. w and h come from bitmap while the pixels come from
            // originalBitmap, so the two are expected to have the same size.
            Pix bwPix = Binarize.otsuAdaptiveThreshold(source, w, h, 2, 2, 0);
            bitmap = WriteFile.writeBitmap(bwPix);
        }
        else{
            Pix source = ReadFile.readBitmap(Dimensions.srcBitmap);

            Pix bwPix = Binarize.otsuAdaptiveThreshold(source, w, h, 2, 2, 0);
            Dimensions.srcBitmap = WriteFile.writeBitmap(bwPix);
        }
        BrightnessView.resetAll();
    }

    public void applyBlackWhiteDoc(boolean flag) {
        enhanceMode = FilterType.WHITEBLACKDOC;
        int w = flag ? Dimensions.srcBitmap.getWidth() : bitmap.getWidth();
        int h = flag ? Dimensions.srcBitmap.getHeight() : bitmap.getHeight();
        if(!flag) {
            Pix source = ReadFile.readBitmap(originalBitmap);

            // Same single-tile threshold as applyBlackWhite, but applied to the result of
            // AdaptiveMap.a instead of the raw source.
            Pix grayPix = AdaptiveMap.a(source);

            Pix bwPix = Binarize.otsuAdaptiveThreshold(grayPix, w, h, 2, 2, 0);
            bitmap = WriteFile.writeBitmap(bwPix);
        }
        else{
            Pix source = ReadFile.readBitmap(Dimensions.srcBitmap);

            Pix grayPix = AdaptiveMap.a(source);

            Pix bwPix = Binarize.otsuAdaptiveThreshold(grayPix, w, h, 2, 2, 0);
            Dimensions.srcBitmap = WriteFile.writeBitmap(bwPix);
        }
        BrightnessView.resetAll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap!=null) {
            // The first draw after a layout reset computes the layout. The static
            // Dimensions.isFinished flag makes the display-ratio setup and the optional scaling of
            // srcBitmap run only once across all instances.
            if (!layoutDone) {
                computeLayout();
                if(!Dimensions.isFinished){
                    Dimensions.isFinished=true;
                    if (Dimensions.srcBitmap != null){
                        Dimensions.computeDisplayRatio(true,Dimensions.srcBitmap);
                        if(Dimensions.isScaled)
                            Dimensions.srcBitmap = Dimensions.scaleBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);}
                }
            }
            // Both flags become true only when both seek bars read 50. In that case the paint is
            // null and the bitmap is drawn unfiltered; any other position draws through
            // Dimensions.filterPaint.
            boolean negativeBrightness=false;
            boolean negativeContrast=false;
            if(BrightnessView.brightnessSeekBar.getProgress()==50 && BrightnessView.contrastSeekBar.getProgress()==50){
                negativeBrightness=true;
                negativeContrast=true;
            }
            // When not zoomed, the whole bitmap is scaled into the padded viewRect.
            if (!zoomed) {
                canvas.drawBitmap(showingOriginal ? Dimensions.srcBitmap : bitmap, null, viewRect,
                        showingOriginal ? (!negativeBrightness || !negativeContrast ? Dimensions.filterPaint : null) :
                                (!negativeBrightness || !negativeContrast ? Dimensions.filterPaint : null));
            } else {
                // cropRect is truncated to whole pixels for the source rectangle.
                sourceRect.left = (int)cropRect.left;    sourceRect.right = (int)cropRect.right;
                sourceRect.top = (int)cropRect.top;    sourceRect.bottom = (int)cropRect.bottom;

                canvas.drawRect(fullRect, borderPaint);

                if (showingOriginal){
                    canvas.drawBitmap(Dimensions.srcBitmap, sourceRect, viewRect,
                            !negativeBrightness || !negativeContrast ? Dimensions.filterPaint : null);
                    // The label is the full width divided by the crop width, so 2000 / 800 shows
                    // "x2.5". The substring keeps at most five characters, so "x1.3333334" shows
                    // as "x1.33".
                    zoomLabel = "x" + String.valueOf((float) Dimensions.srcBitmap.getWidth() /
                            (float) (sourceRect.right - sourceRect.left));
                    canvas.drawText(zoomLabel.substring(0, Math.min(5, zoomLabel.length())),
                            viewRect.left + textOffsetX, viewRect.top + textOffsetY, textPaint);}
                else {
                    canvas.drawBitmap(bitmap, sourceRect, viewRect,
                            !negativeBrightness || !negativeContrast ? Dimensions.filterPaint : null);
                    zoomLabel = "x" + String.valueOf((float) bitmap.getWidth() /
                            (float) (sourceRect.right - sourceRect.left));
                    canvas.drawText(zoomLabel.substring(0, Math.min(5, zoomLabel.length())),
                            viewRect.left + textOffsetX, viewRect.top + textOffsetY, textPaint);
                }
            }
        }
    }
}
