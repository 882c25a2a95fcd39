/*
 * A custom view that shows a page image and lets the user drag a four-corner outline to crop it,
 * correct its perspective or change its proportions, and also applies color and edge filters.
 * onTouch assigns fingers to two slots. Depending on editMode, cropApplied and whether capture or
 * gallery editing is active, it sends moves to moveCrop, movePerspective, resizeImage or the zoom
 * window, and onDraw then redraws. Corners live in view coordinates, so updateImageMatrix must run
 * after srcBitmap changes size. applyCrop turns the outline into a new srcBitmap, filters write
 * previewBitmap, and flags record which bitmap is current. Many fields are static and shared.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Handler;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.support.v8.renderscript.Type;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.leptonica.android.AdaptiveMap;
import com.googlecode.leptonica.android.Binarize;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.WriteFile;
import com.alreno.photoscannerpdftrial.BrightnessView;
import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.FilterView;
import com.alreno.photoscannerpdftrial.ForEditTextImage.EditTextImage;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.alreno.photoscannerpdftrial.PageItem;
import com.alreno.renderscript.Double2ParamsScript;
import com.alreno.renderscript.DoubleParamsScript;
import com.alreno.renderscript.GrayscaleFilterScript;
import com.alreno.renderscript.GrayscaleScript;
import com.alreno.renderscript.ImageBlendScript;
import com.alreno.renderscript.ImageConvertScript;
import com.alreno.renderscript.ImageFilterScript;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class Dimensions extends View implements View.OnTouchListener {
    /**
     * Static so other screens can reach the preview widget. setPreviewBitmap fills it with a copy
     * scaled by MainScreen.defaultTopRatio. The resize and color-filter paths hide it so that this
     * view's own drawing is what the user sees.
     */
    public static ImageView previewView;
    /**
     * Read together with dialogVisible, pendingShow and pendingDismiss on the first draw of a new
     * image. They decide whether to start the perspective or crop step or to run the load task.
     */
    public static boolean dialogDismissed;
    public static boolean dialogVisible;
    /**
     * Set to true each time applyColorFilter runs.
     */
    public static boolean isFinished;
    /**
     * Guard for queryMaxTextureSize so the GL and EGL query runs once. initialDraw clears it, so
     * each first draw of an image queries again.
     */
    public static boolean glInfoReady;
    public static boolean busyFlag;
    /**
     * Selects the editing tool. 0 draws the dimmed rectangle outline moved by moveCrop. 1 draws
     * the round-handled outline moved by movePerspective, with contour search and magnifier. 2
     * draws the scale outline, whose edge drags go to resizeImage. In gallery editing,
     * onPointerDown cycles it 0, 1, 2, 0.
     */
    public static int editMode;
    /**
     * Loaded from resources in the constructor. setColorForPaint restores the outline to it
     * whenever the outline becomes valid again or the mode changes.
     */
    public static int accentColor;
    /**
     * Largest texture side, filled by queryMaxTextureSize. maxTexHeight always receives the same
     * value. computeDisplayRatio compares bitmap sizes against these two to pick the preview
     * scale.
     */
    public static int maxTexWidth;
    public static int maxTexHeight;
    public static int savedIndex;
    /**
     * Fraction of a screen dimension used as the toast's distance from the bottom edge. With 0.15
     * on a 1080 by 1920 screen in portrait, the toast sits 162 pixels up.
     */
    public static float toastOffsetRatio = 0.15F;
    /**
     * The working full-size image. Crops, perspective warps and rotations replace it with a new
     * bitmap, and the filter methods read from it. It is static, so every instance sees the same
     * image.
     */
    public static Bitmap srcBitmap = null;
    /**
     * Second image slot holding the edited, filtered or resized copy. The usingCropBitmap,
     * useEditedCopy, useFinalCopy and usingScaledCopy flags say when it, not srcBitmap, is the
     * current picture to draw, save or rotate.
     */
    public static Bitmap previewBitmap = null;
    /**
     * Reduced copy of the image, decoded with inSampleSize 4 or scaled to a quarter.
     * applySobelToThumbnail turns it into an edge map in place, and findContour and
     * DocumentDetector read it. cropToCorners and rotateImage keep it aligned with srcBitmap.
     */
    public static Bitmap thumbBitmap = null;
    /**
     * Becomes true once a perspective correction succeeds and stays so until resetState. While
     * true, touches only toggle between crop (isScaleToggle true) and scale, and drawing goes
     * through drawCroppedMode.
     */
    public static boolean cropApplied = false;
    public static boolean enableZoom = true;
    /**
     * saveCurrentImage only writes when this is true. Every edit that changes pixels sets it
     * again, and a complete temp write clears it.
     */
    public static boolean needsSave = true;
    /**
     * True while the magnified zoom window is active. onDraw then draws only the cropBox part of
     * the bitmap, and onTouch sends moves to panning and pinchZoom instead of the outline.
     */
    public static boolean isDragging = false;
    public static boolean isPreviewing = false;
    /**
     * Set to 0 or 1 by the layout methods, with 1 meaning the image is laid out a quarter turn
     * rotated. The rotate methods branch on values 0 to 3.
     */
    public static int orientation = 0;
    public static boolean isSelected = false;
    /**
     * Set by computeDisplayRatio: true when the bitmap exceeds the texture limit and the preview
     * must be scaled down.
     */
    public static boolean isScaled = false;
    /**
     * Remembers whether the outline is currently drawn in the accent color. updateLoopColor
     * compares against it, so the warning toast and color change happen only on a transition, not
     * on every move event.
     */
    public static boolean isLoopValid = true;
    /**
     * Carries the contrast and brightness ColorMatrix filter built by setContrast and
     * setBrightness. onDraw and applyColorFilter draw through it.
     */
    public static Paint filterPaint = new Paint();
    /**
     * applyColorFilter calls prepareCanvas only while this is false. Each filter method clears it,
     * so the next color adjustment builds a canvas on the newly filtered bitmap.
     */
    public static boolean isCanvasReady = false;
    /**
     * Tells applyColorFilter which bitmap is the unfiltered source, as set by prepareCanvas. True
     * means previewBitmap holds it and the canvas draws into srcBitmap; false means the reverse.
     */
    public static boolean showOriginal = true;
    /**
     * These allocations are reused between pipeline steps and their roles swap. blurThumbnail
     * reads outAlloc and writes inAlloc, and the Sobel steps write back into inAlloc, so the order
     * of calls decides which one holds the result.
     */
    public Allocation inAlloc;
    public Allocation outAlloc;
    public GrayscaleScript grayscaleScript;
    public ImageFilterScript sobelFilterScript;
    /**
     * Builder for single-channel float allocations. Its X and Y are set to the image size right
     * before each createTyped, so the size from an earlier image is overwritten on every use.
     */
    public Type.Builder floatBuilder;
    /**
     * Destination rectangle of the magnifier at the view's top-left, sized by updateCropRects.
     * drawZoom derives the sampled bitmap window from its size.
     */
    public Rect cropRect;
    /**
     * Five pixels larger than cropRect on the right and bottom. It is drawn first in borderPaint
     * as a frame behind the magnifier.
     */
    public Rect borderRect;
    /**
     * Copy of the thumbnail handed to DocumentDetector along with the thumbnail itself. It is made
     * before applySobelToThumbnail overwrites thumbBitmap with the edge map.
     */
    Bitmap copyBitmap;
    // Flag that keeps track of whether or not there are processes running
    public boolean isBusy;
    /**
     * Handshake flags used with dialogVisible and dialogDismissed and consumed on the first draw
     * after a new image. Each branch there clears the flags it acts on, so the follow-up step
     * starts once.
     */
    public boolean pendingDismiss;
    public boolean pendingShow;
    public boolean pendingState;
    /**
     * Length of the last finger movement projected on the edge drag axis. moveEdge computes it and
     * scales it into the two corner shifts.
     */
    float dotResult;
    /**
     * Offset derived from the contrast slider in setContrast. It is subtracted from
     * brightnessShift in every channel of the color matrix, so contrast and brightness combine
     * into one translation term.
     */
    private float brightnessOffset;
    private String tempDirPath;
    /**
     * Set by saveCurrentImage: the temp JPEG when isTemp is true, otherwise the capture path or
     * the gallery page path.
     */
    String currentImagePath;
    /**
     * Size in view pixels of the bitmap fitted into the view, computed by updateScreenMatrix.
     * Every corner clamp, every pixel ratio and the zoom scaling rely on it.
     */
    private int imageDisplayWidth;
    private int imageDisplayHeight;
    /**
     * View width over height. setupView sets it before the first layout and updateScreenMatrix
     * refreshes it.
     */
    private float viewAspect;
    /**
     * Displayed image height over width. pinchZoom keeps cropBox at this proportion so the zoomed
     * window is not stretched when drawn into displayRect.
     */
    private float displayAspect;
    /**
     * Handle sizes in pixels, derived in setupView from the view's height (portrait) or width
     * (landscape) divided by 120.
     */
    private int handleSize;
    private int strokeSize;
    private float centerHandleRadius;
    private float touchRadius;
    private DoubleParamsScript perspectiveScript;
    private Double2ParamsScript perspectiveParallScript;
    private ImageBlendScript sobelScript;
    private ScriptIntrinsicBlur blurScript;
    private ImageConvertScript blackWhiteScript;
    private GrayscaleFilterScript grayFilterScript;
    private Toast toast;
    /**
     * Set to 1/1024 in updateDisplayRects. pinchZoom multiplies the pinch change by the cropBox
     * width times this, so zoom speed is proportional to the current window size.
     */
    private float cropScaleStep;
    private String zoomText;
    /**
     * Whether the laid-out image fills the view's width rather than its height. The layout methods
     * may overwrite it for the rotated case, and the rotate methods read it.
     */
    public boolean isWiderThanView;
    /**
     * Source size captured by preparePerspective before the bitmap is replaced.
     */
    public int srcHeight;
    public int srcWidth;
    /**
     * Set by the layout methods in imageMatrix units. clampToDisplay uses them, and the rotate
     * methods use them as the old size in their scale factors.
     */
    float displayWidth; // current canvas dimensions
    float displayHeight;
    public boolean isInitialized = false;
    public EditTextImage textImage = null;
    /**
     * Two slots, one per tracked finger. touchCount in each holds the MotionEvent pointer index
     * used with getX and getY. A third finger finds no free slot and is handed slot 0 in
     * ACTION_POINTER_DOWN.
     */
    private DimensionsState[] touchPointers = new DimensionsState[2];
    /**
     * The outline in view coordinates. resetCornersToBounds orders the corners top-left,
     * top-right, bottom-right, bottom-left, and edge i runs from corner i to corner i+1 with
     * wrapping. The midpoint, edge and fitting code all rely on this order.
     */
    private Vector2F[] cornerPoints = new Vector2F[4];
    private Vector2F[] cornerPointsSnapshot = new Vector2F[4];
    /**
     * midPoints[i] is the midpoint of edge i and is recomputed on every handle draw. onPointerDown
     * and selectNearestEdge hit-test against them.
     */
    private Vector2F[] midPoints = new Vector2F[4];
    /**
     * In perspective mode a corner drag moves the corner by this share of the finger movement. A
     * 10 pixel move shifts the corner 6 pixels, giving finer control.
     */
    private float mixFactor = 0.6F;
    /**
     * Set by onPointerDown when an edge handle is grabbed. tmpVecA is the unit vector from that
     * edge's midpoint toward the opposite midpoint. tmpVecB and tmpVecC are the unit directions of
     * the two adjacent edges, along which moveEdge slides its corners.
     */
    private Vector2F tmpVecA = new Vector2F();
    private Vector2F tmpVecB = new Vector2F();
    private Vector2F tmpVecC = new Vector2F();
    /**
     * Average of the four corners, recomputed when handles are drawn. A touch within touchRadius
     * of it toggles the mode instead of dragging.
     */
    private Vector2F centerPoint = new Vector2F();
    public boolean isCropMode = true; // defines if the current mode is crop or perspective
    public boolean isScaleToggle = true;
    public boolean autoFit = true;
    public boolean needsRedraw = false;
    int scaledWidth = 0;
    int scaledHeight = 0;
    /**
     * imageMatrix may be rotated a quarter turn and drives the rotate methods. screenMatrix has
     * identity axes and only an origin offset, so it maps between view coordinates and coordinates
     * relative to the displayed image's top-left.
     */
    AffineMatrix imageMatrix = new AffineMatrix();
    AffineMatrix savedMatrix = new AffineMatrix();
    AffineMatrix screenMatrix = new AffineMatrix();
    /**
     * Destination of the zoomed drawing: the displayed image inset by the fragment padding.
     * displayRectBackup keeps the un-inset rectangle for the border.
     */
    RectF displayRect = new RectF();
    /**
     * Ratio between the longer and the shorter output side in computeA4Size. It is also passed to
     * the perspective solver.
     */
    private float a4Ratio = 1.4148571F;
    /**
     * Holds the corner-derived transform and the output sizes between preparePerspective and the
     * correction call that follows it.
     */
    PerspectiveSolver perspectiveSolver = new PerspectiveSolver();
    public Paint borderPaint = new Paint(Color.BLACK);
    /**
     * Passed to drawZoom as its scaleFactor, so the magnifier samples a window one third of its
     * own size and shows the displayed image three times larger.
     */
    private float blurRadius = 3.0F;
    /**
     * True between a resizeImage move and the finger lifting. onDraw then draws the small
     * previewBitmap stretched over the new layout, and ACTION_UP replaces it with the full-size
     * result.
     */
    private boolean needsRender = false;
    private RectF displayRectBackup = new RectF();
    /**
     * False until a thumbnail edge map exists for the current srcBitmap. resetState clears it so a
     * new image loads a fresh thumbnail.
     */
    private boolean hasThumbnail = false;
    public boolean hasPreview = false;
    /**
     * Handler bound to this view through DimensionsHandler.
     */
    Handler refreshHandler = new DimensionsHandler(this);
    /**
     * Touch point in bitmap pixels, stored by startZoomAt for the zoom animation thread.
     */
    Vector2F dragOffset = new Vector2F();
    /**
     * Set when the center handle is tapped. The draw methods act on it once, for example by
     * resetting corners, starting the contour search or adopting the edited bitmap, and then clear
     * it.
     */
    public boolean buttonTapped = false;
    /**
     * Set after a crop so the next draw lays the image out again and resets the outline. The draw
     * method that handles it clears it.
     */
    public boolean pendingRefresh = false;
    Rect ocrRect = null;
    /**
     * Integer copy of cropBox used as the bitmap source rectangle while zoomed.
     */
    Rect clipRect = new Rect();
    /**
     * While true and the image is initialized, onDraw shows OCR progress instead of the editing
     * overlays.
     */
    public boolean isOcrMode = false;
    boolean isPanning = false;
    Vector2F tmpPoint = new Vector2F();
    public boolean usingCropBitmap = false; // indicates using preview bitmap to draw image into canvas
    /**
     * True means the next refused resize shows the small-image toast. It is cleared after showing
     * and set again after a resize goes through, so the toast appears once per run of refusals.
     */
    public boolean smallImageWarned = true;
    /**
     * The zoom window in bitmap pixels. updateDisplayRects resets it to the whole bitmap,
     * pinchZoom shrinks or grows it, and panning offsets it.
     */
    public RectF cropBox = new RectF();
    /**
     * Which sides of the bitmap pinchZoom hit while growing the window. Hitting both sides of an
     * opposite pair means the whole width or height is shown, which ends the zoom.
     */
    private boolean hitRight = false;
    private boolean hitLeft = false;
    private boolean hitTop = false;
    private boolean hitBottom = false;
    /**
     * Anchor of the pinch: the sum of the active slots' last positions halved, recomputed after
     * each move. pinchZoom measures each finger's distance from it.
     */
    Vector2F touchStart = new Vector2F();
    Vector2F touchCurrent = new Vector2F();
    /**
     * pointerCount is refreshed on every event. multiTouch is cleared at the start of each event
     * and set only in the move branch, when a pinch may begin.
     */
    int pointerCount = 0;
    boolean multiTouch = false;
    /**
     * Current multiplier and brightness term of the color matrix. resetState and resetColorValues
     * return them to 1 and 0.
     */
    private float contrastScale = 1.0F;
    private float brightnessShift = 0.0F;
    ColorMatrix colorMatrix = new ColorMatrix();
    /**
     * Canvas over the bitmap that receives the filtered drawing, created by prepareCanvas.
     * resetState drops it.
     */
    public Canvas canvasForBitmap = null;
    /**
     * These flags mean previewBitmap holds the current picture: usingScaledCopy after a color
     * filter, useEditedCopy after a pixel filter, useFinalCopy when a pixel filter was applied to
     * a resized image. Saving, rotating and cropping check them to pick the bitmap.
     */
    public boolean usingScaledCopy = false;
    public boolean useEditedCopy = false;
    public boolean useFinalCopy = false;
    /**
     * Shift of the magnifier crosshair, set by drawZoom when the sampled window had to be pushed
     * back inside the bitmap.
     */
    Vector2F ocrOffset = new Vector2F();
    public RenderScript renderScript;
    /**
     * onTouch feeds every non-text touch event to it before its action switch.
     */
    GestureDetector gestureDetector;
    /**
     * Outline color used while the outline's corners turn in inconsistent directions.
     */
    private int redColor;
    private Paint bluePaint;
    private Paint shadowPaint;
    public Paint fillPaint;
    public Paint linePaint;
    public Paint handlePaint;
    private Paint redPaint;
    public Paint dimPaint;
    public Paint guidePaint;
    private Path clipPath;
    /**
     * Cosines between the drag axis tmpVecA and the two adjacent edges, taken at touch-down.
     * moveEdge scales each corner's shift by its cosine.
     */
    private float touchDeltaA;
    private float touchDeltaB;
    /**
     * RGBA builder whose size is set to the solver's output size before the perspective output
     * allocation is created.
     */
    private Type.Builder rgbaBuilder;
    /**
     * While true, onDraw skips the editing overlays and onTouch starts no new outline drags.
     */
    public boolean isRendering;

    public Dimensions(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own touches, so onTouch receives every event.
        setOnTouchListener( this );
        // One RenderScript context for the view's lifetime. Every Allocation and script below is
        // created against it.
        renderScript = RenderScript.create( context );
        // Software rendering keeps Canvas.clipPath available on older hardware-accelerated
        // canvases; the handle drawing uses it with Region.Op.DIFFERENCE.
        if( Build.VERSION.SDK_INT >= 11 ) setLayerType( LAYER_TYPE_SOFTWARE, null );
        gestureDetector = new GestureDetector( context, new DimensionsGestureListener( this ) );
        // Colors come from resources once. accentColor is static, so the last constructed view
        // sets it for all instances.
        accentColor = context.getResources().getColor( R.color.blueAndroid );
        redColor = context.getResources().getColor( R.color.redExMarkers );
        bluePaint = new Paint();
        bluePaint.setColor( Color.parseColor( "#33B5E5" ) );
        bluePaint.setAntiAlias( true );
        bluePaint.setStrokeWidth( 3f );
        shadowPaint = new Paint();
        shadowPaint.setColor( Color.BLACK );
        shadowPaint.setAlpha( 70 );
        fillPaint = new Paint();
        fillPaint.setColor( accentColor );
        fillPaint.setAntiAlias( true );
        fillPaint.setAlpha( 255 );
        linePaint = new Paint();
        linePaint.setColor( accentColor );
        linePaint.setStrokeWidth( 4 );
        linePaint.setAlpha( 255 );
        linePaint.setAntiAlias( true );
        handlePaint = new Paint();
        handlePaint.setColor( accentColor );
        handlePaint.setAntiAlias( true );
        handlePaint.setAlpha( 120 );
        redPaint = new Paint();
        redPaint.setColor( Color.RED );
        redPaint.setAlpha( 100 );
        redPaint.setAntiAlias( true );
        dimPaint = new Paint();
        dimPaint.setColor( Color.BLACK );
        dimPaint.setAlpha( 150 );
        guidePaint = new Paint();
        guidePaint.setColor( accentColor );
        guidePaint.setStrokeWidth( 5 );
        clipPath = new Path();
        touchDeltaA = 0; touchDeltaB = 0;
        ocrRect = new Rect();
        // Each slot gets its own vector because the code writes into them in place with copyFrom,
        // lerpInto and setXY. A shared instance would tie the corners together.
        for( int i=0; i<4; ++i ) {
            cornerPoints[i] = new Vector2F();
            cornerPointsSnapshot[i] = new Vector2F();
            midPoints[i] = new Vector2F();
        }
        // Each slot starts in the reset state, the same state ACTION_UP returns it to.
        for( int i = 0 ; i < touchPointers.length; ++i ) {
            touchPointers[i] = new DimensionsState();
            touchPointers[i].reset();
        }
        // Mipmaps are off to match the MIPMAP_NONE input allocations. X and Y are filled in by
        // correctPerspective.
        rgbaBuilder = new Type.Builder( renderScript, Element.RGBA_8888( renderScript ) );
        rgbaBuilder.setMipmaps( false );
        // The magnifier rectangles depend only on the screen size and
        // MainScreen.screenOrientation, so they are sized once here.
        updateCropRects();
        // Text-editing overlay. onDraw and onTouch hand everything to it while
        // EditModeView.textEditMode is set.
        textImage = new EditTextImage( context, attrs );
        isRendering = false;
    }

    /**
     * Chooses the OpenCV output size so its sides have the ratio a4Ratio and its pixel count
     * matches srcBitmap. The output stands upright when the outline's averaged left and right
     * sides are longer than its averaged top and bottom. For a 3000 by 4000 source, the area times
     * the ratio is about 16.98 million; its root, 4120, becomes the long side, and 4120 /
     * 1.4148571, about 2912, the short one.
     */
    private void computeA4Size() //Used when OpenCV is on, after performing Perspective Correction of the image
    {
        // Only the comparison with the averaged side edges below uses this value. The absolute
        // length, in view pixels, never reaches the output size.
        float width = ( cornerPoints[0].minusVector(cornerPoints[1]).length() + cornerPoints[2].minusVector(cornerPoints[3]).length() ) / 2; //Calculates average width
        if ( ( cornerPoints[1].minusVector(cornerPoints[2]).length() + cornerPoints[0].minusVector(cornerPoints[3]).length() ) / 2 > width ){ //A4 sized vertically
            double init = Math.sqrt((double) srcBitmap.getWidth()*srcBitmap.getHeight()*a4Ratio); //Calculates initial dimensions based on area of image.
            perspectiveSolver.rows = (int) init; //New Dimensions.
            perspectiveSolver.cols = (int) (init/a4Ratio);
        }
        else{ //A4 sized Horizontally
            double init = Math.sqrt((double) srcBitmap.getWidth()*srcBitmap.getHeight()*a4Ratio);
            perspectiveSolver.cols = (int) init;
            perspectiveSolver.rows = (int) (init/a4Ratio);
        }
    }

    /**
     * Warps srcBitmap with OpenCV so the outline fills the whole cols by rows output of
     * perspectiveSolver, replacing srcBitmap. Returns null on success or the caught exception. It
     * expects the corners in the bottom-up image coordinates left by preparePerspective and the
     * output size from computeA4Size.
     */
    private Exception warpWithOpenCv(){
        Exception ex;
        try{
            // The ratios map displayed pixels to source pixels. A 3000-wide source shown 750 wide
            // gives 4, so a corner at x 100 samples source column 400.
            float widthRatio = (float) srcBitmap.getWidth() / imageDisplayWidth;
            float heightRatio = (float) srcBitmap.getHeight() / imageDisplayHeight;
            // preparePerspective flipped y to bottom-up for the solver. Flipping again restores
            // top-down rows, matching the bitmap's pixel order.
            for (int i=0;i<4;i++){//Change from OpenGL coordinates to Cartesian coordinate system.
                cornerPoints[i].y = imageDisplayHeight - cornerPoints[i].y;
                cornerPoints[i].scaleAxes(widthRatio, heightRatio); // upscale the corner coordinates to the original image resolution
            }
            Mat epBoundary = new Mat(4, 1, CvType.CV_32FC2);
            Mat otBoundary = new Mat(4, 1, CvType.CV_32FC2);
            // Corner i is paired with output corner i: 0 with top-left (0,0), 1 with top-right, 2
            // with bottom-right and 3 with bottom-left. The outline's order therefore decides the
            // result's orientation.
            epBoundary.put(0, 0, cornerPoints[0].x, cornerPoints[0].y, cornerPoints[1].x, cornerPoints[1].y, cornerPoints[2].x, cornerPoints[2].y, cornerPoints[3].x, cornerPoints[3].y);
            otBoundary.put(0, 0, 0.0, 0.0, perspectiveSolver.cols, 0.0, perspectiveSolver.cols, perspectiveSolver.rows, 0.0, perspectiveSolver.rows);
            Mat preTransform = Imgproc.getPerspectiveTransform(epBoundary, otBoundary);
            Mat image = new Mat( srcBitmap.getWidth(), srcBitmap.getHeight(), CvType.CV_8UC4 );
            Utils.bitmapToMat( srcBitmap, image );
            Log.w( "TAG", "IN OPENCV" );
            Log.w( "NewPictureWidth", String.valueOf( perspectiveSolver.cols ) );
            Log.w( "NewPictureHeight", String.valueOf( perspectiveSolver.rows ) );
            Mat overhead = new Mat( perspectiveSolver.cols, perspectiveSolver.rows, CvType.CV_8UC4 );
            // Size takes the width first, so cols is the output width and rows its height,
            // matching the bitmap created below.
            Imgproc.warpPerspective( image, overhead, preTransform, new Size(perspectiveSolver.cols, perspectiveSolver.rows) );
            // Mats own native memory, so each is released explicitly as soon as it is no longer
            // needed.
            image.release();
            srcBitmap = Bitmap.createBitmap( perspectiveSolver.cols, perspectiveSolver.rows, Bitmap.Config.ARGB_8888 );
            Utils.matToBitmap( overhead, srcBitmap );
            overhead.release();
            epBoundary.release();
            otBoundary.release();
            return null;
        }
        catch (Exception e){
            ex = e;
        }
        return ex;
    }

    /**
     * Replaces srcBitmap with the perspective-corrected image. When scanning with OpenCV it uses
     * warpWithOpenCv; otherwise it runs the RenderScript perspectiveScript with the solver's
     * colsOut and rowsOut as the output size. On success the layout is recomputed for the new
     * size. Returns null or the exception. preparePerspective must run first so the solver holds
     * this outline.
     */
    private Exception correctPerspective(){ //Corrects image perspective
        Exception ex;
        if (MainScreen.scanning && MainScreen.openCvEnabled){//If OpenCV is loaded
            ex = warpWithOpenCv();
            if (ex == null) {
                updateImageMatrix();
                ex = null;
            }
        }
        else {
            try{
                Log.w("TAG", "NOT OPENCV");
                Log.w("NewPictureWidth", String.valueOf(perspectiveSolver.colsOut));
                Log.w("NewPictureHeight", String.valueOf(perspectiveSolver.rowsOut));
                rgbaBuilder.setX( perspectiveSolver.colsOut );
                rgbaBuilder.setY( perspectiveSolver.rowsOut );
                // The input allocation wraps srcBitmap. syncAll with usage 1, the script usage,
                // copies the bitmap pixels into it before the script reads them.
                inAlloc = Allocation.createFromBitmap(renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
                inAlloc.syncAll(1);
                // The output allocation has the solver's output size, so the result may differ in
                // size from the source.
                outAlloc = Allocation.createTyped(renderScript, rgbaBuilder.create());
                perspectiveScript.setInputAllocation(inAlloc); //Set input image
                perspectiveSolver.fillRenderParams(perspectiveScript, renderScript);
                perspectiveScript.blend(outAlloc, outAlloc);
                // finish blocks until the kernel has completed, so copyTo below reads finished
                // pixels.
                renderScript.finish();
                srcBitmap = Bitmap.createBitmap(perspectiveSolver.colsOut, perspectiveSolver.rowsOut, Bitmap.Config.ARGB_8888);
                outAlloc.copyTo(srcBitmap); //Set new transformed image to source bitmap
            }
            catch (Exception e){
                return e;
            }
            // The layout must follow the new bitmap size before the caller resets or reads
            // corners.
            updateImageMatrix();
            ex = null;
        }
        return ex;
    }

    /**
     * Same two paths as correctPerspective, used for an outline the solver marked as a
     * parallelogram. The RenderScript path keeps the source size and feeds the solver's corner
     * parameters to perspectiveParallScript.
     */
    private Exception correctParallelPerspective(){ //Corrects image perspective of a parallelogram
        Exception ex;
        if (MainScreen.scanning && MainScreen.openCvEnabled){//If OpenCV is loaded
            ex = warpWithOpenCv();
            if (ex == null) {
                updateImageMatrix();
                ex = null;
            }
        }
        else {
            try{
                inAlloc = Allocation.createFromBitmap(renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
                inAlloc.syncAll(1);
                // The output reuses the input type, so the corrected bitmap keeps the source
                // dimensions.
                outAlloc = Allocation.createTyped(renderScript, inAlloc.getType());
                perspectiveParallScript.setInputAllocation(inAlloc); //Set input image
                perspectiveSolver.fillRenderCorners(perspectiveParallScript, renderScript);
                perspectiveParallScript.blend(outAlloc, outAlloc);
                renderScript.finish();
                srcBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                outAlloc.copyTo(srcBitmap); //Set new transformed image to source bitmap
            }
            catch (Exception e){
                return e;
            }
            updateImageMatrix();
            ex = null;
        }
        return ex;
    }

    /**
     * Fits the current bitmap (previewBitmap while usingCropBitmap, else srcBitmap) into the view,
     * keeping its proportions. It stores the displayed size in imageDisplayWidth and
     * imageDisplayHeight and centers the image through screenMatrix's origin. The axes are reset
     * to identity, so screenMatrix is a pure translation.
     */
    private void updateScreenMatrix(){ //updates current transformations
        viewAspect = (float) getWidth() / getHeight();// update the view screen aspect ratio
        if ( !usingCropBitmap ){
            // A bitmap wider than the view fills the width. With a 1080 by 1920 view (0.5625) and
            // a 3000 by 4000 bitmap (0.75), the height is 1080 * 4000 / 3000 = 1440 and the origin
            // drops to y = (1920 - 1440) / 2 = 240. The divisions are integer, so sizes truncate.
            if ( (float) srcBitmap.getWidth() / srcBitmap.getHeight() > viewAspect ){
                imageDisplayHeight = getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                screenMatrix.origin.setXY( 0, ( getHeight() - imageDisplayHeight ) / 2 );// y - centering
                imageDisplayWidth = getWidth();
            } else {
                imageDisplayWidth = getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                screenMatrix.origin.setXY( ( getWidth() - imageDisplayWidth ) / 2, 0 );// x - centering
                imageDisplayHeight = getHeight();
            }
        } else if ( (float) previewBitmap.getWidth() / previewBitmap.getHeight() > viewAspect ){
            imageDisplayHeight = getWidth() * previewBitmap.getHeight() / previewBitmap.getWidth();
            screenMatrix.origin.setXY( 0, ( getHeight() - imageDisplayHeight ) / 2 );// y - centering
            imageDisplayWidth = getWidth();
        } else {
            imageDisplayWidth = getHeight() * previewBitmap.getWidth() / previewBitmap.getHeight();
            screenMatrix.origin.setXY( ( getWidth() - imageDisplayWidth ) / 2, 0 );// x - centering
            imageDisplayHeight = getHeight();
        }
        screenMatrix.axisX.setXY( 1, 0 );
        screenMatrix.axisY.setXY( 0, 1 );
        screenMatrix.refreshTemp();
    }

    private void cornersToImageCoords(){//Converts the corners to image coordinates and clamps them to the image
        // updateScreenMatrix runs first so the clamp bounds match the current bitmap. Afterwards
        // the corners are relative to the displayed image, which isCropChanged, cropToCorners and
        // preparePerspective expect.
        updateScreenMatrix();
        for (int i=0; i<4; ++i)
            screenMatrix.projectInto( cornerPoints[i], cornerPoints[i] );
        for (int i=0; i<4; ++i) {
            if ( cornerPoints[i].x < 0 )
                cornerPoints[i].x = 0;
            else if ( cornerPoints[i].x > imageDisplayWidth )
                cornerPoints[i].x = imageDisplayWidth;
            if ( cornerPoints[i].y < 0 )
                cornerPoints[i].y = 0;
            else if ( cornerPoints[i].y > imageDisplayHeight )
                cornerPoints[i].y = imageDisplayHeight;
        }
    }

    private void cropToCorners(){ //Crops image to the corner rectangle
        float widthRatio = (float) srcBitmap.getWidth() / imageDisplayWidth; // resample ratio for mapping between screen and bitmap
        float heightRatio = (float) srcBitmap.getHeight() / imageDisplayHeight;
        // The outline is taken as an axis-aligned rectangle with corner 0 at its top-left: width
        // from edge 0-1, height from edge 0-3. Take a 750 by 1000 display of a 3000 by 4000 bitmap
        // (ratio 4) with corners 0 at (100,200), 1 at (600,200) and 3 at (100,900). The crop is
        // 2000 by 2800 pixels starting at (400,800).
        int cropWidth = (int) ( cornerPoints[0].minusVector( cornerPoints[1] ).length() * widthRatio );
        int cropHeight = (int) ( cornerPoints[0].minusVector( cornerPoints[3] ).length() * heightRatio );
        int cropLeft = (int) ( widthRatio * cornerPoints[0].x );
        int cropTop = (int) ( heightRatio * cornerPoints[0].y );
        srcBitmap = Bitmap.createBitmap( srcBitmap, cropLeft, cropTop, cropWidth, cropHeight );
        // An existing edge map is cut with the same corners at its own scale, so it stays aligned
        // with the cropped image. Otherwise a new quarter-size edge map is built from the cropped
        // result.
        if ( hasThumbnail ) {
            float thumbWidthRatio = (float) thumbBitmap.getWidth() / imageDisplayWidth;
            float thumbHeightRatio = (float) thumbBitmap.getHeight() / imageDisplayHeight;
            int thumbWidth = (int) ( cornerPoints[0].minusVector( cornerPoints[1] ).length() * thumbWidthRatio );
            int thumbHeight = (int) ( cornerPoints[0].minusVector( cornerPoints[3] ).length() * thumbHeightRatio );
            int thumbLeft = (int) ( thumbWidthRatio * cornerPoints[0].x );
            int thumbTop = (int) ( thumbHeightRatio * cornerPoints[0].y );
            thumbBitmap = Bitmap.createBitmap(thumbBitmap, thumbLeft, thumbTop, thumbWidth, thumbHeight);
        }
        else {
            thumbBitmap = Bitmap.createScaledBitmap(srcBitmap, (int)(srcBitmap.getWidth()*0.25f), (int)(srcBitmap.getHeight()*0.25f), false);
            applySobelToThumbnail(); //Sobel filter for the thumbnail image
            hasThumbnail = true;
        }
        // The layout must be updated for the new bitmap size before the corners are reset, because
        // resetCornersToBounds reads imageDisplayWidth, imageDisplayHeight and screenMatrix.
        updateImageMatrix(); //Update shown image
        resetCornersToBounds(); // reset corner points
    }

    /**
     * Reverse of cornersToImageCoords, used when a perspective attempt fails. It clamps the
     * corners to the displayed image and maps them back with screenMatrix, so the outline stays on
     * screen where the user left it.
     */
    private void cornersToScreenCoords(){//Converts the corners back to screen coordinates and clamps them
        for (int i=0; i<4; ++i) {
            if ( cornerPoints[i].x < 0 )
                cornerPoints[i].x = 0;
            else if ( cornerPoints[i].x > imageDisplayWidth )
                cornerPoints[i].x = imageDisplayWidth;
            if ( cornerPoints[i].y < 0 )
                cornerPoints[i].y = 0;
            else if ( cornerPoints[i].y > imageDisplayHeight )
                cornerPoints[i].y = imageDisplayHeight;
        }
        for (int i=0; i<4; ++i)
            cornerPoints[i].copyFrom( screenMatrix.linearFromOrigin( cornerPoints[i] ) );
    }

    /**
     * Recomputes imageMatrix, displayWidth and displayHeight for the current srcBitmap using the
     * orientation-specific layout, then recomputes screenMatrix. Call it whenever srcBitmap
     * changes size. The orientation layouts read viewAspect, which setupView sets before the first
     * call and updateScreenMatrix refreshes afterwards.
     */
    private void updateImageMatrix(){
        // Only 0 counts as portrait; any other value uses the landscape layout.
        if (MainScreen.screenOrientation == 0) //Portrait Mode
            updateImageMatrixPortrait();
        else
            updateImageMatrixLandscape();
        updateScreenMatrix();
    }

    /**
     * Lays srcBitmap out in imageMatrix for a landscape screen. An image wider than the view and
     * also wider than 1 / viewAspect is rotated a quarter turn, with axisX pointing up and the
     * origin below the vertical center by half its scaled height, and orientation becomes 1.
     * Otherwise the image is fitted by width or height without rotation. A 3000 by 4000 image in a
     * 1920 by 1080 view is fitted by height: 1080 * 3000 / 4000 = 810 wide, starting at x = (1920
     * - 810) / 2 = 555.
     */
    private void updateImageMatrixLandscape() {
        float imageAspect = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
        isWiderThanView = imageAspect > viewAspect;
        if ( isWiderThanView ){
            if ( imageAspect > 1.0F / viewAspect ) {
                isWiderThanView = false;
                float heightScaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                imageMatrix.origin.setXY( 0, ( getHeight() + heightScaled ) / 2 );
                imageMatrix.axisX.setXY( 0, -1 );
                imageMatrix.axisY.setXY( 1, 0 );
                imageMatrix.refreshTemp();
                displayWidth = (int) heightScaled;
                displayHeight = getWidth();
                orientation = 1;
            } else {
                float heightScaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                imageMatrix.origin.setXY( 0, ( getHeight() - heightScaled ) / 2 );// y - centering
                imageMatrix.axisX.setXY( 1, 0 );
                imageMatrix.axisY.setXY( 0, 1 );
                imageMatrix.refreshTemp();
                displayWidth = getWidth();
                displayHeight = (int) heightScaled;
                orientation = 0;
            }
        } else {
            float widthScaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
            imageMatrix.origin.setXY( ( getWidth() - widthScaled ) / 2, 0 );// x - centering
            imageMatrix.axisX.setXY( 1, 0 );
            imageMatrix.axisY.setXY( 0, 1 );
            imageMatrix.refreshTemp();
            displayWidth = (int) widthScaled;
            displayHeight = getHeight();
            orientation = 0;
        }
    }

    /**
     * Portrait counterpart of the landscape layout. An image not wider than the view whose
     * height-to-width ratio exceeds viewAspect is rotated a quarter turn from the bottom edge,
     * with orientation 1 and isWiderThanView forced true. A wider image is fitted by width. A 3000
     * by 4000 image in a 1080 by 1920 view (aspect 0.75 against 0.5625) is fitted by width: 1440
     * high, starting at y = 240.
     */
    private void updateImageMatrixPortrait() {
        float imageAspect = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
        isWiderThanView = imageAspect > viewAspect;
        if ( !isWiderThanView ){
            if ( 1.0F / imageAspect > viewAspect ) {
                isWiderThanView = true;
                float widthScaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                imageMatrix.origin.setXY( ( getWidth() - widthScaled ) / 2, getHeight() );
                imageMatrix.axisX.setXY(0, -1);
                imageMatrix.axisY.setXY(1, 0);
                imageMatrix.refreshTemp();
                displayHeight = (int) widthScaled;
                displayWidth = getHeight();
                orientation = 1;
            } else {
                float widthScaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                imageMatrix.origin.setXY( ( getWidth() - widthScaled ) / 2, 0 );// x - centering
                imageMatrix.axisX.setXY(1, 0);
                imageMatrix.axisY.setXY(0, 1);
                imageMatrix.refreshTemp();
                displayWidth = (int) widthScaled;
                displayHeight = getHeight();
                orientation = 0;
            }
        } else {
            float heightScaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
            imageMatrix.origin.setXY( 0, ( getHeight() - heightScaled ) / 2 );// y - centering
            imageMatrix.axisX.setXY( 1, 0 );
            imageMatrix.axisY.setXY( 0, 1 );
            imageMatrix.refreshTemp();
            displayWidth = getWidth();
            displayHeight = (int) heightScaled;
            orientation = 0;
        }
    }

    private void updateDisplayRects() {//Updates the dimensions of the shown image and the zoom rectangle
        // displayRect starts as the on-screen image rectangle from screenMatrix and is inset by
        // the fragment's padding on all four sides. The un-inset copy frames the zoomed view.
        displayRect.set( screenMatrix.origin.x, screenMatrix.origin.y, screenMatrix.origin.x + imageDisplayWidth, screenMatrix.origin.y + imageDisplayHeight );
        displayRectBackup.set( displayRect );
        displayRect.left += (float) forDrawingImageInFragment.padding;
        displayRect.right -= (float) forDrawingImageInFragment.padding;
        displayRect.top += (float) forDrawingImageInFragment.padding;
        displayRect.bottom -= (float) forDrawingImageInFragment.padding;
        // The zoom window starts as the whole bitmap currently drawn, so a fresh image or a
        // finished zoom shows it entirely.
        cropBox.left = 0; cropBox.top = 0;
        if (!usingCropBitmap) {
            cropBox.right = srcBitmap.getWidth();
            cropBox.bottom = srcBitmap.getHeight();
        }
        else {
            cropBox.right = previewBitmap.getWidth();
            cropBox.bottom = previewBitmap.getHeight();
        }
        displayAspect = (float) imageDisplayHeight / imageDisplayWidth;
        cropScaleStep = 1.0f / 1024.0f;
        // Clearing isDragging ends any zoom in progress, because the window was just reset.
        isDragging = false;
    }

    /**
     * Resets the outline to the image bounds, then tries to snap it to the document. The first
     * call loads and edge-filters the thumbnail, which also runs detection. Later calls reuse the
     * edge map with findContour, and when that fails the outline keeps the full bounds.
     */
    final void detectCorners(){
        resetCornersToBounds();
        if ( !hasThumbnail ) {
            loadThumbnail(true);
            hasThumbnail = true;
        }
        else findContour( false );
        snapshotCorners();
    }

    private void snapshotCorners(){// snapshot current corner points (done for touch input)
        // The matrix is copied as well, so the snapshot records the corners in the coordinate
        // frame that was current when it was taken.
        savedMatrix.copyFrom( imageMatrix );
        for (int i=0; i<4; ++i)
            savedMatrix.projectInto( cornerPoints[i], cornerPointsSnapshot[i] );
    }

    private boolean isDegenerateShape(){//checks for the collinearity of the segments drawn by the 4 corners
        Vector2F lineA = new Vector2F( cornerPoints[1].minusVector( cornerPoints[0] ) ),
                lineB = new Vector2F( cornerPoints[2].minusVector( cornerPoints[1] ) ),
                lineC = new Vector2F( cornerPoints[3].minusVector( cornerPoints[2] ) ),
                lineD = new Vector2F( cornerPoints[0].minusVector( cornerPoints[3] ) );
        float cross1 = lineB.perpDot( lineA ), cross2 = lineC.perpDot( lineB ),
                cross3 = lineD.perpDot( lineC ), cross4 = lineA.perpDot( lineD );
        // The four cross products of consecutive edges are summed, and the sum must reach 2% of
        // the displayed image area. For a 750 by 1000 display that limit is 15000, so a collapsed
        // or nearly flat outline is rejected.
        float collinearTreshold = 2.0F * imageDisplayWidth * imageDisplayHeight * 0.01f;
        if ( Math.abs( cross1 + cross2 + cross3 + cross4 ) < collinearTreshold )
            return true;
        // Every edge must be at least about a third of the displayed height. With a height of 1000
        // the squared limit is 100000, a length of about 316 pixels.
        float lineSquaredTreshold = imageDisplayHeight * imageDisplayHeight / 10;
        if ( lineA.lengthSquared() < lineSquaredTreshold || lineB.lengthSquared() < lineSquaredTreshold
                || lineC.lengthSquared() < lineSquaredTreshold || lineD.lengthSquared() < lineSquaredTreshold )
            return true;
        // Adjacent edges must meet at nearly a right angle. An absolute cosine above 0.3 means an
        // angle outside roughly 72.5 to 107.5 degrees.
        float dotTreshold = 0.3f;
        if ( Math.abs( lineA.dotWith( lineB ) / ( lineA.length() * lineB.length() ) ) > dotTreshold )
            return true;
        if ( Math.abs( lineB.dotWith( lineC ) / ( lineB.length() * lineC.length() ) ) > dotTreshold )
            return true;
        if ( Math.abs( lineC.dotWith( lineD ) / ( lineC.length() * lineD.length() ) ) > dotTreshold )
            return true;
        if ( Math.abs( lineD.dotWith( lineA ) / ( lineD.length() * lineA.length() ) ) > dotTreshold )
            return true;
        return false;
    }

    private void clampCorners(){//clamps the corners to the image area
        Vector2F tmp = new Vector2F();
        for (int i=0; i<4; ++i){
            // Each corner is projected into image-relative coordinates so the clamp uses 0 to
            // imageDisplayWidth and 0 to imageDisplayHeight, then written back in view
            // coordinates.
            screenMatrix.projectInto(cornerPoints[i], tmp );
            if ( tmp.x < 0 )
                tmp.x = 0;
            else if ( tmp.x > imageDisplayWidth )
                tmp.x = imageDisplayWidth;
            if ( tmp.y < 0 )
                tmp.y = 0;
            else if ( tmp.y > imageDisplayHeight )
                tmp.y = imageDisplayHeight;
            screenMatrix.linearIntoFromOrigin( tmp, cornerPoints[i] );
        }
    }

    private boolean hasCoincidingCorners(){ // check if some of the points coincide - is a degenerate case
        for (int i=0; i<4; ++i) {
            // A NaN appears when an intersection formula in a fit method divides zero by zero, as
            // happens for coinciding lines. Such an outline is treated as degenerate.
            if ( Float.isNaN( cornerPoints[i].x ) || Float.isNaN( cornerPoints[i].y ) )
                return true;
        }
        if ( cornerPoints[0].isNear( cornerPoints[1] ) )
            return true;
        if ( cornerPoints[0].isNear( cornerPoints[2] ) )
            return true;
        if ( cornerPoints[0].isNear( cornerPoints[3] ) )
            return true;
        if ( cornerPoints[1].isNear( cornerPoints[2] ) )
            return true;
        if ( cornerPoints[1].isNear( cornerPoints[3] ) )
            return true;
        if ( cornerPoints[2].isNear( cornerPoints[3] ) )
            return true;
        return false;
    }

    private boolean isSelfIntersecting(){//checks if the edges turn in different directions
        boolean isReversed = false;
        float crossA = cornerPoints[2].minusVector( cornerPoints[1] ).crossWith( cornerPoints[1].minusVector( cornerPoints[0] ) );
        float crossB = cornerPoints[3].minusVector( cornerPoints[2] ).crossWith( cornerPoints[2].minusVector( cornerPoints[1] ) );
        float crossC = cornerPoints[0].minusVector( cornerPoints[3] ).crossWith( cornerPoints[3].minusVector( cornerPoints[2] ) );
        float crossD = cornerPoints[1].minusVector( cornerPoints[0] ).crossWith( cornerPoints[0].minusVector( cornerPoints[3] ) );
        // A simple convex outline turns the same way at all four corners, so all cross products
        // share a sign. Any mismatch, as in a bow-tie or concave outline, counts as reversed. A
        // zero first product falls to the else branch, which then requires that no turn is
        // positive.
        if ( crossA > 0 ) {
            if ( crossB < 0 || crossC < 0 || crossD < 0 )
                isReversed = true;
        } else if ( crossB > 0 || crossC > 0 || crossD > 0 )
            isReversed = true;
        return isReversed;
    }

    /**
     * Called after each perspective move. It toasts and recolors only when validity changes, as
     * tracked by isLoopValid, so dragging an invalid outline does not toast on every move event.
     */
    private void updateLoopColor() { // colors the lines depending on whether the outline is valid
        if ( isSelfIntersecting() ) {
            if ( isLoopValid ) {
                showMessage( getContext().getString(R.string.messageBadLoop) );
                setColorForPaint( redColor );
                isLoopValid = false;
            }
        }
        else if ( !isLoopValid ) {
            showMessage( getContext().getString(R.string.messageGoodLoop) );
            setColorForPaint( accentColor );
            isLoopValid = true;
        }
    }

    private Bitmap scaleToFitMemory( Bitmap original ){//copies the image, halving its size while memory runs out
        Bitmap resized = null;
        float scaleFactor = 1.0f;
        boolean isError = true;
        // Makes four attempts at scale 1, 1/2, 1/4 and 1/8. A 4000 by 3000 image tries 4000x3000,
        // 2000x1500, 1000x750, then 500x375. If all run out of memory the user is told and null is
        // returned.
        for (int i=0; isError && i<4; ++i){
            isError = true;
            try {
                resized = Bitmap.createScaledBitmap( original, (int)( original.getWidth() * scaleFactor ), (int)( original.getHeight() * scaleFactor ), false );
                isError = false;
            }
            catch (OutOfMemoryError e){
                scaleFactor /= 2;
            }
        }
        if ( isError )
            showMessage( getResources().getString(R.string.messageNotMemoryForThisOperation) );
        return resized;
    }

    /**
     * Static resize with up to five attempts, halving the factor after each OutOfMemoryError. A
     * factor of exactly 1, or five failures, returns the original unchanged. Starting at 0.5, the
     * attempts are 0.5, 0.25, 0.125, 0.0625 and 0.03125.
     */
    public static Bitmap scaleBitmap( Bitmap original, float scaleFactor ){//resize image by scaleFactor
        Bitmap resized = null;
        if ( scaleFactor != 1 ) {
            boolean isError = true;
            for (int i=0; isError && i <= 4; ++i) {
                isError = true;
                try {
                    resized = Bitmap.createScaledBitmap( original, (int)( original.getWidth() * scaleFactor ), (int)( original.getHeight() * scaleFactor ), false );
                    isError = false;
                }
                catch (OutOfMemoryError e){
                    scaleFactor /= 2;
                }
            }
            if ( isError )
                resized = original;
            return resized;
        }
        else
            return original;
    }

    /**
     * Begins the animated zoom at a touch point. The offset from the displayed image's top-left is
     * converted into bitmap pixels and stored in dragOffset; touching x 400 on a 1080-wide display
     * of a 3000-wide bitmap gives 1111. Then isDragging is set and CropRectAnimator runs on its
     * own thread with this view.
     */
    void startZoomAt( float touchX, float touchY ){
        float moveX = touchX - screenMatrix.origin.x, moveY = touchY - screenMatrix.origin.y;
        if (!usingCropBitmap)
            dragOffset.setXY(moveX * srcBitmap.getWidth() / imageDisplayWidth, moveY * srcBitmap.getHeight() / imageDisplayHeight);
        else
            dragOffset.setXY(moveX * previewBitmap.getWidth() / imageDisplayWidth, moveY * previewBitmap.getHeight() / imageDisplayHeight);
        isDragging = true;
        new Thread( new CropRectAnimator(this) ).start();
    }

    /**
     * Records the touch as the drag's start point and stores in stepIndex the index of the corner
     * nearest to it by squared distance. The comparison tree finds the minimum of the four
     * distances, and on equal distances the lower index wins.
     */
    private void selectNearestCorner(float touchX, float touchY, DimensionsState pointer ){ //finds the corner closest to the position of the finger
        float distA = cornerPoints[0].subtractXY( touchX, touchY ).lengthSquared();
        float distB = cornerPoints[1].subtractXY( touchX, touchY ).lengthSquared();
        float distC = cornerPoints[2].subtractXY( touchX, touchY ).lengthSquared();
        float distD = cornerPoints[3].subtractXY( touchX, touchY ).lengthSquared();
        pointer.pointA.setXY( touchX, touchY );
        if ( distA > distB ) {
            if ( distB > distC ) {
                if ( distC > distD )
                    pointer.stepIndex = 3;
                else
                    pointer.stepIndex = 2;
            }
            else if ( distB > distD )
                pointer.stepIndex = 3;
            else
                pointer.stepIndex = 1;
        }
        else if ( distA > distC ){
            if ( distC > distD )
                pointer.stepIndex = 3;
            else
                pointer.stepIndex = 2;
        }
        else if ( distA > distD )
            pointer.stepIndex = 3;
        else
            pointer.stepIndex = 0;
    }

    private void initialDraw(Canvas canvas) {//Called on the first draw of a new image
        // Clearing glInfoReady forces queryMaxTextureSize to query again before
        // computeDisplayRatio picks the preview scale for this image.
        glInfoReady = false;
        isRendering = false;
        queryMaxTextureSize();
        computeDisplayRatio( false, srcBitmap ); // determine the scale factor so the image fits within an OpenGL texture
        // Gallery editing, or a pending filter setup, gets a fresh layout. The capture path also
        // lays out when no gallery dialog is up.
        if ( !MainScreen.captureStarted || FilterView.needsSetup )
            setupView();
        if ( MainScreen.captureStarted && !GalleryView.isDialogShown )
            setupView();
        if ( editMode == 1 ) drawRoundHandles(canvas);
        else if ( editMode == 0 ) drawSquareHandles(canvas, true);
        else drawSquareHandles(canvas, false);
        // Scale mode starts its running size from the full bitmap, so resizeImage can preserve its
        // pixel count.
        if ( editMode == 2 ) {
            scaledHeight = srcBitmap.getHeight();
            scaledWidth = srcBitmap.getWidth();
        }
        if (!GalleryView.isDialogShown) {//If showing image in editing mode
            if (previewView.getVisibility() == INVISIBLE)
                previewView.setVisibility(VISIBLE);
            setPreviewBitmap(srcBitmap, MainScreen.defaultTopRatio);
        }
        // From here on, onDraw stops calling initialDraw for this image.
        isInitialized = true;
    }

    /**
     * Draws the outline with square handles at the corners and edge midpoints. Each handle is a
     * translucent outer square of half-width handleSize with a solid inner square of half-width
     * strokeSize. In crop style (isCrop) it adds a square center handle and dims everything
     * outside the outline; otherwise the center becomes a red circle. Later touches are tested
     * against the midpoints and centerPoint computed here.
     */
    private void drawSquareHandles(Canvas canvas, boolean isCrop) {
        cornerPoints[0].lerpInto(cornerPoints[1], 0.5F, midPoints[0]);
        cornerPoints[1].lerpInto(cornerPoints[2], 0.5F, midPoints[1]);
        cornerPoints[2].lerpInto(cornerPoints[3], 0.5F, midPoints[2]);
        cornerPoints[3].lerpInto(cornerPoints[0], 0.5F, midPoints[3]);
        canvas.drawLine(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[1].x, cornerPoints[1].y, linePaint);
        canvas.drawLine(cornerPoints[1].x, cornerPoints[1].y, cornerPoints[2].x, cornerPoints[2].y, linePaint);
        canvas.drawLine(cornerPoints[2].x, cornerPoints[2].y, cornerPoints[3].x, cornerPoints[3].y, linePaint);
        canvas.drawLine(cornerPoints[3].x, cornerPoints[3].y, cornerPoints[0].x, cornerPoints[0].y, linePaint);
        canvas.drawRect(cornerPoints[0].x - handleSize, cornerPoints[0].y - handleSize, cornerPoints[0].x + handleSize, cornerPoints[0].y + handleSize, handlePaint);
        canvas.drawRect(cornerPoints[1].x - handleSize, cornerPoints[1].y - handleSize, cornerPoints[1].x + handleSize, cornerPoints[1].y + handleSize, handlePaint);
        canvas.drawRect(cornerPoints[2].x - handleSize, cornerPoints[2].y - handleSize, cornerPoints[2].x + handleSize, cornerPoints[2].y + handleSize, handlePaint);
        canvas.drawRect(cornerPoints[3].x - handleSize, cornerPoints[3].y - handleSize, cornerPoints[3].x + handleSize, cornerPoints[3].y + handleSize, handlePaint);
        canvas.drawRect(midPoints[0].x - handleSize, midPoints[0].y - handleSize, midPoints[0].x + handleSize, midPoints[0].y + handleSize, handlePaint);
        canvas.drawRect(midPoints[1].x - handleSize, midPoints[1].y - handleSize, midPoints[1].x + handleSize, midPoints[1].y + handleSize, handlePaint);
        canvas.drawRect(midPoints[2].x - handleSize, midPoints[2].y - handleSize, midPoints[2].x + handleSize, midPoints[2].y + handleSize, handlePaint);
        canvas.drawRect(midPoints[3].x - handleSize, midPoints[3].y - handleSize, midPoints[3].x + handleSize, midPoints[3].y + handleSize, handlePaint);
        canvas.drawRect(cornerPoints[0].x - strokeSize, cornerPoints[0].y - strokeSize, cornerPoints[0].x + strokeSize, cornerPoints[0].y + strokeSize, fillPaint);
        canvas.drawRect(cornerPoints[1].x - strokeSize, cornerPoints[1].y - strokeSize, cornerPoints[1].x + strokeSize, cornerPoints[1].y + strokeSize, fillPaint);
        canvas.drawRect(cornerPoints[2].x - strokeSize, cornerPoints[2].y - strokeSize, cornerPoints[2].x + strokeSize, cornerPoints[2].y + strokeSize, fillPaint);
        canvas.drawRect(cornerPoints[3].x - strokeSize, cornerPoints[3].y - strokeSize, cornerPoints[3].x + strokeSize, cornerPoints[3].y + strokeSize, fillPaint);
        canvas.drawRect(midPoints[0].x - strokeSize, midPoints[0].y - strokeSize, midPoints[0].x + strokeSize, midPoints[0].y + strokeSize, fillPaint);
        canvas.drawRect(midPoints[1].x - strokeSize, midPoints[1].y - strokeSize, midPoints[1].x + strokeSize, midPoints[1].y + strokeSize, fillPaint);
        canvas.drawRect(midPoints[2].x - strokeSize, midPoints[2].y - strokeSize, midPoints[2].x + strokeSize, midPoints[2].y + strokeSize, fillPaint);
        canvas.drawRect(midPoints[3].x - strokeSize, midPoints[3].y - strokeSize, midPoints[3].x + strokeSize, midPoints[3].y + strokeSize, fillPaint);
        //draw center handle
        centerPoint.setXY( ( cornerPoints[0].x + cornerPoints[1].x + cornerPoints[2].x + cornerPoints[3].x ) / 4,
                ( cornerPoints[0].y + cornerPoints[1].y + cornerPoints[2].y + cornerPoints[3].y ) / 4 );
        if (isCrop){
            canvas.drawRect(centerPoint.x - centerHandleRadius / 2, centerPoint.y - centerHandleRadius / 2,
                    centerPoint.x + centerHandleRadius / 2, centerPoint.y + centerHandleRadius / 2, handlePaint);
            clipPath.reset();
            clipPath.moveTo(cornerPoints[0].x, cornerPoints[0].y);
            clipPath.lineTo(cornerPoints[1].x, cornerPoints[1].y);
            clipPath.lineTo(cornerPoints[2].x, cornerPoints[2].y);
            clipPath.lineTo(cornerPoints[3].x, cornerPoints[3].y);
            clipPath.close();
            // Clipping to the difference leaves only the area outside the outline drawable, so
            // drawPaint dims just that area. The clip stays on the canvas for the rest of this
            // draw.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawPaint( dimPaint );
        }
        else
            canvas.drawCircle( centerPoint.x, centerPoint.y, centerHandleRadius * 3.0F / 4.0F, redPaint);
    }

    /**
     * Projects the last finger movement pointB onto tmpVecA, the axis across the outline set at
     * touch-down. The edge's two corners slide along their adjacent edges by that amount times the
     * stored cosines; for edge 0, corner 1 moves along the direction to corner 2 and corner 0
     * along the direction to corner 3. Each corner is then clamped into the displayed image, and
     * boundLeft and boundTop report clamping, which onTouch uses to allow pinch zoom.
     */
    private void moveEdge( DimensionsState pointer ){//moves the two corners of the dragged edge in perspective mode
        dotResult = pointer.pointB.dotWith( tmpVecA );
        if ( pointer.pointC.lengthSquared() < 900.0F )
            pointer.pointC.addVector( pointer.pointB );
        else pointer.pointC.setXY( 0, 0 );
        // Nothing moves while the slot is marked rotating.
        if ( !pointer.rotating ) {
            if ( pointer.pointerIndex == 0 ){
                cornerPoints[ 1 ].addVector( tmpVecB.scaleBy( dotResult * touchDeltaA ) );
                cornerPoints[ 0 ].addVector( tmpVecC.scaleBy( dotResult * touchDeltaB ) );
            }
            else if ( pointer.pointerIndex == 1 ){
                cornerPoints[ 2 ].addVector( tmpVecB.scaleBy( dotResult * touchDeltaA ) );
                cornerPoints[ 1 ].addVector( tmpVecC.scaleBy( dotResult * touchDeltaB ) );
            }
            else if ( pointer.pointerIndex == 2 ){
                cornerPoints[ 3 ].addVector( tmpVecB.scaleBy( dotResult * touchDeltaA ) );
                cornerPoints[ 2 ].addVector( tmpVecC.scaleBy( dotResult * touchDeltaB ) );
            }
            else {
                cornerPoints[ 0 ].addVector( tmpVecB.scaleBy( dotResult * touchDeltaA ) );
                cornerPoints[ 3 ].addVector( tmpVecC.scaleBy( dotResult * touchDeltaB ) );
            }
            for (int i=0; i<4; ++i ) {
                tmpPoint.copyFrom( screenMatrix.projectFromTemp( cornerPoints[i] ) );
                if ( tmpPoint.x < 0 ) {
                    pointer.boundLeft = true;
                    tmpPoint.x = 0;
                }
                else if ( tmpPoint.x > imageDisplayWidth ) {
                    pointer.boundLeft = true;
                    tmpPoint.x = imageDisplayWidth;
                }
                else pointer.boundLeft = false;
                if ( tmpPoint.y < 0 ) {
                    pointer.boundTop = true;
                    tmpPoint.y = 0;
                }
                else if ( tmpPoint.y > imageDisplayHeight ) {
                    pointer.boundTop = true;
                    tmpPoint.y = imageDisplayHeight;
                }
                else pointer.boundTop = false;
                cornerPoints[i].copyFrom( screenMatrix.linearFromOrigin( tmpPoint ) );
            }
        }
    }

    /**
     * Grows or shrinks the zoom window cropBox from one finger's pinch. deltaX is the change in
     * squared distance from touchStart to the finger, divided by imageDisplayWidth and scaled by
     * the window width times cropScaleStep. Moving from 200 to 210 pixels out, with a 3000-pixel
     * window on a 1080-wide display, gives 4100 / 1080 * 3000 / 1024, about 11.1. That times 1.3,
     * about 14.5 bitmap pixels, is trimmed from each side.
     */
    private void pinchZoom( DimensionsState pointer, Vector2F pointA, Vector2F pointB ){
        float dragFactor = 1.3f;
        boolean isInside = true;
        float deltaX = ( pointB.distanceSquared( pointA ) - pointer.pointA.distanceSquared( pointA ) ) / imageDisplayWidth * ( ( cropBox.right - cropBox.left ) * cropScaleStep );
        hitRight = false;
        hitLeft = false;
        hitTop = false;
        hitBottom = false;
        int width;
        if ( usingCropBitmap )
            width = previewBitmap.getWidth();
        else
            width = srcBitmap.getWidth();
        int height;
        if ( usingCropBitmap )
            height = previewBitmap.getHeight();
        else
            height = srcBitmap.getHeight();
        if ( deltaX > 0 ) {
            // Spreading fingers shrink the window only while it is wider than a twentieth of the
            // bitmap, which caps zoom at about 20 times. Top and bottom then move by half the
            // height difference, so the window keeps displayAspect.
            if ( cropBox.right - cropBox.left > width / 20 ) {// prevents from zooming in too far
                cropBox.left += dragFactor * deltaX;
                cropBox.right -= dragFactor * deltaX;
                float deltaY = ( cropBox.bottom - cropBox.top - displayAspect * ( cropBox.right - cropBox.left ) ) / 2;
                cropBox.top += deltaY;
                cropBox.bottom -= deltaY;
                isDragging = true;
            }
        }
        else {
            // Pinching in grows the window side by side. A side already at the bitmap border is
            // pinned there and flagged.
            boolean movedInside;
            if ( cropBox.left > 0 ) {
                cropBox.left += dragFactor * deltaX;
                movedInside = true;
            }
            else {
                hitLeft = true;
                cropBox.left = 0;
                movedInside = false;
            }
            if ( cropBox.right < width ) {
                cropBox.right -= deltaX * dragFactor;
                movedInside = true;
            }
            else {
                hitRight = true;
                cropBox.right = width;
            }
            float deltaY = ( cropBox.bottom - cropBox.top - displayAspect * ( cropBox.right - cropBox.left ) ) / 2;
            if ( cropBox.top > 0 ) {
                cropBox.top += deltaY;
                movedInside = true;
            }
            else {
                hitTop = true;
                cropBox.top = 0;
            }
            if ( cropBox.bottom < height ) {
                cropBox.bottom -= deltaY;
            }
            else {
                hitBottom = true;
                cropBox.bottom = height;
                isInside = movedInside;
            }
            // The zoom ends and the window resets to the whole bitmap in three cases: the window
            // spans both left and right, it spans both top and bottom, or the bottom reached the
            // border while no other side could still move.
            if ( !isInside || hitTop && hitBottom || hitLeft && hitRight ) {
                isDragging = false;
                cropBox.left = 0;
                cropBox.right = width;
                cropBox.top = 0;
                cropBox.bottom = height;
            }
        }
        // The slot keeps this move's displacement in pointB and the new finger position in pointA
        // for the next event.
        pointer.pointB.copyFrom( pointB.minusVector( pointer.pointA ) );
        pointer.pointA.copyFrom( pointB );
    }

    /**
     * Shows a toast placed for the screen orientation; values other than 0 and 1 show nothing.
     */
    private void showMessage(String message){
        if (MainScreen.screenOrientation == 0) showToastPortrait(message);
        if (MainScreen.screenOrientation == 1) showToastLandscape(message);
    }

    /**
     * Picks MainScreen.defaultTopRatio so the preview fits inside maxTexWidth by maxTexHeight. It
     * is 1 when neither side exceeds the limit; otherwise it is the limit over the larger
     * overflowing side plus 10 pixels of margin. A 5000 by 3000 bitmap with a 4096 limit gets 4096
     * / 5010, about 0.818, which scales it to about 4088 wide. A null bitmap leaves everything
     * unchanged.
     */
    public static void computeDisplayRatio( boolean scaleTexToFitGPU, Bitmap bitmap ){
        if ( bitmap != null ) {
            float scaleValueWidth = (float) bitmap.getWidth() / maxTexWidth;
            float scaleValueHeight = (float) bitmap.getHeight() / maxTexHeight;
            if ( !( scaleValueWidth > 1 ) && !( scaleValueHeight > 1 ) ) {
                MainScreen.defaultTopRatio = 1;
                isScaled = false;
            }
            else {
                if ( scaleValueWidth > scaleValueHeight ) {
                    MainScreen.defaultTopRatio = (float) maxTexWidth / ( bitmap.getWidth() + 10 );
                    MainScreen.defaultBottomRatio = MainScreen.defaultTopRatio;
                }
                else {
                    MainScreen.defaultTopRatio = (float) maxTexHeight / ( bitmap.getHeight() + 10 );
                    MainScreen.defaultBottomRatio = MainScreen.defaultTopRatio;
                }
                isScaled = true;
            }
        }
    }

    /**
     * True when the view point lies within the displayed image, borders included, once the
     * screenMatrix offset is removed.
     */
    private boolean isInsideImage(Vector2F point) {
        Vector2F scrPoint = new Vector2F();
        screenMatrix.projectInto( point, scrPoint );
        if ( scrPoint.x < 0 || scrPoint.y < 0 )
            return false;
        if ( scrPoint.x > imageDisplayWidth || scrPoint.y > imageDisplayHeight )
            return false;
        return true;
    }

    /**
     * Adjusts the outline from two detected edge lines, each given by two points. Their
     * intersection replaces the nearest corner. The two current edges that meet at the opposite
     * corner are then intersected with the detected lines and with each other, and those points
     * replace the nearest remaining corners. If the first intersection lies outside the image it
     * returns false and leaves the corners untouched; if a later check fails it resets them to the
     * full bounds and returns false.
     */
    private boolean fitToTwoLines( Vector2F pA1, Vector2F pA2, Vector2F pB1, Vector2F pB2 ) {
        Vector2F[] intersection = new Vector2F[4];
        for (int i=0; i<4; ++i )
            intersection[i] = new Vector2F();
        Vector2F dirA = pA2.minusVector( pA1 );
        Vector2F dirB = pB2.minusVector( pB1 );
        // Each line is written as n·p + c = 0, with normal n = (-dir.y, dir.x) and c = -n·p2. The
        // intersection of two such lines is solved by Cramer's rule; parallel lines make the
        // denominator zero.
        float pX = -pA2.dotXY( -dirA.y, dirA.x );
        float qX = -pB2.dotXY( -dirB.y, dirB.x );
        float solutionY = ( dirB.y * pX - dirA.y * qX ) / ( dirA.y * dirB.x - dirB.y * dirA.x );
        intersection[0].setXY( ( dirA.x * qX - dirB.x * pX ) / ( dirA.x * dirB.y - dirA.y * dirB.x ), solutionY );
        float minDistance = cornerPoints[0].minusVector( intersection[0] ).lengthSquared();
        int fixedPointIndex = 0; // index of the closest point to be kept fixed
        for (int i=1; i<4; ++i ) {
            float currentDistance = cornerPoints[i].minusVector( intersection[0] ).lengthSquared();
            if ( minDistance > currentDistance ) {
                fixedPointIndex = i;
                minDistance = currentDistance;
            }
        }
        if ( !isInsideImage( intersection[0] ) )
            return false;
        cornerPoints[ fixedPointIndex ].copyFrom( intersection[ 0 ] );
        Vector2F lineA = new Vector2F();
        Vector2F lineB = new Vector2F();
        float pC = 0, qC = 0;
        switch ( fixedPointIndex ) {
            case 0:
                lineA.copyFrom( cornerPoints[3].minusVector( cornerPoints[2] ) );
                lineB.copyFrom( cornerPoints[1].minusVector( cornerPoints[2] ) );
                pC = -cornerPoints[3].dotXY( -lineA.y, lineA.x );
                qC = -cornerPoints[1].dotXY( -lineB.y, lineB.x );
                break;
            case 1:
                lineA.copyFrom( cornerPoints[0].minusVector( cornerPoints[3] ) );
                lineB.copyFrom( cornerPoints[2].minusVector( cornerPoints[3] ) );
                pC = -cornerPoints[0].dotXY( -lineA.y, lineA.x );
                qC = -cornerPoints[2].dotXY( -lineB.y, lineB.x );
                break;
            case 2:
                lineA.copyFrom( cornerPoints[1].minusVector( cornerPoints[0] ) );
                lineB.copyFrom( cornerPoints[3].minusVector( cornerPoints[0] ) );
                pC = -cornerPoints[1].dotXY( -lineA.y, lineA.x );
                qC = -cornerPoints[3].dotXY( -lineB.y, lineB.x );
                break;
            case 3:
                lineA.copyFrom( cornerPoints[2].minusVector( cornerPoints[1] ) );
                lineB.copyFrom( cornerPoints[0].minusVector( cornerPoints[1] ) );
                pC = -cornerPoints[2].dotXY( -lineA.y, lineA.x );
                qC = -cornerPoints[1].dotXY( -lineB.y, lineB.x );
                break;
            default:
                break;
        }
        // Intersection 1 is the first current edge with detected line B. Intersection 2 is the two
        // current edges, which is the opposite corner. Intersection 3 is the second current edge
        // with detected line A. All three must lie inside the image.
        float y1 = ( lineA.y * qX - dirB.y * pC ) / ( dirB.y * lineA.x - lineA.y * dirB.x );
        float y2 = ( lineB.y * pC - lineA.y * qC ) / ( lineA.y * lineB.x - lineB.y * lineA.x );
        float y3 = ( dirA.y * qC - lineB.y * pX ) / ( lineB.y * dirA.x - dirA.y * lineB.x );
        intersection[1].setXY( ( dirB.x * pC - qX * lineA.x ) / ( dirB.x * lineA.y - dirB.y * lineA.x ), y1 );
        intersection[2].setXY( ( lineA.x * qC - pC * lineB.x ) / ( lineA.x * lineB.y - lineA.y * lineB.x ), y2 );
        intersection[3].setXY( ( lineB.x * pX - qC * dirA.x ) / ( lineB.x * dirA.y - dirA.x * lineB.y ), y3 );
        if ( !isInsideImage( intersection[1] ) || !isInsideImage( intersection[2] ) || !isInsideImage( intersection[3] ) ) {
            resetCornersToBounds();
            return false;
        }
        int nearestIndex;
        float minDist;
        if ( fixedPointIndex == 0 ) {
            minDist = cornerPoints[1].minusVector( intersection[1] ).lengthSquared();
            nearestIndex = 1;
        }
        else {
            minDist = cornerPoints[0].minusVector( intersection[1] ).lengthSquared();
            nearestIndex = 0;
        }
        // Intersections 1 and 2 each replace the closest corner other than the fixed one.
        for (int i=1; i<3; ++i ){
            minDist = Float.MAX_VALUE;
            for (int j=0; j<4; ++j ){
                if ( j != fixedPointIndex ) {
                    float currentDist = cornerPoints[j].minusVector( intersection[i] ).lengthSquared();
                    if ( minDist > currentDist ) {
                        nearestIndex = j;
                        minDist = currentDist;
                    }
                }
            }
            cornerPoints[ nearestIndex ].copyFrom( intersection[i] );
        }
        // Validation order: clamp into the image, then reject reversed turns, distorted shapes and
        // coinciding corners.
        clampCorners();
        if ( isSelfIntersecting() ) {
            resetCornersToBounds();
            return false;
        }
        if ( isDegenerateShape() ) {
            resetCornersToBounds();
            return false;
        }
        if ( hasCoincidingCorners() ) {
            resetCornersToBounds();
            return false;
        }
        return true;
    }

    /**
     * Adjusts the outline from three detected lines A, B and C. Two neighboring intersections are
     * needed. If A∩B is outside the image, B and C are swapped; otherwise, if B∩C is outside, A
     * and B are swapped. The swaps write through to the caller's point objects. The two
     * intersections replace their nearest corners, the line through the other two corners becomes
     * the fourth side D, and C∩D and D∩A fill the remaining corners.
     */
    private boolean fitToThreeLines( Vector2F pA1, Vector2F pA2, Vector2F pB1, Vector2F pB2,
                       Vector2F pC1, Vector2F pC2 ) {
        Vector2F intersectionA = new Vector2F();
        Vector2F intersectionB = new Vector2F();
        Vector2F intersectionC = new Vector2F();
        Vector2F dirA = pA2.minusVector( pA1 ),
                dirB = pB2.minusVector( pB1 ),
                dirC = pC2.minusVector( pC1 );
        // generate equations
        float pX = -pA2.dotXY( -dirA.y, dirA.x );
        float qX = -pB2.dotXY( -dirB.y, dirB.x );
        float rX = -pC2.dotXY( -dirC.y, dirC.x );
        // Intersections A∩B, B∩C and A∩C, each solved by Cramer's rule on the line equations
        // above.
        float yAB = ( dirB.y * pX - dirA.y * qX ) / ( dirA.y * dirB.x - dirB.y * dirA.x );
        float yBC = ( dirC.y * qX - dirB.y * rX ) / ( dirB.y * dirC.x - dirC.y * dirB.x );
        float yAC = ( dirC.y * pX - dirA.y * rX ) / ( dirA.y * dirC.x - dirC.y * dirA.x );
        intersectionA.setXY( ( dirA.x * qX - dirB.x * pX ) / ( dirA.x * dirB.y - dirA.y * dirB.x ), yAB );
        intersectionB.setXY( ( dirB.x * rX - qX * dirC.x ) / ( dirB.x * dirC.y - dirB.y * dirC.x ), yBC );
        intersectionC.setXY( ( dirA.x * rX - dirC.x * pX ) / ( dirA.x * dirC.y - dirA.y * dirC.x ), yAC );
        boolean swapped = false;
        Vector2F swap = new Vector2F();
        if ( !isInsideImage( intersectionA ) ) {
            swap.copyFrom( pB1 );
            pB1.copyFrom( pC1 );
            pC1.copyFrom( swap );
            swap.copyFrom( pB2 );
            pB2.copyFrom( pC2 );
            pC2.copyFrom( swap );
            swapped = true;
        }
        else if ( !isInsideImage( intersectionB ) ) {
            swap.copyFrom( pB1 );
            pB1.copyFrom( pA1 );
            pA1.copyFrom( swap );
            swap.copyFrom( pB2 );
            pB2.copyFrom( pA2 );
            pA2.copyFrom( swap );
            swapped = true;
        }
        if ( swapped ) {
            // recompute the equations for the reordered lines
            dirA.copyFrom( pA2.minusVector( pA1 ) );
            dirB.copyFrom( pB2.minusVector( pB1 ) );
            dirC.copyFrom( pC2.minusVector( pC1 ) );
            pX = -pA2.dotXY( -dirA.y, dirA.x );
            float qSwapped = -pB2.dotXY( -dirB.y, dirB.x );
            rX = -pC2.dotXY( -dirC.y, dirC.x );
            float yA = ( dirB.y * pX - dirA.y * qSwapped ) / ( dirA.y * dirB.x - dirB.y * dirA.x );
            float yB = ( dirC.y * qSwapped - dirB.y * rX ) / ( dirB.y * dirC.x - dirC.y * dirB.x );
            intersectionA.setXY( ( dirA.x * qSwapped - dirB.x * pX ) / ( dirA.x * dirB.y - dirA.y * dirB.x ), yA );
            intersectionB.setXY( ( dirB.x * rX - qSwapped * dirC.x ) / ( dirB.x * dirC.y - dirB.y * dirC.x ), yB );
        }
        // The nearest corners are picked before the inside test, and that test alone decides
        // whether any corner is written.
        float minDistA = cornerPoints[0].minusVector( intersectionA ).lengthSquared();
        int indexA = 0;
        float minDistB = cornerPoints[0].minusVector( intersectionB ).lengthSquared();
        int indexB = 0;
        for (int i=1; i<4; ++i ){ // search for the nearest corners
            float currentDist = cornerPoints[i].minusVector( intersectionA ).lengthSquared();
            if ( minDistA > currentDist ) {
                indexA = i;
                minDistA = currentDist;
            }
            currentDist = cornerPoints[i].minusVector( intersectionB ).lengthSquared();
            if ( minDistB > currentDist ) {
                indexB = i;
                minDistB = currentDist;
            }
        }
        if ( !isInsideImage( intersectionA ) || !isInsideImage( intersectionB ) )
            return false;
        cornerPoints[ indexA ].copyFrom( intersectionA );
        cornerPoints[ indexB ].copyFrom( intersectionB );
        Vector2F lineD = new Vector2F();
        float sX = 0.0F;
        // line through the two remaining corners
        switch ( indexA ) {
            // For indexA 0 with indexB 1, the fourth line runs through corners 2 and 3; for indexA
            // 0 with any other indexB, it runs through corners 1 and 2. The other cases follow the
            // same pattern shifted by one.
            case 0:
                if ( indexB == 1 ) {
                    lineD.copyFrom( cornerPoints[2].minusVector( cornerPoints[3] ) );
                    sX = -cornerPoints[2].dotXY( -lineD.y, lineD.x );
                    break;
                }
                lineD.copyFrom( cornerPoints[1].minusVector( cornerPoints[2] ) );
                sX = -cornerPoints[1].dotXY( -lineD.y, lineD.x );
                break;
            case 1:
                if ( indexB == 2 ) {
                    lineD.copyFrom( cornerPoints[3].minusVector( cornerPoints[0] ) );
                    sX = -cornerPoints[3].dotXY( -lineD.y, lineD.x );
                    break;
                }
                lineD.copyFrom( cornerPoints[2].minusVector( cornerPoints[3] ) );
                sX = -cornerPoints[2].dotXY( -lineD.y, lineD.x );
                break;
            case 2:
                if ( indexB == 3 ) {
                    lineD.copyFrom( cornerPoints[0].minusVector( cornerPoints[1] ) );
                    sX = -cornerPoints[0].dotXY( -lineD.y, lineD.x );
                    break;
                }
                lineD.copyFrom( cornerPoints[3].minusVector( cornerPoints[0] ) );
                sX = -cornerPoints[3].dotXY( -lineD.y, lineD.x );
                break;
            case 3:
                if ( indexB == 0 ) {
                    lineD.copyFrom( cornerPoints[1].minusVector( cornerPoints[2] ) );
                    sX = -cornerPoints[1].dotXY( -lineD.y, lineD.x );
                    break;
                }
                lineD.copyFrom( cornerPoints[0].minusVector( cornerPoints[1] ) );
                sX = -cornerPoints[0].dotXY( -lineD.y, lineD.x );
                break;
            default:
                break;
        }
        float yCD = ( lineD.y * rX - dirC.y * sX ) / ( dirC.y * lineD.x - lineD.y * dirC.x );
        float yDA = ( dirA.y * sX - lineD.y * pX ) / ( lineD.y * dirA.x - dirA.y * lineD.x );
        intersectionA.setXY( ( dirC.x * sX - rX * lineD.x ) / ( dirC.x * lineD.y - dirC.y * lineD.x ), yCD );
        intersectionB.setXY( ( lineD.x * pX - dirA.x * sX ) / ( lineD.x * dirA.y - lineD.y * dirA.x ), yDA );
        // The two remaining corners take the new intersections based on one corner's distance. For
        // indexA 0 and indexB 1: if corner 2 is nearer C∩D than corner 3 is, corner 2 gets C∩D and
        // corner 3 gets D∩A; otherwise the reverse.
        switch ( indexA ) {
            case 0:
                if ( indexB == 1 ) {
                    if ( cornerPoints[2].minusVector( intersectionA ).lengthSquared() < cornerPoints[3].minusVector( intersectionA ).lengthSquared() ) {
                        cornerPoints[2].copyFrom( intersectionA );
                        cornerPoints[3].copyFrom( intersectionB );
                        break;
                    }
                    cornerPoints[3].copyFrom( intersectionA );
                    cornerPoints[2].copyFrom( intersectionB );
                    break;
                }
                if ( cornerPoints[1].minusVector( intersectionA ).lengthSquared() < cornerPoints[2].minusVector( intersectionA ).lengthSquared() ) {
                    cornerPoints[1].copyFrom( intersectionA );
                    cornerPoints[2].copyFrom( intersectionB );
                    break;
                }
                cornerPoints[2].copyFrom( intersectionA );
                cornerPoints[1].copyFrom( intersectionB );
                break;
            case 1:
                if ( indexB == 2 ) {
                    if ( cornerPoints[3].minusVector( intersectionA ).lengthSquared() < cornerPoints[0].minusVector( intersectionA ).lengthSquared() ) {
                        cornerPoints[3].copyFrom( intersectionA );
                        cornerPoints[0].copyFrom( intersectionB );
                        break;
                    }
                    cornerPoints[0].copyFrom( intersectionA );
                    cornerPoints[3].copyFrom( intersectionB );
                    break;
                }
                if ( cornerPoints[2].minusVector( intersectionA ).lengthSquared() < cornerPoints[3].minusVector( intersectionA ).lengthSquared() ) {
                    cornerPoints[2].copyFrom( intersectionA );
                    cornerPoints[3].copyFrom( intersectionB );
                    break;
                }
                cornerPoints[3].copyFrom( intersectionA );
                cornerPoints[2].copyFrom( intersectionB );
                break;
            case 2:
                if ( indexB == 3 ) {
                    if ( cornerPoints[0].minusVector( intersectionA ).lengthSquared() < cornerPoints[1].minusVector( intersectionA ).lengthSquared() ) {
                        cornerPoints[0].copyFrom( intersectionA );
                        cornerPoints[1].copyFrom( intersectionB );
                        break;
                    }
                    cornerPoints[1].copyFrom( intersectionA );
                    cornerPoints[0].copyFrom( intersectionB );
                    break;
                }
                if ( cornerPoints[3].minusVector( intersectionA ).lengthSquared() < cornerPoints[0].minusVector( intersectionA ).lengthSquared() ) {
                    cornerPoints[3].copyFrom( intersectionA );
                    cornerPoints[0].copyFrom( intersectionB );
                    break;
                }
                cornerPoints[0].copyFrom( intersectionA );
                cornerPoints[3].copyFrom( intersectionB );
                break;
            case 3:
                if ( indexB == 0 ) {
                    if ( cornerPoints[1].minusVector( intersectionA ).lengthSquared() < cornerPoints[2].minusVector( intersectionA ).lengthSquared() ) {
                        cornerPoints[1].copyFrom( intersectionA );
                        cornerPoints[2].copyFrom( intersectionB );
                        break;
                    }
                    cornerPoints[2].copyFrom( intersectionA );
                    cornerPoints[1].copyFrom( intersectionB );
                    break;
                }
                if ( cornerPoints[0].minusVector( intersectionA ).lengthSquared() < cornerPoints[1].minusVector( intersectionA ).lengthSquared() ) {
                    cornerPoints[0].copyFrom( intersectionA );
                    cornerPoints[1].copyFrom( intersectionB );
                    break;
                }
                cornerPoints[1].copyFrom( intersectionA );
                cornerPoints[0].copyFrom( intersectionB );
                break;
            default:
                break;
        }
        clampCorners();
        if ( isSelfIntersecting() ) {
            resetCornersToBounds();
            return false;
        }
        else if ( isDegenerateShape() ) {
            resetCornersToBounds();
            return false;
        }
        else if ( hasCoincidingCorners() ) {
            resetCornersToBounds();
            return false;
        }
        else return true;
    }

    /**
     * Builds the outline from four detected lines, each corner being the intersection of
     * consecutive lines: 0 = A∩B, 1 = B∩C, 2 = C∩D, 3 = D∩A. findContour lists its scan points
     * along the left side, top, right side and bottom, so with one segment per side corner 0 is
     * the top-left, as in resetCornersToBounds. Returns true only if the clamped result passes all
     * three shape checks; otherwise the outline is reset to the full bounds.
     */
    private boolean fitToFourLines( Vector2F pA1, Vector2F pA2, Vector2F pB1, Vector2F pB2,
                       Vector2F pC1, Vector2F pC2, Vector2F pD1, Vector2F pD2 ) {
        Vector2F dirA = pA2.minusVector( pA1 ),
                dirB = pB2.minusVector( pB1 ),
                dirC = pC2.minusVector( pC1 ),
                dirD = pD2.minusVector( pD1 );
        // generate equations
        float pX = -pA2.dotWith( new Vector2F( -dirA.y, dirA.x) ),
                qX = -pB2.dotWith( new Vector2F( -dirB.y, dirB.x) ),
                rX = -pC2.dotWith( new Vector2F( -dirC.y, dirC.x) ),
                sX = -pD2.dotWith( new Vector2F( -dirD.y, dirD.x) ),
                solutionA = ( dirB.y * pX - dirA.y * qX ) / ( dirA.y * dirB.x - dirB.y * dirA.x ),
                solutionB = ( dirC.y * qX - dirB.y * rX ) / ( dirB.y * dirC.x - dirC.y * dirB.x ),
                solutionC = ( dirD.y * rX - dirC.y * sX ) / ( dirC.y * dirD.x - dirD.y * dirC.x ),
                solutionD = ( dirA.y * sX - dirD.y * pX ) / ( dirD.y * dirA.x - dirA.y * dirD.x );
        // corners are the intersections of neighbouring lines
        cornerPoints[0].setXY( ( dirA.x * qX - dirB.x * pX ) / ( dirA.x * dirB.y - dirA.y * dirB.x ), solutionA);
        cornerPoints[1].setXY( ( dirB.x * rX - qX * dirC.x ) / ( dirB.x * dirC.y - dirB.y * dirC.x ), solutionB);
        cornerPoints[2].setXY( ( dirC.x * sX - rX * dirD.x ) / ( dirC.x * dirD.y - dirC.y * dirD.x ), solutionC);
        cornerPoints[3].setXY( ( dirD.x * pX - dirA.x * sX ) / ( dirD.x * dirA.y - dirA.x * dirD.y ), solutionD);
        clampCorners();
        if ( isSelfIntersecting() ) {
            resetCornersToBounds();
            return false;
        }
        else if ( isDegenerateShape() ) {
            resetCornersToBounds();
            return false;
        }
        else if ( hasCoincidingCorners() ) {
            resetCornersToBounds();
            return false;
        }
        else return true;
    }

    /**
     * Handles a new finger on the outline. A tap near the center handle switches modes and updates
     * the mode button. Any other touch is assigned to an edge (in scale mode) or to a corner or
     * edge handle for dragging. With a 1920-high portrait view, strokeSize is 16, handleSize 48,
     * the center handle 62.4, and the hit radius touchRadius about 125 pixels.
     */
    private void onPointerDown(float touchX, float touchY, DimensionsState pointer ) {
        if ( centerPoint.subtractXY( touchX, touchY ).lengthSquared() < touchRadius * touchRadius ) {
            buttonTapped = true;
            // Disabling the slot keeps the tap from also dragging a handle; ACTION_MOVE only moves
            // enabled slots.
            pointer.enabled = false;
            if ( !cropApplied ) {
                // Gallery editing cycles through crop, perspective, scale and back to crop.
                if ( GalleryView.isDialogShown ) {
                    editMode++;
                    if ( editMode > 2 )
                        editMode = 0;
                    switch (editMode){//Cycles through the editing modes
                        case 0:
                            ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.crop);
                            ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
                            showMessage(getContext().getString(R.string.iconCrop));
                            break;
                        case 1:
                            ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.perspective);
                            ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconPerspective);
                            showMessage(getContext().getString(R.string.messagePerspectiveCorrection));
                            break;
                        case 2:
                            // Entering scale mode restores the accent color, because outline
                            // validity is not checked there.
                            if (!isLoopValid){
                                setColorForPaint(accentColor);
                                isLoopValid = true;
                            }
                            showMessage(getContext().getString(R.string.messageScale));
                            ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconScale);
                            break;
                        default:
                            break;
                    }
                }
                else if (MainScreen.captureStarted) {
                    if ( isCropMode ) {
                        isCropMode = false;
                        ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.crop);
                        ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
                        showMessage( getContext().getString( R.string.iconCrop ) );
                        if (!isLoopValid){
                            setColorForPaint(accentColor);
                            isLoopValid = true;
                        }
                        editMode = 0;
                    }
                    else {
                        isCropMode = true;
                        ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.perspective);
                        ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconPerspective);
                        showMessage(getContext().getString(R.string.messagePerspectiveCorrection));
                        editMode = 1;
                    }
                }
            }
            else if ( isScaleToggle ) {//Cycles between scale and crop mode
                isScaleToggle = false;
                showMessage( getContext().getString( R.string.messageScale ) );
                ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconScale);
                editMode = 2;
            }
            else {
                isScaleToggle = true;
                showMessage( getContext().getString( R.string.iconCrop ) );
                ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
                ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.crop);
                editMode = 0;
            }
            // The redraw lets the draw method see buttonTapped and rebuild the outline for the new
            // mode.
            invalidate();
        }
        else if ( editMode == 2 && GalleryView.isDialogShown )
            selectNearestEdge( touchX, touchY, pointer );
        else {
            selectNearestCorner( touchX, touchY, pointer );
            // A touch within a fifth of an edge's length from its midpoint grabs the edge instead
            // of the nearest corner. A 500-pixel edge gives a margin of 250000 / 25 = 10000, a
            // radius of 100 pixels.
            float marginA = cornerPoints[0].minusVector( cornerPoints[1] ).lengthSquared() / 25.0f;
            float marginB = cornerPoints[1].minusVector( cornerPoints[2] ).lengthSquared() / 25.0f;
            float marginC = cornerPoints[2].minusVector( cornerPoints[3] ).lengthSquared() / 25.0f;
            float marginD = cornerPoints[3].minusVector( cornerPoints[0] ).lengthSquared() / 25.0f;
            // Midpoints are tested in order 0 to 3 and the first hit wins. With no hit, scaling
            // becomes true and the slot drags the corner chosen above.
            if ( midPoints[ 0 ].subtractXY( touchX, touchY ).lengthSquared() < marginA ) {
                pointer.scaling = false;
                pointer.pointerIndex = 0;
                // The drag axis runs from this edge's midpoint to the opposite one, and the stored
                // cosines say how far each adjacent edge points along it. moveEdge reads all of
                // these.
                tmpVecA.copyFrom( midPoints[ 2 ].minusVector( midPoints[ 0 ] ) );
                tmpVecA.normalize();
                tmpVecB.copyFrom( cornerPoints[ 2 ].minusVector( cornerPoints[ 1 ] ).normalized() );
                touchDeltaA = tmpVecB.dotWith( tmpVecA );
                tmpVecC.copyFrom( cornerPoints[ 3 ].minusVector( cornerPoints[ 0 ] ).normalized() );
                touchDeltaB = tmpVecC.dotWith( tmpVecA );
            }
            else if ( midPoints[ 1 ].subtractXY( touchX, touchY ).lengthSquared() < marginB ) {
                pointer.scaling = false;
                pointer.pointerIndex = 1;
                tmpVecA.copyFrom( midPoints[ 3 ].minusVector( midPoints[ 1 ] ) );
                tmpVecA.normalize();
                tmpVecB.copyFrom( cornerPoints[ 3 ].minusVector( cornerPoints[ 2 ] ).normalized() );
                touchDeltaA = tmpVecB.dotWith( tmpVecA );
                tmpVecC.copyFrom( cornerPoints[ 0 ].minusVector( cornerPoints[ 1 ] ).normalized() );
                touchDeltaB = tmpVecC.dotWith( tmpVecA );
            }
            else if ( midPoints[ 2 ].subtractXY( touchX, touchY ).lengthSquared() < marginC ) {
                pointer.scaling = false;
                pointer.pointerIndex = 2;
                tmpVecA.copyFrom( midPoints[ 0 ].minusVector( midPoints[ 2 ] ) );
                tmpVecA.normalize();
                tmpVecB.copyFrom( cornerPoints[ 0 ].minusVector( cornerPoints[ 3 ] ).normalized() );
                touchDeltaA = tmpVecB.dotWith( tmpVecA );
                tmpVecC.copyFrom( cornerPoints[ 1 ].minusVector( cornerPoints[ 2 ] ).normalized() );
                touchDeltaB = tmpVecC.dotWith( tmpVecA );
            }
            else if ( midPoints[ 3 ].subtractXY( touchX, touchY ).lengthSquared() < marginD ) {
                pointer.scaling = false;
                pointer.pointerIndex = 3;
                tmpVecA.copyFrom( midPoints[ 1 ].minusVector( midPoints[ 3 ] ) );
                tmpVecA.normalize();
                tmpVecB.copyFrom( cornerPoints[ 1 ].minusVector( cornerPoints[ 0 ] ).normalized() );
                touchDeltaA = tmpVecB.dotWith( tmpVecA );
                tmpVecC.copyFrom( cornerPoints[ 2 ].minusVector( cornerPoints[ 3 ] ).normalized() );
                touchDeltaB = tmpVecC.dotWith( tmpVecA );
            }
            else pointer.scaling = true;
        }
    }

    /**
     * Shows bitmap in the static preview widget, scaled by scaleFactor. On OutOfMemoryError the
     * factor is halved, for up to five attempts; if all fail the widget keeps its previous image.
     * A factor of exactly 1 shows the bitmap itself.
     */
    public static void setPreviewBitmap( Bitmap bitmap, float scaleFactor ){//Sets the preview view to the scaled bitmap
        if ( scaleFactor != 1 ) {
            boolean isError = true;
            for (int i = 0; isError && i <= 4; ++i) {
                isError = true;
                try {
                    previewView.setImageBitmap(Bitmap.createScaledBitmap( bitmap, (int)( bitmap.getWidth() * scaleFactor ), (int)( bitmap.getHeight() * scaleFactor ), false ));
                    isError = false;
                }
                catch (OutOfMemoryError e){
                    scaleFactor /= 2;
                }
            }
            return;
        }
        previewView.setImageBitmap(bitmap);
    }

    /**
     * Draws the outline for gallery editing. When no flag is pending, each mode draws directly.
     * After a center tap, a refresh or a rotation (needsRedraw), it first rebuilds the state and
     * then clears buttonTapped, pendingRefresh and needsRedraw. After a perspective correction,
     * drawing moves to drawCroppedMode.
     */
    private void drawGalleryMode(Canvas canvas) {//Called when editing from gallery
        if (!cropApplied){
            switch (editMode){
                case 0:
                    if ( !buttonTapped && !pendingRefresh && !needsRedraw ){
                        drawSquareHandles(canvas, true);
                        break;
                    }
                    // When an edited or resized copy is current, it becomes srcBitmap and the
                    // layout is redone, so the crop acts on the edited pixels.
                    if ( buttonTapped && (usingCropBitmap || useEditedCopy || useFinalCopy || usingScaledCopy) ) {
                        srcBitmap = previewBitmap;
                        updateImageMatrix();
                        usingCropBitmap = false; useEditedCopy = false; useFinalCopy = false; usingScaledCopy = false;
                    }
                    // needsRedraw comes from rotateImage, which already moved the corners with the
                    // image, so only the other triggers reset the outline.
                    if ( !needsRedraw )
                        resetCornersToBounds();
                    drawSquareHandles(canvas, true);
                    buttonTapped = false;
                    pendingRefresh = false;
                    needsRedraw = false;
                    break;
                case 1:
                    if ( !buttonTapped && !pendingRefresh && !needsRedraw ){
                        // save and restore drop the dimming clip set by drawRoundHandles before
                        // the magnifier is drawn. Without them, a magnifier overlapping the
                        // outline's inside would be clipped away.
                        canvas.save();
                        drawRoundHandles(canvas);
                        canvas.restore();
                        drawMagnifier(canvas);
                        break;
                    }
                    if ( buttonTapped ) {
                        if ( usingCropBitmap || useEditedCopy || useFinalCopy || usingScaledCopy ) {
                            srcBitmap = previewBitmap;
                            updateImageMatrix();
                            usingCropBitmap = false; useEditedCopy = false; useFinalCopy = false; usingScaledCopy = false;
                        }
                        // Tapping into perspective mode starts ContourSearchTask with this view.
                        new ContourSearchTask( this ).execute();
                    }
                    drawRoundHandles(canvas);
                    buttonTapped = false;
                    pendingRefresh = false;
                    needsRedraw = false;
                    break;
                case 2:
                    if ( !buttonTapped && !pendingRefresh && !needsRedraw ) {
                        drawSquareHandles(canvas, false);
                        break;
                    }
                    // A refresh after a crop needs a new layout before the corners are reset.
                    if ( pendingRefresh ){
                        updateImageMatrix();
                    }
                    resetCornersToBounds();
                    drawSquareHandles(canvas, false);
                    buttonTapped = false;
                    pendingRefresh = false;
                    usingCropBitmap = false;
                    needsRedraw = false;
                    // The running size restarts from the current bitmap, which resizeImage then
                    // rescales while keeping its pixel count.
                    scaledHeight = srcBitmap.getHeight();
                    scaledWidth = srcBitmap.getWidth();
                    break;
                default:
                    break;
            }
        }
        else
            drawCroppedMode(canvas);
    }

    private void moveCropEdge(DimensionsState pointer ){//moves a whole edge of the crop rectangle if it stays inside the image
        // The test uses the edge's first corner shifted by the movement and projected into image
        // coordinates. The top edge moves while that point's y stays above 0, the right edge while
        // its x stays below the image width, and so on. A blocked move sets the bound flag
        // instead.
        tmpPoint.copyFrom( screenMatrix.projectFromTemp( cornerPoints[ pointer.pointerIndex ].plusVector( pointer.pointB ) ) );
        switch ( pointer.pointerIndex ) {
            case 0:
                if ( tmpPoint.y > 0 ) {
                    pointer.boundTop = false;
                    cornerPoints[0].y += pointer.pointB.y;
                    cornerPoints[1].y += pointer.pointB.y;
                    break;
                }
                pointer.boundTop = true;
                break;
            case 1:
                if ( tmpPoint.x < imageDisplayWidth ) {
                    pointer.boundLeft = false;
                    cornerPoints[1].x += pointer.pointB.x;
                    cornerPoints[2].x += pointer.pointB.x;
                    break;
                }
                pointer.boundLeft = true;
                break;
            case 2:
                if ( tmpPoint.y < imageDisplayHeight ) {
                    pointer.boundTop = false;
                    cornerPoints[2].y += pointer.pointB.y;
                    cornerPoints[3].y += pointer.pointB.y;
                    break;
                }
                pointer.boundTop = true;
                break;
            case 3:
                if ( tmpPoint.x > 0 ) {
                    pointer.boundLeft = false;
                    cornerPoints[3].x += pointer.pointB.x;
                    cornerPoints[0].x += pointer.pointB.x;
                    break;
                }
                pointer.boundLeft = true;
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the previous toast so quick successive messages replace each other. The new toast is
     * lifted from the bottom by toastOffsetRatio of the shorter screen side: 162 pixels on a 1080
     * by 1920 screen.
     */
    private void showToastPortrait(String message){
        if ( toast != null )
            toast.cancel();
        toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        if ( MainScreen.displayMetrics.heightPixels < MainScreen.displayMetrics.widthPixels )
            toast.setGravity( Gravity.BOTTOM, 0, (int)( toastOffsetRatio * MainScreen.displayMetrics.heightPixels ) );
        else
            toast.setGravity( Gravity.BOTTOM, 0, (int)( toastOffsetRatio * MainScreen.displayMetrics.widthPixels ) );
        toast.show();
    }

    private Exception preparePerspective(boolean makeSquare){//Prepares the perspective correction
        // The solver works with y measured upward, so each corner's y is flipped within the
        // displayed height. On success the flip stays, and warpWithOpenCv flips it back.
        for (int i=0; i<4; ++i)
            cornerPoints[i].y = imageDisplayHeight - cornerPoints[i].y;
        srcWidth = srcBitmap.getWidth();
        srcHeight = srcBitmap.getHeight();
        // The solver receives the outline, half the displayed width, the source and display sizes,
        // and a4Ratio. A returned exception means it rejected the outline.
        Exception er = perspectiveSolver.initFromCorners(cornerPoints[0], cornerPoints[1], cornerPoints[2], cornerPoints[3],
                imageDisplayWidth / 2.0F, srcWidth, srcHeight, imageDisplayWidth, imageDisplayHeight, a4Ratio);
        if ( er == null ){
            // A parallelogram gets no separate output size unless OpenCV is used, because
            // correctParallelPerspective keeps the source size.
            if ( !perspectiveSolver.parallelQuad ){
                Log.w("TAG", "NOT PARALLEL");
                perspectiveSolver.computeOutputSize(makeSquare);
            }
            else {
                Log.w("TAG", "PARALLEL");
                if ( MainScreen.scanning && MainScreen.openCvEnabled )
                    computeA4Size();
            }
        }
        else if ( MainScreen.scanning && MainScreen.openCvEnabled ){
            computeA4Size();
            er = null;
        }
        else {
            // Without OpenCV the flip is undone, so applyCrop can map the corners back to the
            // screen.
            for (int i=0; i<4; ++i)
                cornerPoints[i].y = imageDisplayHeight - cornerPoints[i].y;
        }
        return er;
    }

    /**
     * Assigns the touch to the nearest edge midpoint, lowest index on ties, for the scale-mode
     * drag in resizeImage, and records the touch as the drag start. wideImage is set true when the
     * current bitmap's height-to-width ratio does not exceed viewAspect (portrait), or when its
     * width-to-height ratio does not exceed 1 / viewAspect (landscape).
     */
    private void selectNearestEdge( float touchX, float touchY, DimensionsState pointer ) {
        pointer.scaling = false;
        float distA = midPoints[ 0 ].subtractXY( touchX, touchY ).lengthSquared();
        float distB = midPoints[ 1 ].subtractXY( touchX, touchY ).lengthSquared();
        float distC = midPoints[ 2 ].subtractXY( touchX, touchY ).lengthSquared();
        float distD = midPoints[ 3 ].subtractXY( touchX, touchY ).lengthSquared();
        pointer.pointA.setXY( touchX, touchY );
        if ( distA > distB ) {
            if ( distB > distC ) {
                if ( distC > distD )
                    pointer.pointerIndex = 3;
                else
                    pointer.pointerIndex = 2;
            }
            else if ( distB > distD )
                pointer.pointerIndex = 3;
            else
                pointer.pointerIndex = 1;
        }
        else if ( distA > distC ){
            if ( distC > distD )
                pointer.pointerIndex = 3;
            else
                pointer.pointerIndex = 2;
        }
        else if ( distA > distD )
            pointer.pointerIndex = 3;
        else
            pointer.pointerIndex = 0;
        if ( MainScreen.screenOrientation == 0 ){//Portrait
            if ( usingCropBitmap ){
                if ( (float) previewBitmap.getHeight() / previewBitmap.getWidth() > viewAspect )
                    pointer.wideImage = false;
                else pointer.wideImage = true;
            }
            else if ( (float) srcBitmap.getHeight() / srcBitmap.getWidth() > viewAspect )
                pointer.wideImage = false;
            else pointer.wideImage = true;
        }
        else if ( usingCropBitmap ){//Landscape
            if ( (float) previewBitmap.getWidth() / previewBitmap.getHeight() > 1.0F / viewAspect )
                pointer.wideImage = false;
            else pointer.wideImage = true;
        }
        else if ( (float) srcBitmap.getWidth() / srcBitmap.getHeight() > 1.0F / viewAspect )
            pointer.wideImage = false;
        else pointer.wideImage = true;
    }

    private void blurThumbnail(int radius) {//Blurs outAlloc into inAlloc
        blurScript = ScriptIntrinsicBlur.create( renderScript, outAlloc.getElement() );
        inAlloc = Allocation.createTyped( renderScript, outAlloc.getType() );
        // applySobelToThumbnail passes radius 6; the intrinsic blur accepts radii above 0 up to
        // 25.
        blurScript.setRadius( radius );
        blurScript.setInput( outAlloc );
        // The launch is asynchronous; the caller waits with renderScript.finish before using
        // inAlloc.
        blurScript.forEach( inAlloc );
    }

    /**
     * Capture-editing counterpart of drawGalleryMode. With isCropMode, the free outline is drawn
     * with round handles and the magnifier, and a center tap into this mode starts
     * ContourSearchTask. Otherwise the axis-aligned rectangle is drawn, and a tap or refresh
     * resets it to the full image.
     */
    private void drawCaptureMode(Canvas canvas) {//Called when editing a captured image
        if (!cropApplied){
            if (isCropMode){
                if ( !buttonTapped && !pendingRefresh && !needsRedraw ){
                    canvas.save();
                    drawRoundHandles(canvas);
                    canvas.restore();
                    drawMagnifier(canvas);
                }
                else {
                    if ( buttonTapped ) {
                        new ContourSearchTask( this ).execute();
                    }
                    drawRoundHandles(canvas);
                    buttonTapped = false;
                    pendingRefresh = false;
                    needsRedraw = false;
                }
            }
            else if ( !buttonTapped && !pendingRefresh && !needsRedraw )
                drawSquareHandles(canvas, true);
            else {
                if (buttonTapped)
                    resetCornersToBounds();
                if (pendingRefresh)
                    resetCornersToBounds();
                drawSquareHandles(canvas, true);
                buttonTapped = false;
                pendingRefresh = false;
                needsRedraw = false;
            }
        }
        else
            drawCroppedMode(canvas);
    }

    /**
     * Applies the layout rules of updateImageMatrixLandscape to the running size scaledWidth by
     * scaledHeight while resizeImage changes the proportions. The imageMatrix axes, displayWidth
     * and displayHeight follow the resized shape.
     */
    private void updateScaledMatrixLandscape(DimensionsState pointer){
        float imageAspect = (float) scaledWidth / scaledHeight;
        isWiderThanView = imageAspect > viewAspect;
        if ( isWiderThanView ){
            if ( imageAspect > 1.0F / viewAspect ) {
                float heightScaled = (float) getWidth() * scaledHeight / scaledWidth;
                imageMatrix.origin.setXY( 0, ( getHeight() + heightScaled ) / 2 );
                imageMatrix.axisX.setXY( 0, -1 );
                imageMatrix.axisY.setXY( 1, 0 );
                displayWidth = (int) heightScaled;
                displayHeight = getWidth();
                orientation = 1;
            } else {
                float heightScaled = (float) getWidth() * scaledHeight / scaledWidth;
                imageMatrix.origin.setXY( 0, ( getHeight() - heightScaled ) / 2 );// y - centering
                imageMatrix.axisX.setXY( 1, 0 );
                imageMatrix.axisY.setXY( 0, 1 );
                displayWidth = getWidth();
                displayHeight = (int) heightScaled;
                orientation = 0;
            }
        } else {
            float widthScaled = (float) getHeight() * scaledWidth / scaledHeight;
            imageMatrix.origin.setXY( ( getWidth() - widthScaled ) / 2, 0 );// x - centering
            imageMatrix.axisX.setXY( 1, 0 );
            imageMatrix.axisY.setXY( 0, 1 );
            displayWidth = (int) widthScaled;
            displayHeight = getHeight();
            orientation = 0;
        }
    }

    /**
     * Landscape toast placement, lifted by toastOffsetRatio of the longer screen side: 288 pixels
     * on a 1920 by 1080 screen.
     */
    private void showToastLandscape(String message){
        if ( toast != null )
            toast.cancel();
        toast = Toast.makeText( getContext(), message, Toast.LENGTH_SHORT );
        if ( MainScreen.displayMetrics.widthPixels > MainScreen.displayMetrics.heightPixels )
            toast.setGravity( Gravity.BOTTOM, 0, (int)( toastOffsetRatio * MainScreen.displayMetrics.widthPixels ) );
        else
            toast.setGravity( Gravity.BOTTOM, 0, (int)( toastOffsetRatio * MainScreen.displayMetrics.heightPixels ) );
        toast.show();
    }

    /**
     * Touch-down in scale mode after a perspective correction. A center tap toggles isScaleToggle
     * and updates the mode button; any other touch picks the nearest edge for resizing.
     */
    private void onPointerDownCropped(float touchX, float touchY, DimensionsState pointer ) {
        if ( centerPoint.subtractXY( touchX, touchY ).lengthSquared() < touchRadius * touchRadius ) {
            buttonTapped = true;
            pointer.enabled = false;
            if (isScaleToggle){
                isScaleToggle = false;
                showMessage( getContext().getString( R.string.messageScale ) );
                ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconScale);
                editMode = 2;
            }
            else {
                isScaleToggle = true;
                showMessage( getContext().getString( R.string.iconCrop ) );
                ((ImageView)EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.crop);
                ((TextView)EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
                editMode = 0;
            }
            invalidate();
        }
        else
            selectNearestEdge( touchX, touchY, pointer );
    }

    private void drawCroppedMode(Canvas canvas){//Drawing after the crop or perspective correction was applied
        // isScaleToggle true is the rectangle crop, handled like gallery mode 0. False is scale
        // mode, which on any pending flag lays the bitmap out again, resets the outline and
        // restarts the running size.
        if (isScaleToggle){
            if ( !buttonTapped && !pendingRefresh && !needsRedraw ){
                drawSquareHandles(canvas, true);
            }
            else {
                if ( buttonTapped && (usingCropBitmap || useEditedCopy || useFinalCopy || usingScaledCopy) ) {
                    srcBitmap = previewBitmap;
                    updateImageMatrix();
                    usingCropBitmap = false; useEditedCopy = false; useFinalCopy = false; usingScaledCopy = false;
                }
                if ( !needsRedraw )
                    resetCornersToBounds();
                drawSquareHandles(canvas, true);
                buttonTapped = false;
                pendingRefresh = false;
                needsRedraw = false;
            }
        }
        else if ( !buttonTapped && !pendingRefresh && !needsRedraw ) {
            drawSquareHandles(canvas, false);
        }
        else {
            updateImageMatrix();
            resetCornersToBounds();
            drawSquareHandles(canvas, false);
            buttonTapped = false;
            pendingRefresh = false;
            usingCropBitmap = false;
            needsRedraw = false;
            scaledHeight = srcBitmap.getHeight();
            scaledWidth = srcBitmap.getWidth();
        }
    }

    /**
     * Portrait layout for the running resize size, following the rules of
     * updateImageMatrixPortrait.
     */
    private void updateScaledMatrixPortrait(DimensionsState pointer){
        float imageAspect = (float) scaledWidth / scaledHeight;
        isWiderThanView = imageAspect > viewAspect;
        if ( !isWiderThanView ){
            if ( 1.0F / imageAspect > viewAspect ) {
                float widthScaled = (float) getHeight() * scaledWidth / scaledHeight;
                imageMatrix.origin.setXY( ( getWidth() - widthScaled ) / 2, getHeight() );
                imageMatrix.axisX.setXY(0, -1);
                imageMatrix.axisY.setXY(1, 0);
                displayWidth = getHeight();
                displayHeight = (int) widthScaled;
                orientation = 1;
            } else {
                float widthScaled = (float) getHeight() * scaledWidth / scaledHeight;
                imageMatrix.origin.setXY( ( getWidth() - widthScaled ) / 2, 0 );// x - centering
                imageMatrix.axisX.setXY(1, 0);
                imageMatrix.axisY.setXY(0, 1);
                displayWidth = (int) widthScaled;
                displayHeight = getHeight();
                orientation = 0;
            }
        } else {
            float heightScaled = (float) getWidth() * scaledHeight / scaledWidth;
            imageMatrix.origin.setXY( 0, ( getHeight() - heightScaled ) / 2 );// y - centering
            imageMatrix.axisX.setXY( 1, 0 );
            imageMatrix.axisY.setXY( 0, 1 );
            displayWidth = getWidth();
            displayHeight = (int) heightScaled;
            orientation = 0;
        }
    }

    private boolean findContour( boolean isRecursive ) {//searches the edge image for the document outline
        // Six horizontal and six vertical scan lines around the center are walked through the edge
        // map until they reach a non-black pixel, giving up to six hits per image side. Hits on
        // the same side that line up in threes form line segments, and one to four segments are
        // fitted into the outline. The first pass scans outward across the middle third. The retry
        // scans inward from the borders, with lines spread over the middle three fifths.
        float partWidth, partHeight;
        if ( isRecursive ) {
            partWidth = 3.0F * thumbBitmap.getWidth() / 5.0F / 6;
            partHeight = 3.0F * thumbBitmap.getHeight() / 5.0F / 6;
        }
        else {
            // For a 750-wide thumbnail the first pass spaces columns 750 / 3 / 6, about 41.7,
            // apart. Starting at 375 + 2.5 * 41.7 = 479 and stepping down with truncation gives
            // columns 479, 437, 395, 353, 311 and 269.
            partWidth = thumbBitmap.getWidth() / 3.0F / 6;
            partHeight = thumbBitmap.getHeight() / 3.0F / 6;
        }
        int[] interpolationH = new int[6];
        int[] interpolationV = new int[6];
        interpolationH[5] = (int)( thumbBitmap.getWidth() / 2 + ( 3 - 0.5f ) * partWidth );
        interpolationV[5] = (int)( thumbBitmap.getHeight() / 2 + ( 3 - 0.5f ) * partHeight );
        for (int i=4; i>=0; --i ) {
            interpolationH[i] = (int)( interpolationH[i+1] - partWidth );
            interpolationV[i] = (int)( interpolationV[i+1] - partHeight );
        }
        // left[0..5] hold hits on the left side and left[6..11] hits on the right side of each
        // scan row; top holds the top and bottom hits of each column the same way. The defaults, 0
        // and the full size, mean no hit.
        float[] left = new float[12];
        float[] top = new float[12];
        for (int i=0; i<6; ++i ){
            left[i] = 0;
            left[i+6] = thumbBitmap.getWidth();
            top[i] = 0;
            top[i+6] = thumbBitmap.getHeight();
        }
        // The retry starts near the borders, at index 2 or size - 2, and moves inward, taking the
        // outermost edge pixel. The first pass starts at the center and moves out, taking the
        // innermost.
        if ( isRecursive ) {
            for (int y=0; y<interpolationV.length; ++y ) {
                for (int x=2; x<thumbBitmap.getWidth()-1; ++x ) {
                    if ( thumbBitmap.getPixel( x, interpolationV[y] ) != Color.BLACK) {
                        left[y] = x;
                        // Setting the loop variable past its bound ends the scan after the first
                        // hit.
                        x = thumbBitmap.getWidth();
                    }
                }
            }
            for (int y=0; y<interpolationH.length; ++y ) {
                for (int x=2; x<thumbBitmap.getHeight()-1; ++x ) {
                    if ( thumbBitmap.getPixel( interpolationH[y], x ) != Color.BLACK) {
                        top[y] = x;
                        x = thumbBitmap.getHeight();
                    }
                }
            }
            for (int y=0; y<interpolationV.length; ++y ) {
                for (int x=thumbBitmap.getWidth()-2; x>1; --x ) {
                    if ( thumbBitmap.getPixel( x, interpolationV[y] ) != Color.BLACK) {
                        left[y+6] = x;
                        x = 0;
                    }
                }
            }
            for (int y=0; y<interpolationH.length; ++y ) {
                for ( int x = thumbBitmap.getHeight()-2; x>1; --x ) {
                    if ( thumbBitmap.getPixel( interpolationH[y], x ) != Color.BLACK) {
                        top[y+6] = x;
                        x = 0;
                    }
                }
            }
        }
        else {
            for (int y=0; y<interpolationV.length; ++y ) {
                for ( int x = thumbBitmap.getWidth()/2; x>1; --x ) {
                    if ( thumbBitmap.getPixel( x, interpolationV[y] ) != Color.BLACK) {
                        left[y] = x;
                        x = 0;
                    }
                }
            }
            for (int y=0; y<interpolationH.length; ++y ) {
                for (int x=thumbBitmap.getHeight()/2; x>1; --x ) {
                    if ( thumbBitmap.getPixel( interpolationH[y], x ) != Color.BLACK) {
                        top[y] = x;
                        x = 0;
                    }
                }
            }
            for (int y=0; y<interpolationV.length; ++y ) {
                for ( int x = thumbBitmap.getWidth()/2; x<thumbBitmap.getWidth(); ++x ) {
                    if ( thumbBitmap.getPixel( x, interpolationV[y] ) != Color.BLACK) {
                        left[y+6] = x;
                        x = thumbBitmap.getWidth();
                    }
                }
            }
            for (int y=0; y<interpolationH.length; ++y ) {
                for ( int x = thumbBitmap.getHeight()/2; x<thumbBitmap.getHeight(); ++x ) {
                    if ( thumbBitmap.getPixel( interpolationH[y], x ) != Color.BLACK) {
                        top[y+6] = x;
                        x = thumbBitmap.getHeight();
                    }
                }
            }
        }
        // Waypoints run clockwise on screen: left side bottom to top, top left to right, right
        // side top to bottom, bottom right to left. Missed hits are skipped, and boundsLimit
        // counts the points kept per side.
        Vector2F[] wayPoints = new Vector2F[24];
        int[] allPoints = new int[8];
        int segmentCount = 0;
        int pointCount = 0;
        int[] boundsLimit = new int[4];
        // boundsLimit starts at six per side, and each skipped point lowers its side's count. The
        // prefix sums below turn the counts into index limits, such as 6, 12, 18 and 24 when every
        // hit is found.
        for (int i=0; i<4; ++i ) boundsLimit[i] += 6;
        for (int y=5; y>=0; --y) {
            if (left[y] != 0) {
                wayPoints[pointCount] = new Vector2F( left[y], interpolationV[y] );
            }
            else {
                --pointCount;
                --boundsLimit[0];
            }
            ++pointCount;
        }
        for (int y=0; y<6; ++y) {
            if (top[y] != 0) {
                wayPoints[pointCount] = new Vector2F( interpolationH[y], top[y] );
            }
            else {
                --pointCount;
                --boundsLimit[1];
            }
            ++pointCount;
        }
        for (int y=0; y<6; ++y) {
            if (left[y+6] != thumbBitmap.getWidth() ) {
                wayPoints[pointCount] = new Vector2F( left[y+6], interpolationV[y] );
            }
            else {
                --pointCount;
                --boundsLimit[2];
            }
            ++pointCount;
        }
        for (int y=5; y>=0; --y) {
            if (top[y+6] != thumbBitmap.getHeight() ) {
                wayPoints[pointCount] = new Vector2F( interpolationH[y], top[y+6] );
            }
            else {
                --pointCount;
                --boundsLimit[3];
            }
            ++pointCount;
        }
        for (int i=1; i<4; ++i ) boundsLimit[i] += boundsLimit[i-1];
        // search for line segments (necessary condition is three consequent collinear points)
        Vector2F segmentA = new Vector2F();
        Vector2F segmentB = new Vector2F();
        boolean sameSide = true;
        // Three consecutive waypoints form a segment when each step is longer than 1 in Manhattan
        // length and the squared sine of their bend is under 0.015, a bend of about 7 degrees.
        for (int i=0; i<pointCount-2; ++i ) {
            segmentA.copyFrom( wayPoints[i+1].minusVector( wayPoints[i] ) );
            segmentB.copyFrom( wayPoints[i+2].minusVector( wayPoints[i+1] ) );
            if ( segmentA.manhattanLength() > 1.0F && segmentB.manhattanLength() > 1.0F
                    && wayPoints[i+2].minusVector( wayPoints[i] ).manhattanLength() > 1.0F
                    && Math.pow( segmentA.crossWith( segmentB ), 2.0 ) / ( segmentA.lengthSquared() * segmentB.lengthSquared() ) < 0.015F ) {
                // A new triple extends a known segment's end to the triple's last point when it is
                // nearly parallel to that segment (squared sine under 0.02), starts close to its
                // line, and lies on the same image side. Otherwise it becomes a new segment, up to
                // four.
                if ( segmentCount != 0 ) {
                    Vector2F direction = new Vector2F();
                    boolean isNewSegment = false;
                    for (int j=0; j+1<segmentCount; j+=2 ) {
                        direction.copyFrom( wayPoints[allPoints[j]].minusVector( wayPoints[allPoints[j+1]] ) );
                        if ( Math.pow( direction.crossWith( segmentA ), 2.0 ) / ( direction.lengthSquared() * segmentA.lengthSquared() ) < 0.02F ) {
                            // check if segmentA origin lies on the known segment
                            Vector2F offset = new Vector2F();
                            offset.copyFrom( wayPoints[allPoints[j]].minusVector( wayPoints[i] ) );
                            if ( Math.pow( direction.crossWith( offset ), 2.0 ) / ( direction.lengthSquared() * segmentA.lengthSquared() ) < 0.0075F ) {
                                // only extend segments lying on the same side of the image
                                int thisSegment = i + 3;
                                // thisSegment is compared with the cumulative side limits to find
                                // which side the triple belongs to. On the first side any match
                                // counts as the same side.
                                if ( thisSegment - boundsLimit[0] <= 0 )
                                    sameSide = true;
                                else if ( thisSegment - boundsLimit[1] <= 0 )
                                    sameSide = boundsLimit[0] <= allPoints[j] && allPoints[j] < boundsLimit[1];
                                else if ( thisSegment - boundsLimit[2] <= 0 )
                                    sameSide = boundsLimit[1] <= allPoints[j] && allPoints[j] < boundsLimit[2];
                                else if ( thisSegment - boundsLimit[3] <= 0 )
                                    sameSide = boundsLimit[2] <= allPoints[j] && allPoints[j] < boundsLimit[3];
                                if ( sameSide ) {
                                    ++j;
                                    allPoints[j] = i+2;
                                }
                                // Setting j past segmentCount stops the search after the first
                                // matching segment.
                                j = segmentCount + 10;
                                isNewSegment = false;
                            }
                            else isNewSegment = true;
                        }
                        else isNewSegment = true;
                    }
                    if ( isNewSegment && segmentCount <= 6 ) {
                        allPoints[segmentCount++] = i;
                        allPoints[segmentCount++] = i+2;
                    }
                }
                else {
                    allPoints[segmentCount++] = i;
                    allPoints[segmentCount++] = i+2;
                }
                // Skips the triple's points, so the next triple starts after the current one's
                // last point.
                i += 2;
            }
        }
        // Segment endpoints go from thumbnail pixels to displayed-image pixels and then to view
        // coordinates: x becomes x / thumbWidth * imageDisplayWidth + origin.x. So x 375 of a
        // 750-wide thumbnail on a 1080-wide display at origin 0 becomes 540.
        for (int i=0; i<segmentCount; i+=2 ){
            wayPoints[allPoints[i]].setXY( wayPoints[allPoints[i]].x / thumbBitmap.getWidth() * getWidth(), wayPoints[allPoints[i]].y / thumbBitmap.getHeight() * getHeight() );
            wayPoints[allPoints[i+1]].setXY( wayPoints[allPoints[i+1]].x / thumbBitmap.getWidth() * getWidth(), wayPoints[allPoints[i+1]].y / thumbBitmap.getHeight() * getHeight() );
            wayPoints[allPoints[i]].scaleAxes( (float)imageDisplayWidth / getWidth(), (float)imageDisplayHeight / getHeight() );
            wayPoints[allPoints[i]].addVector( screenMatrix.origin );
            wayPoints[allPoints[i+1]].scaleAxes( (float)imageDisplayWidth / getWidth(), (float)imageDisplayHeight / getHeight() );
            wayPoints[allPoints[i+1]].addVector( screenMatrix.origin );
        }
        // segmentCount holds two indices per segment. Zero or one segment retries with the inward
        // scan. Two or three segments try the inward scan first and fit the lines found here only
        // if it fails. Four segments are fitted directly, with the retry as fallback. The retry
        // never recurses again and returns false for fewer than four segments.
        switch ( segmentCount ) {
            case 0:
                if ( !isRecursive )
                    return findContour( true );
                break;
            case 2:
                if ( !isRecursive )
                    return findContour( true );
                break;
            case 4:
                return !isRecursive ? ( findContour( true ) ? true :
                        fitToTwoLines( wayPoints[allPoints[0]], wayPoints[allPoints[1]], wayPoints[allPoints[2]], wayPoints[allPoints[3]] ) ) : false;
            case 6:
                return !isRecursive ? ( findContour( true ) ? true :
                        fitToThreeLines( wayPoints[allPoints[0]], wayPoints[allPoints[1]], wayPoints[allPoints[2]], wayPoints[allPoints[3]],
                                wayPoints[allPoints[4]], wayPoints[allPoints[5]] ) ) : false;
            case 8:
                return fitToFourLines( wayPoints[allPoints[0]], wayPoints[allPoints[1]], wayPoints[allPoints[2]], wayPoints[allPoints[3]],
                        wayPoints[allPoints[4]], wayPoints[allPoints[5]], wayPoints[allPoints[6]], wayPoints[allPoints[7]] ) ? true :
                                ( !isRecursive ? findContour( true ) : false );
            default:
                break;
        }
        return false;
    }

    /**
     * Moves the outline in perspective mode for one slot. A corner slot moves its corner by
     * mixFactor of the finger's movement since the last event, clamps it into the displayed image
     * and sets the bound flags; an edge slot goes to moveEdge. The outline color is then
     * re-checked and the touch stored as the next start.
     */
    private void movePerspective(float touchX, float touchY, DimensionsState pointer ) {
        pointer.pointB.setXY(touchX - pointer.pointA.x, touchY - pointer.pointA.y);
        if (pointer.scaling) {
            cornerPoints[pointer.stepIndex].addVector(pointer.pointB.scaleBy(mixFactor));
            screenMatrix.projectInto(cornerPoints[pointer.stepIndex], tmpPoint);
            if (tmpPoint.x < 0) {
                pointer.boundLeft = true;
                tmpPoint.x = 0;
            } else if (tmpPoint.x > imageDisplayWidth) {
                pointer.boundLeft = true;
                tmpPoint.x = imageDisplayWidth;
            } else
                pointer.boundLeft = false;
            if (tmpPoint.y < 0) {
                pointer.boundTop = true;
                tmpPoint.y = 0;
            } else if (tmpPoint.y > imageDisplayHeight) {
                pointer.boundTop = true;
                tmpPoint.y = imageDisplayHeight;
            } else
                pointer.boundTop = false;
            screenMatrix.linearIntoFromOrigin(tmpPoint, cornerPoints[pointer.stepIndex]);
        } else
            moveEdge(pointer);
        updateLoopColor(); // set line color depending on structural validity
        pointer.pointA.setXY(touchX, touchY);
        invalidate();
    }

    /**
     * Draws a magnifier for every slot that is dragging a corner. It is centered on that corner in
     * image-relative coordinates and sampled from the full-size srcBitmap.
     */
    private void drawMagnifier( Canvas canvas ) {
        for ( int k = 0; k < touchPointers.length; ++k ) {
            if ( touchPointers[ k ].dragging && touchPointers[ k ].enabled && touchPointers[ k ].scaling && srcBitmap != null ) {
                drawZoom( srcBitmap, cornerPoints[ touchPointers[ k ].stepIndex ].minusVector( screenMatrix.origin ), canvas, 0, blurRadius );
            }
        }
    }

    /**
     * Moves the axis-aligned rectangle. A corner drag shifts the corner by the full finger
     * movement, clamps it into the image, and copies its x and y to the two neighbors so the shape
     * stays a rectangle. An edge drag goes to moveCropEdge.
     */
    private void moveCrop( float touchX, float touchY, DimensionsState pointer ) {
        pointer.pointB.setXY(touchX - pointer.pointA.x, touchY - pointer.pointA.y);
        if ( pointer.scaling ) {
            cornerPoints[ pointer.stepIndex ].addVector( pointer.pointB );
            tmpPoint.copyFrom( screenMatrix.projectFromTemp( cornerPoints[ pointer.stepIndex ] ) );
            if ( tmpPoint.x < 0 ) {
                pointer.boundLeft = true;
                tmpPoint.x = 0;
            }
            else if ( tmpPoint.x > imageDisplayWidth ) {
                pointer.boundLeft = true;
                tmpPoint.x = imageDisplayWidth;
            }
            else pointer.boundLeft = false;
            if ( tmpPoint.y < 0 ) {
                pointer.boundTop = true;
                tmpPoint.y = 0;
            }
            else if ( tmpPoint.y > imageDisplayHeight ) {
                pointer.boundTop = true;
                tmpPoint.y = imageDisplayHeight;
            }
            else pointer.boundTop = false;
            cornerPoints[ pointer.stepIndex ].copyFrom( screenMatrix.linearFromOrigin( tmpPoint ) );
            // Corner 0 shares its y with corner 1 and its x with corner 3. Each case pairs the
            // dragged corner with the corners on its horizontal and vertical edges.
            if ( pointer.stepIndex == 0 ) {
                cornerPoints[ 1 ].y = cornerPoints[ 0 ].y;
                cornerPoints[ 3 ].x = cornerPoints[ 0 ].x;
            }
            else if ( pointer.stepIndex == 1 ) {
                cornerPoints[ 0 ].y = cornerPoints[ 1 ].y;
                cornerPoints[ 2 ].x = cornerPoints[ 1 ].x;
            }
            else if ( pointer.stepIndex == 2 ) {
                cornerPoints[ 3 ].y = cornerPoints[ 2 ].y;
                cornerPoints[ 1 ].x = cornerPoints[ 2 ].x;
            }
            else {
                cornerPoints[ 2 ].y = cornerPoints[ 3 ].y;
                cornerPoints[ 0 ].x = cornerPoints[ 3 ].x;
            }
        }
        else moveCropEdge( pointer );
        pointer.pointA.setXY( touchX, touchY );
        invalidate();
    }

    /**
     * Round-handle version of the outline, used for free four-corner editing: circles at the
     * corners and midpoints, a translucent center circle, and the outside of the outline dimmed.
     * The dimming clip remains on the canvas, which is why the magnifier path wraps this call in
     * save and restore.
     */
    private void drawRoundHandles( Canvas canvas ) {
        cornerPoints[0].lerpInto( cornerPoints[1], 0.5F, midPoints[0] );
        cornerPoints[1].lerpInto( cornerPoints[2], 0.5F, midPoints[1] );
        cornerPoints[2].lerpInto( cornerPoints[3], 0.5F, midPoints[2] );
        cornerPoints[3].lerpInto( cornerPoints[0], 0.5F, midPoints[3] );
        canvas.drawLine( cornerPoints[0].x, cornerPoints[0].y, cornerPoints[1].x, cornerPoints[1].y, linePaint );
        canvas.drawLine( cornerPoints[1].x, cornerPoints[1].y, cornerPoints[2].x, cornerPoints[2].y, linePaint );
        canvas.drawLine( cornerPoints[2].x, cornerPoints[2].y, cornerPoints[3].x, cornerPoints[3].y, linePaint );
        canvas.drawLine( cornerPoints[3].x, cornerPoints[3].y, cornerPoints[0].x, cornerPoints[0].y, linePaint );
        canvas.drawCircle( cornerPoints[0].x, cornerPoints[0].y, handleSize, handlePaint );
        canvas.drawCircle( cornerPoints[1].x, cornerPoints[1].y, handleSize, handlePaint );
        canvas.drawCircle( cornerPoints[2].x, cornerPoints[2].y, handleSize, handlePaint );
        canvas.drawCircle( cornerPoints[3].x, cornerPoints[3].y, handleSize, handlePaint );
        canvas.drawCircle( midPoints[0].x, midPoints[0].y, handleSize, handlePaint );
        canvas.drawCircle( midPoints[1].x, midPoints[1].y, handleSize, handlePaint );
        canvas.drawCircle( midPoints[2].x, midPoints[2].y, handleSize, handlePaint );
        canvas.drawCircle( midPoints[3].x, midPoints[3].y, handleSize, handlePaint );
        canvas.drawCircle( cornerPoints[0].x, cornerPoints[0].y, strokeSize, fillPaint );
        canvas.drawCircle( cornerPoints[1].x, cornerPoints[1].y, strokeSize, fillPaint );
        canvas.drawCircle( cornerPoints[2].x, cornerPoints[2].y, strokeSize, fillPaint );
        canvas.drawCircle( cornerPoints[3].x, cornerPoints[3].y, strokeSize, fillPaint );
        canvas.drawCircle( midPoints[0].x, midPoints[0].y, strokeSize, fillPaint );
        canvas.drawCircle( midPoints[1].x, midPoints[1].y, strokeSize, fillPaint );
        canvas.drawCircle( midPoints[2].x, midPoints[2].y, strokeSize, fillPaint );
        canvas.drawCircle( midPoints[3].x, midPoints[3].y, strokeSize, fillPaint );
        //draw center handle
        centerPoint.setXY((cornerPoints[0].x + cornerPoints[1].x + cornerPoints[2].x + cornerPoints[3].x)/4, (cornerPoints[0].y + cornerPoints[1].y + cornerPoints[2].y + cornerPoints[3].y)/4);
        canvas.drawCircle(centerPoint.x, centerPoint.y, centerHandleRadius * 0.75F, handlePaint);
        clipPath.reset();
        clipPath.moveTo(cornerPoints[0].x, cornerPoints[0].y);
        clipPath.lineTo(cornerPoints[1].x, cornerPoints[1].y);
        clipPath.lineTo(cornerPoints[2].x, cornerPoints[2].y);
        clipPath.lineTo(cornerPoints[3].x, cornerPoints[3].y);
        clipPath.close();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawPaint( dimPaint );
    }

    private void resizeImage( float touchX, float touchY, DimensionsState pointer ) {//changes the image proportions while keeping its area
        // An edited or filtered copy becomes the source, so the resize keeps those edits.
        if ( useEditedCopy || usingScaledCopy ) {
            srcBitmap = previewBitmap;
            useEditedCopy = false;
            usingScaledCopy = false;
        }
        // Dragging an edge changes one side of the running size in proportion to the movement over
        // the displayed size. The other side is recomputed so the pixel count of srcBitmap stays
        // the same. With a 3000 by 4000 bitmap shown 1440 high, dragging the top edge 144 pixels
        // up gives a height of 1.1 * 4000 = 4400 and a width of 12000000 / 4400 = 2727.
        pointer.pointB.setXY( touchX - pointer.pointA.x, touchY - pointer.pointA.y );
        switch ( pointer.pointerIndex ) {
            case 0:
                // Beyond a 6 to 1 ratio, only drags that move back toward a squarer shape are
                // accepted. Others stop here with the small-image toast, shown once until a resize
                // succeeds again.
                if ( scaledWidth > scaledHeight * 6.0F ) {
                    if ( pointer.pointB.y < 0 ) {
                        scaledHeight = (int) ( ( 1.0F - pointer.pointB.y / imageDisplayHeight ) * scaledHeight );
                        scaledWidth = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledHeight;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                if ( scaledHeight > 6.0F * scaledWidth ) {
                    if ( pointer.pointB.y > 0 ) {
                        scaledHeight = (int) ( ( 1.0F - pointer.pointB.y / imageDisplayHeight ) * scaledHeight );
                        scaledWidth = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledHeight;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                scaledHeight = (int) ( ( 1.0F - pointer.pointB.y / imageDisplayHeight ) * scaledHeight );
                scaledWidth = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledHeight;
                break;
            case 1:
                if ( scaledHeight > scaledWidth * 6.0F ) {
                    if ( pointer.pointB.x > 0 ) {
                        scaledWidth = (int) ( ( pointer.pointB.x / imageDisplayWidth + 1.0F ) * scaledWidth );
                        scaledHeight = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledWidth;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                if ( scaledWidth > 6.0F * scaledHeight ) {
                    if ( pointer.pointB.x < 0 ) {
                        scaledWidth = (int) ( ( pointer.pointB.x / imageDisplayWidth + 1.0F ) * scaledWidth );
                        scaledHeight = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledWidth;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                scaledWidth = (int) ( ( pointer.pointB.x / imageDisplayWidth + 1.0F ) * scaledWidth );
                scaledHeight = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledWidth;
                break;
            case 2:
                if ( scaledWidth > scaledHeight * 6.0F ) {
                    if ( pointer.pointB.y > 0 ) {
                        scaledHeight = (int) ( ( pointer.pointB.y / imageDisplayHeight + 1.0F ) * scaledHeight );
                        scaledWidth = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledHeight;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                if ( scaledHeight > 6.0F * scaledWidth ) {
                    if ( pointer.pointB.y < 0 ) {
                        scaledHeight = (int) ( ( pointer.pointB.y / imageDisplayHeight + 1.0F ) * scaledHeight );
                        scaledWidth = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledHeight;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                scaledHeight = (int) ( ( pointer.pointB.y / imageDisplayHeight + 1.0F ) * scaledHeight );
                scaledWidth = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledHeight;
                break;
            case 3:
                if ( scaledHeight > scaledWidth * 6.0F ) {
                    if ( pointer.pointB.x < 0 ) {
                        scaledWidth = (int) ( ( 1.0F - pointer.pointB.x / imageDisplayWidth ) * scaledWidth );
                        scaledHeight = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledWidth;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                if ( scaledWidth > 6.0F * scaledHeight ) {
                    if ( pointer.pointB.x > 0 ) {
                        scaledWidth = (int) ( ( 1.0F - pointer.pointB.x / imageDisplayWidth ) * scaledWidth );
                        scaledHeight = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledWidth;
                        smallImageWarned = true;
                        break;
                    }
                    if ( smallImageWarned ) {
                        showMessage( getContext().getString(R.string.messageSmallImage) );
                        smallImageWarned = false;
                    }
                    return;
                }
                scaledWidth = (int) ( ( 1.0F - pointer.pointB.x / imageDisplayWidth ) * scaledWidth );
                scaledHeight = srcBitmap.getWidth() * srcBitmap.getHeight() / scaledWidth;
                break;
            default:
                break;
        }
        if ( MainScreen.screenOrientation == 0 )
            updateScaledMatrixPortrait( pointer );
        else
            updateScaledMatrixLandscape( pointer );
        updateScreenMatrix(); // Recalculate the matrix
        resetCornersToBounds();
        // While the finger is down only a fifth-size preview is built, so moves stay fast: 2727 by
        // 4400 gives 545 by 880. ACTION_UP builds the full-size result.
        previewBitmap = Bitmap.createScaledBitmap(srcBitmap, scaledWidth/5, scaledHeight/5, false);
        if (previewView.getVisibility() == VISIBLE)
            previewView.setVisibility(INVISIBLE);
        pointer.pointA.setXY( touchX, touchY );
        // These flags make onDraw draw the preview stretched, mark the image for saving, and tell
        // ACTION_UP to finish the resize.
        usingCropBitmap = true;
        needsSave = true;
        needsRender = true;
        hasPreview = true;
        invalidate();
    }

    /**
     * Finds the largest texture side once per image. Without a current GL context, glGetIntegerv
     * leaves 0, so the EGL configurations are queried for their largest pbuffer width instead,
     * with 2048 as the minimum. The result feeds computeDisplayRatio.
     */
    public static void queryMaxTextureSize(){
        if (!glInfoReady) {
            int[] maxSize = new int[1];// check the maximum texture size
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            maxTexWidth = maxSize[0];
            maxTexHeight = maxSize[0];
            if (maxTexWidth == 0) {// no current GL context, query the EGL configurations instead
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );
                egl.eglInitialize( display, new int[2] );
                int[] totalConfigurations = new int[1];
                egl.eglGetConfigs( display, null, 0, totalConfigurations );
                EGLConfig[] configurations = new EGLConfig[totalConfigurations[0]];
                egl.eglGetConfigs( display, configurations, totalConfigurations[0], totalConfigurations );
                int[] properValue = new int[1];
                int maxWidth = 0;
                for (int i = 0; i < totalConfigurations[0]; ++i ) {
                    egl.eglGetConfigAttrib( display, configurations[i], EGL10.EGL_MAX_PBUFFER_WIDTH, properValue );
                    if (maxWidth < properValue[0])
                        maxWidth = properValue[0];
                }
                // The display is terminated again after the query.
                egl.eglTerminate( display );
                maxTexWidth = Math.max( maxWidth, 2048);
                maxTexHeight = maxTexWidth;
            }
            if ( maxTexWidth == 0 ){
                maxTexWidth = 32000;
                maxTexHeight = 32000;
            }
            glInfoReady = true;
        }
    }

    /**
     * Recolors the outline paints and restores their alphas, because setColor also replaces the
     * alpha channel: lines and fill stay opaque, handles at 120.
     */
    private void setColorForPaint(int color){
        fillPaint.setColor(color);
        linePaint.setAlpha(255);
        linePaint.setColor(color);
        linePaint.setAlpha(255);
        handlePaint.setColor(color);
        handlePaint.setAlpha(120);
    }

    /**
     * Starts ResetRectAnimator with this view on a new thread.
     */
    final void startWorker() {
        new Thread( new ResetRectAnimator( this ) ).start();
    }

    /**
     * Clamps the corners into 0 to displayWidth and 0 to displayHeight, the image extent in the
     * imageMatrix coordinates used by the rotate methods.
     */
    private void clampToDisplay() {
        for (int i = 0; i < 4; i++) {
            if (cornerPoints[i].x < 0.0F) {
                cornerPoints[i].x = 0.0F;
            } else if (cornerPoints[i].x > displayWidth) {
                cornerPoints[i].x = displayWidth;
            }
            if (cornerPoints[i].y < 0.0F) {
                cornerPoints[i].y = 0.0F;
            } else if (cornerPoints[i].y > displayHeight) {
                cornerPoints[i].y = displayHeight;
            }
        }
    }

    /**
     * Relabels the corners by one step: corner 0 takes corner 1's position, and corner 3 takes the
     * old corner 0's. rotateImage applies it once per quarter step.
     */
    private void rotateCornersLeft() {
        Vector2F first = new Vector2F(cornerPoints[0]);
        cornerPoints[0].copyFrom(cornerPoints[1]);
        cornerPoints[1].copyFrom(cornerPoints[2]);
        cornerPoints[2].copyFrom(cornerPoints[3]);
        cornerPoints[3].copyFrom(first);
    }

    /**
     * Opposite relabeling: corner 0 takes the old corner 3's position, and each other corner takes
     * the position of the one before it.
     */
    private void rotateCornersRight() {
        Vector2F last = new Vector2F(cornerPoints[3]);
        cornerPoints[3].copyFrom(cornerPoints[2]);
        cornerPoints[2].copyFrom(cornerPoints[1]);
        cornerPoints[1].copyFrom(cornerPoints[0]);
        cornerPoints[0].copyFrom(last);
    }

    /**
     * Rotates the layout for a landscape screen. The corners go into imageMatrix coordinates and
     * are clamped. A new imageMatrix is chosen by the current orientation (0 to 3), with axes a
     * quarter turn apart. projectScaledInto maps the corners back, scaling each axis by the new
     * size over the old display size, and displayWidth and displayHeight are updated to the new
     * extent.
     */
    private void rotateMatrixLandscape() {
        int i = 0;
        for (int j = 0; j < 4; j++) {
            imageMatrix.projectInto(cornerPoints[j], cornerPoints[j]);
        }
        clampToDisplay();
        switch (orientation) {
            // Orientation 0 turns to an axisX pointing up from the left edge, with the image
            // filling the width. A 4000 by 3000 bitmap in a 1920-wide view is 1440 high, so the
            // corners are stretched by 1440 over the old displayWidth.
            case 0: {
                float scaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                imageMatrix.origin.setXY(0.0F, (getHeight() + scaled) / 2.0F);
                imageMatrix.axisX.setXY(0.0F, -1.0F);
                imageMatrix.axisY.setXY(1.0F, 0.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], scaled / displayWidth, getWidth() / displayHeight);
                }
                displayWidth = (int) scaled;
                displayHeight = getWidth();
                break;
            }
            case 1: {
                if (isWiderThanView) {
                    float scaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                    imageMatrix.origin.setXY(getWidth(), (getHeight() + scaled) / 2.0F);
                    imageMatrix.axisX.setXY(-1.0F, 0.0F);
                    imageMatrix.axisY.setXY(0.0F, -1.0F);
                    imageMatrix.refreshTemp();
                    for (; i < 4; i++) {
                        imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], getWidth() / displayWidth, scaled / displayHeight);
                    }
                    displayWidth = getWidth();
                    displayHeight = (int) scaled;
                    break;
                }
                float scaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                imageMatrix.origin.setXY((getWidth() + scaled) / 2.0F, getHeight());
                imageMatrix.axisX.setXY(-1.0F, 0.0F);
                imageMatrix.axisY.setXY(0.0F, -1.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], scaled / displayWidth, getHeight() / displayHeight);
                }
                displayWidth = (int) scaled;
                displayHeight = getHeight();
                break;
            }
            case 2: {
                float scaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                imageMatrix.origin.setXY(getWidth(), (getHeight() - scaled) / 2.0F);
                imageMatrix.axisX.setXY(0.0F, 1.0F);
                imageMatrix.axisY.setXY(-1.0F, 0.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], scaled / displayWidth, getWidth() / displayHeight);
                }
                displayWidth = (int) scaled;
                displayHeight = getWidth();
                break;
            }
            case 3: {
                if (isWiderThanView) {
                    float scaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                    imageMatrix.origin.setXY(0.0F, (getHeight() - scaled) / 2.0F);
                    imageMatrix.axisX.setXY(1.0F, 0.0F);
                    imageMatrix.axisY.setXY(0.0F, 1.0F);
                    imageMatrix.refreshTemp();
                    for (; i < 4; i++) {
                        imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], getWidth() / displayWidth, scaled / displayHeight);
                    }
                    displayWidth = getWidth();
                    displayHeight = (int) scaled;
                    break;
                }
                float scaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                imageMatrix.origin.setXY((getWidth() - scaled) / 2.0F, 0.0F);
                imageMatrix.axisX.setXY(1.0F, 0.0F);
                imageMatrix.axisY.setXY(0.0F, 1.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], scaled / displayWidth, getHeight() / displayHeight);
                }
                displayWidth = (int) scaled;
                displayHeight = getHeight();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Portrait counterpart of rotateMatrixLandscape. It chooses the new imageMatrix from
     * orientation and isWiderThanView and rescales the corners to the new display size.
     */
    private void rotateMatrixPortrait() {
        int i = 0;
        for (int j = 0; j < 4; j++) {
            imageMatrix.projectInto(cornerPoints[j], cornerPoints[j]);
        }
        clampToDisplay();
        switch (orientation) {
            case 0: {
                float scaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                imageMatrix.origin.setXY((getWidth() - scaled) / 2.0F, getHeight());
                imageMatrix.axisX.setXY(0.0F, -1.0F);
                imageMatrix.axisY.setXY(1.0F, 0.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], getHeight() / displayWidth, scaled / displayHeight);
                }
                displayWidth = getHeight();
                displayHeight = (int) scaled;
                break;
            }
            case 1: {
                if (!isWiderThanView) {
                    float scaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                    imageMatrix.origin.setXY((getWidth() + scaled) / 2.0F, getHeight());
                    imageMatrix.axisX.setXY(-1.0F, 0.0F);
                    imageMatrix.axisY.setXY(0.0F, -1.0F);
                    imageMatrix.refreshTemp();
                    for (; i < 4; i++) {
                        imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], scaled / displayWidth, getHeight() / displayHeight);
                    }
                    displayWidth = (int) scaled;
                    displayHeight = getHeight();
                    break;
                }
                float scaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                imageMatrix.origin.setXY(getWidth(), (getHeight() + scaled) / 2.0F);
                imageMatrix.axisX.setXY(-1.0F, 0.0F);
                imageMatrix.axisY.setXY(0.0F, -1.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], getWidth() / displayWidth, scaled / displayHeight);
                }
                displayWidth = getWidth();
                displayHeight = (int) scaled;
                break;
            }
            case 2: {
                float scaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                imageMatrix.origin.setXY((getWidth() + scaled) / 2.0F, 0.0F);
                imageMatrix.axisX.setXY(0.0F, 1.0F);
                imageMatrix.axisY.setXY(-1.0F, 0.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], getHeight() / displayWidth, scaled / displayHeight);
                }
                displayWidth = getHeight();
                displayHeight = (int) scaled;
                break;
            }
            case 3: {
                if (!isWiderThanView) {
                    float scaled = (float) getHeight() * srcBitmap.getWidth() / srcBitmap.getHeight();
                    imageMatrix.origin.setXY((getWidth() - scaled) / 2.0F, 0.0F);
                    imageMatrix.axisX.setXY(1.0F, 0.0F);
                    imageMatrix.axisY.setXY(0.0F, 1.0F);
                    imageMatrix.refreshTemp();
                    for (; i < 4; i++) {
                        imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], scaled / displayWidth, getHeight() / displayHeight);
                    }
                    displayWidth = (int) scaled;
                    displayHeight = getHeight();
                    break;
                }
                float scaled = (float) getWidth() * srcBitmap.getHeight() / srcBitmap.getWidth();
                imageMatrix.origin.setXY(0.0F, (getHeight() - scaled) / 2.0F);
                imageMatrix.axisX.setXY(1.0F, 0.0F);
                imageMatrix.axisY.setXY(0.0F, 1.0F);
                imageMatrix.refreshTemp();
                for (; i < 4; i++) {
                    imageMatrix.projectScaledInto(cornerPoints[i], cornerPoints[i], getWidth() / displayWidth, scaled / displayHeight);
                }
                displayWidth = getWidth();
                displayHeight = (int) scaled;
                break;
            }
            default:
                break;
        }
    }

    private void prepareScripts() {//Prepares all renderscript scripts
        // In perspective mode loadThumbnail runs detection right away, and applySobelToThumbnail
        // creates the grayscale and Sobel scripts; other modes create them here. The remaining
        // scripts are always loaded. correctPerspective needs perspectiveScript, so setupView must
        // have run before applyCrop.
        if (editMode == 1) {
            loadThumbnail(true);
        } else {
            floatBuilder = new Type.Builder(renderScript, Element.F32(renderScript));
            floatBuilder.setMipmaps(false);
            grayscaleScript = new GrayscaleScript(renderScript, getResources(), R.raw.grayscale);
            sobelScript = new ImageBlendScript(renderScript, getResources(), R.raw.sobeloperator);
        }
        perspectiveScript = new DoubleParamsScript(renderScript, getResources(), R.raw.imageconversion);
        perspectiveParallScript = new Double2ParamsScript(renderScript, getResources(), R.raw.imageconversionparall);
        blackWhiteScript = new ImageConvertScript(renderScript, getResources(), R.raw.blackwhitefilter);
        sobelFilterScript = new ImageFilterScript(renderScript, getResources(), R.raw.sobeloperatorforfilters);
        grayFilterScript = new GrayscaleFilterScript(renderScript, getResources(), R.raw.grayscaleforfilters);
    }

    public void resetState(){//initialization of all crop mode values
        cropApplied = false;
        isCropMode = true;
        isScaleToggle = true;
        pendingRefresh = false;
        buttonTapped = false;
        needsRedraw = false;
        autoFit = true;
        usingCropBitmap = false;
        isPanning = false;
        useEditedCopy = false;
        usingScaledCopy = false;
        useFinalCopy = false;
        isCanvasReady = false;
        needsSave = true;
        if ( !isLoopValid ) {
            setColorForPaint( accentColor );
            isLoopValid = true;
        }
        showOriginal = true;
        scaledWidth = 0;
        scaledHeight = 0;
        orientation = 0;
        contrastScale = 1.0f;
        brightnessShift = 0;
        smallImageWarned = true;
        EditModeView.rotatedNinety = false;
        // The shared rotation matrix returns to -90 degrees for the next rotateImage.
        MainScreen.rotationMatrix.setRotate(-90);
        needsRender = false;
        canvasForBitmap = null;
        isDragging = false;
        isPreviewing = false;
        isScaled = false;
        // Clearing hasThumbnail makes the next detection or rotation load a fresh edge map for the
        // new image.
        hasThumbnail = false;
        hasPreview = false;
    }

    public void setContrast( int value ){//updates contrast of the color filter
        // The slider value v maps to a channel multiplier of (v - 25) / 25 above 50 and v / 50 up
        // to 50, so 0 gives 0, 50 gives 1 and 100 gives 3. The offset (v - 50) * 3 is subtracted
        // from every channel. At v 75 the multiplier is 2 and the offset 75, so with brightness at
        // its default a channel value of 100 becomes 200 - 75 = 125.
        if (value > 50) {
            contrastScale = (value - 25.0F) / 25.0F;
            brightnessOffset = (value - 50) * 3;
        }
        else {
            contrastScale = value / 50.0F;
            brightnessOffset = (value - 50) * 3;
        }
        // The rows scale red, green and blue by contrastScale and add the brightness term in 0 to
        // 255 units; alpha passes through.
        colorMatrix.set(new float[] { contrastScale, 0, 0, 0, brightnessShift-brightnessOffset,
                0, contrastScale, 0, 0, brightnessShift-brightnessOffset,
                0, 0, contrastScale, 0, brightnessShift-brightnessOffset,
                0, 0, 0, 1.0f, 0 });
        filterPaint.setColorFilter( new ColorMatrixColorFilter( colorMatrix ) );
        // When this view is shown it redraws through filterPaint with the preview widget hidden;
        // otherwise the pager's current page redraws.
        if (getVisibility() == View.VISIBLE) {
            if (previewView.getVisibility() == View.VISIBLE)
                previewView.setVisibility(View.INVISIBLE);
            invalidate();
        }
        else ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).invalidate();
    }

    public void drawZoom(Bitmap image, Vector2F clickPos, Canvas canvas, int angle, float scaleFactor){//Draws the magnified area around a point
        float heightRatio = (float) image.getHeight() / imageDisplayHeight;//how many times is bitmap greater than shown preview
        float widthRatio = (float) image.getWidth() / imageDisplayWidth;
        // The source window is cropRect's size divided by scaleFactor, in displayed pixels,
        // converted to bitmap pixels and centered on clickPos. With a 200-wide cropRect,
        // scaleFactor 3 and a width ratio of 4, the window is about 266 bitmap pixels wide. So 200
        // view pixels show about 67 displayed pixels, a threefold magnification.
        int cropLeft = (int)( clickPos.x * widthRatio - cropRect.width() / 2 * widthRatio / scaleFactor );
        int cropTop = (int)( clickPos.y * heightRatio - cropRect.height() / 2 * heightRatio / scaleFactor );
        int cropBottom = (int)( heightRatio * ( cropRect.height() / 2 ) / scaleFactor + clickPos.y * heightRatio );
        int cropRight = (int)( widthRatio * ( cropRect.width() / 2 ) / scaleFactor + clickPos.x * widthRatio );
        ocrOffset.setXY(0, 0);
        // Nothing is drawn when the window is empty, or not smaller than the bitmap, in either
        // direction.
        if (cropRight - cropLeft < image.getWidth() && cropRight - cropLeft > 0
                && cropBottom - cropTop < image.getHeight() && cropBottom - cropTop > 0) {
            // A window past the left edge is shifted right into the bitmap, and the crosshair
            // moves left by the same share of cropRect. 40 bitmap pixels out of 266 move it about
            // 30 view pixels.
            if (cropLeft < 0) {//shift the area inside the bitmap and move the guide lines instead
                ocrOffset.addXY( (float) cropLeft * cropRect.width() / ( cropRight - cropLeft ), 0 );
                cropRight += -cropLeft;
                cropLeft = 0;
            }
            else if (cropRight > image.getWidth()) {
                ocrOffset.addXY( (float) ( cropRight - image.getWidth() ) * cropRect.width() / ( cropRight - cropLeft ), 0 );
                cropLeft -= cropRight - image.getWidth();
                cropRight = image.getWidth();
            }
            if (cropTop < 0) {
                ocrOffset.addXY( 0, (float) cropTop * cropRect.height() / ( cropBottom - cropTop ) );
                cropBottom += -cropTop;
                cropTop = 0;
            }
            else if (cropBottom > image.getHeight()) {
                ocrOffset.addXY( 0, (float) ( cropBottom - image.getHeight() ) * cropRect.height() / ( cropBottom - cropTop ) );
                cropTop -= cropBottom - image.getHeight();
                cropBottom = image.getHeight();
            }
            Rect source = new Rect( cropLeft, cropTop, cropRight, cropBottom );
            canvas.drawRect( borderRect, borderPaint );
            canvas.drawBitmap( image, source, cropRect, null );
            canvas.drawLine( cropRect.left, cropRect.centerY() + ocrOffset.y, cropRect.right, cropRect.centerY() + ocrOffset.y, guidePaint );
            canvas.drawLine( cropRect.centerX() + ocrOffset.x, cropRect.top, cropRect.centerX() + ocrOffset.x, cropRect.bottom, guidePaint );
        }
    }

    void loadThumbnail(boolean detect){//loads the thumbnail and optionally detects the document corners
        // inSampleSize 4 decodes each side at about a quarter of its size, which keeps the edge
        // search cheap.
        EditModeView.decodeOptions.inSampleSize = 4;
        // Gallery editing reads the current page file; capture editing reads the captured image
        // path.
        if (!MainScreen.captureStarted && GalleryView.isDialogShown)
            thumbBitmap = BitmapFactory.decodeFile( GalleryView.pages.get( GalleryView.currentPageIndex ).getPath(), EditModeView.decodeOptions );
        if (MainScreen.captureStarted && !GalleryView.isDialogShown)
            thumbBitmap = BitmapFactory.decodeFile( MainScreen.sourceImagePath, EditModeView.decodeOptions );
        boolean keepCorners;
        // Document detection runs on the color thumbnail before applySobelToThumbnail overwrites
        // it. It receives the thumbnail-to-display scale and the origin so it can place the
        // corners in view coordinates, and its result says whether to keep them.
        if ( detect && MainScreen.scanning && MainScreen.openCvEnabled ) {
            copyBitmap = thumbBitmap.copy( Bitmap.Config.ARGB_8888, false );
            keepCorners = DocumentDetector.detectDocument( thumbBitmap, copyBitmap, cornerPoints,
                    (float)imageDisplayWidth / thumbBitmap.getWidth(), (float)imageDisplayHeight / thumbBitmap.getHeight(), screenMatrix.origin );
        }
        else
            keepCorners = false;
        applySobelToThumbnail();
        // Without a kept detection, the outline comes from findContour on the edge map.
        if ( detect && !keepCorners )
            findContour( false );
    }

    public void rotateImage( boolean clockwise, int times ){//rotates the image and its corners
        int i = 0;
        needsSave = true;
        // The shared rotationMatrix is applied to srcBitmap, or to previewBitmap when an edited or
        // resized copy is current, and the rotated copy becomes the new source.
        if ( !usingCropBitmap && !useEditedCopy && !useFinalCopy && !usingScaledCopy )
            srcBitmap = Bitmap.createBitmap( srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), MainScreen.rotationMatrix, false);
        else {
            srcBitmap = Bitmap.createBitmap( previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), MainScreen.rotationMatrix, false);
            imageMatrix.refreshTemp();
            usingCropBitmap = false; useEditedCopy = false; useFinalCopy = false; usingScaledCopy = false;
        }
        if ( !hasThumbnail ) {
            loadThumbnail(false);
            hasThumbnail = true;
        }
        // The thumbnail is rotated as well, so a later contour search works on an edge map that
        // matches the image.
        thumbBitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight(), MainScreen.rotationMatrix, false);
        if (MainScreen.screenOrientation == 0)
            rotateMatrixPortrait();
        else
            rotateMatrixLandscape();
        // The corners are relabeled times quarter steps in the chosen direction.
        for (; i < times; i++) {
            if (!clockwise)
                rotateCornersLeft();
            else
                rotateCornersRight();
        }
        // needsRedraw tells the next draw to keep the rotated corners instead of resetting them.
        needsRedraw = true;
        if (!BrightnessView.isDefault())
            BrightnessView.resetSeekBars();
        updateImageMatrix();
        updateDisplayRects();
    }

    /**
     * Creates the float builder and the grayscale and Sobel filter scripts only if the builder
     * does not exist yet. applySobelStrong and applySobelSoft need them.
     */
    public void prepareFilterScripts(){
        if (floatBuilder == null) {
            floatBuilder = new Type.Builder(renderScript, Element.F32(renderScript));
            floatBuilder.setMipmaps(false);
            grayscaleScript = new GrayscaleScript(renderScript, getResources(), R.raw.grayscale);
            sobelFilterScript = new ImageFilterScript( renderScript, getResources(), R.raw.sobeloperatorforfilters );
        }
    }

    public void setBrightness( int step ) {//Changes brightness of the color filter
        // A slider step s shifts every channel by (s - 50) * 3: step 60 adds 30 and step 0
        // subtracts 150. The contrast offset is still subtracted from this.
        brightnessShift = (step - 50) * 3;
        colorMatrix.set(new float[] { contrastScale, 0, 0, 0, brightnessShift-brightnessOffset,
                0, contrastScale, 0, 0, brightnessShift-brightnessOffset,
                0, 0, contrastScale, 0, brightnessShift-brightnessOffset,
                0, 0, 0, 1.0f, 0 });
        filterPaint.setColorFilter( new ColorMatrixColorFilter( colorMatrix ) );
        if (getVisibility() == View.VISIBLE) {//if in editing mode
            if (previewView.getVisibility() == View.VISIBLE)
                previewView.setVisibility(View.INVISIBLE);
            invalidate();
        }
        else ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).invalidate();
    }

    public void saveCurrentImage(boolean isTemp) {//Saves to a temp folder, if not original image path
        if (needsSave) {
            if (isTemp) {
                // The temp file always has the same name, so each save overwrites the previous
                // one.
                tempDirPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + "Temp" + "/";
                File dir = new File(tempDirPath);
                if (!dir.exists())
                    dir.mkdirs();
                FileOutputStream outputStream = null;
                try{
                    currentImagePath = tempDirPath + "currentImage.jpg";
                    outputStream = new FileOutputStream(currentImagePath);
                    // The edited, resized or filtered copy is saved when it is current; otherwise
                    // the full source is saved.
                    if (!usingCropBitmap && !useEditedCopy && !useFinalCopy && !usingScaledCopy)
                        srcBitmap.compress( Bitmap.CompressFormat.JPEG, 100, outputStream );
                    else
                        previewBitmap.compress( Bitmap.CompressFormat.JPEG, 100, outputStream );
                    outputStream.flush();
                    outputStream.close();
                    // needsSave clears only after a complete write. On failure it stays set and
                    // the stream is closed, so a later call tries again.
                    needsSave = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    MainScreen.closeQuietly(outputStream);
                }
            } else if (!GalleryView.isDialogShown)
                currentImagePath = MainScreen.sourceImagePath;
            else
                currentImagePath = GalleryView.pages.get(GalleryView.currentPageIndex).getPath();
        }
    }

    void applySobelToThumbnail(){//Blur, grayscale and Sobel filter for the thumbnail
        // Pipeline: the thumbnail goes into outAlloc and is blurred with radius 6 into inAlloc.
        // The grayscale script converts it into a float allocation, then the Sobel script writes
        // the edge image back into inAlloc, which is copied over thumbBitmap. Each finish waits
        // for the previous step, so the next step reads complete data.
        outAlloc = Allocation.createFromBitmap(renderScript, thumbBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        blurThumbnail(6);
        renderScript.finish();
        floatBuilder = new Type.Builder(renderScript, Element.F32(renderScript));
        floatBuilder.setMipmaps(false);
        floatBuilder.setX(thumbBitmap.getWidth());
        floatBuilder.setY(thumbBitmap.getHeight());
        outAlloc = Allocation.createTyped(renderScript, floatBuilder.create());
        grayscaleScript = new GrayscaleScript(renderScript, getResources(), R.raw.grayscale);
        grayscaleScript.blend(inAlloc, outAlloc);
        renderScript.finish();
        sobelScript = new ImageBlendScript( renderScript, getResources(), R.raw.sobeloperator );
        sobelScript.setInputAllocation( outAlloc );
        // The Sobel script receives the height through setOffsetValue and the width through
        // setSeedValue.
        sobelScript.setOffsetValue(thumbBitmap.getHeight());
        sobelScript.setSeedValue(thumbBitmap.getWidth());
        sobelScript.blend(outAlloc, inAlloc);
        inAlloc.copyTo(thumbBitmap);
        renderScript.finish();
    }

    public boolean isRectangle(){//checks whether neighbouring edges are perpendicular
        Vector2F lineA = cornerPoints[0].minusVector( cornerPoints[1] ),
                lineB = cornerPoints[1].minusVector( cornerPoints[2] ),
                lineC = cornerPoints[2].minusVector( cornerPoints[3] ),
                lineD = cornerPoints[3].minusVector( cornerPoints[0] );
        float collinearityFactorA = Math.abs( lineA.dotWith( lineB ) / ( lineA.length() * lineB.length() ) ),
                collinearityFactorB = Math.abs( lineB.dotWith( lineC ) / ( lineB.length() * lineC.length() ) ),
                collinearityFactorC = Math.abs( lineC.dotWith( lineD ) / ( lineC.length() * lineD.length() ) );
        // An absolute cosine under 0.0001 allows less than about 0.006 degrees off square at three
        // corners, and a closed quadrilateral with three right angles has a fourth. Outlines kept
        // axis-aligned by moveCrop meet this.
        return collinearityFactorA < 0.0001f && collinearityFactorB < 0.0001f && collinearityFactorC < 0.0001f;
    }

    public boolean isCropChanged(){//checks if the crop rectangle differs from the whole image
        // Exact comparisons against the full bounds in image-relative coordinates, so this must
        // follow cornersToImageCoords. Any sub-pixel move counts as a change.
        return cornerPoints[ 0 ].x != 0 || cornerPoints[ 0 ].y != 0
                || cornerPoints[ 1 ].x != imageDisplayWidth || cornerPoints[ 1 ].y != 0
                || cornerPoints[ 2 ].x != imageDisplayWidth || cornerPoints[ 2 ].y != imageDisplayHeight
                || cornerPoints[ 3 ].x != 0 || cornerPoints[ 3 ].y != imageDisplayHeight;
    }

    public Exception applyCrop() { //Applies the crop or the perspective correction
        Exception ex;
        try {
            // Corners are taken into image coordinates first. The perspective failure paths below
            // map them back to the screen before returning the exception.
            cornersToImageCoords(); // update image coordinates for the crop box
            // A current edited copy becomes the source, so the crop or correction keeps the edits.
            if (useEditedCopy || useFinalCopy || usingScaledCopy) {
                srcBitmap = Bitmap.createBitmap( previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());
                useEditedCopy = false; useFinalCopy = false; usingScaledCopy = false;
            }
            // An unchanged outline needs no new bitmap and is just reset to the bounds.
            if ( isCropChanged() ) {
                // Only a non-rectangular outline in isCropMode, before any correction has been
                // applied, goes through perspective correction. A rectangle, or anything after
                // cropApplied, is a plain crop.
                if ( !cropApplied && isCropMode && !isRectangle() ) {
                    ex = preparePerspective(true);
                    if (ex != null) {
                        cornersToScreenCoords();
                        return ex;
                    }
                    if (!perspectiveSolver.parallelQuad)
                        ex = correctPerspective();
                    else
                        ex = correctParallelPerspective();
                    if (ex != null) {
                        cornersToScreenCoords();
                        return ex;
                    }
                    // After a correction, touches switch between crop and scale only, starting in
                    // crop.
                    cropApplied = true;
                    pendingRefresh = true;
                    isScaleToggle = true;
                    usingCropBitmap = false;
                    editMode = 0;
                }
                else {
                    cropToCorners();
                    EditModeView.viewingGallery = true;
                    pendingRefresh = true;
                    usingCropBitmap = false;
                }
                needsSave = true;
                // The color sliders return to their defaults once the image has changed.
                if (!BrightnessView.isDefault())
                    BrightnessView.resetSeekBars();
                updateDisplayRects();
            }
            else
                resetCornersToBounds();
            ex = null;
        }
        catch (Exception e){
            ex = e;
        }
        return ex;
    }

    /**
     * Places the outline on the displayed image's corners in view coordinates: top-left,
     * top-right, bottom-right, bottom-left. It reads imageDisplayWidth, imageDisplayHeight and
     * screenMatrix, so the layout must be current.
     */
    public void resetCornersToBounds(){
        cornerPoints[0].copyFrom( screenMatrix.combineFromOrigin( 0, 0 ) );
        cornerPoints[1].copyFrom( screenMatrix.combineFromOrigin( imageDisplayWidth, 0 ) );
        cornerPoints[2].copyFrom( screenMatrix.combineFromOrigin( imageDisplayWidth, imageDisplayHeight ) );
        cornerPoints[3].copyFrom( screenMatrix.combineFromOrigin( 0, imageDisplayHeight ) );
    }

    public void setupView(){ //Called when drawing a new image
        // viewAspect must be set before updateImageMatrix, because its orientation layouts read
        // it.
        viewAspect = (float) getWidth() / getHeight();
        updateImageMatrix();
        // Handle sizes scale with the view. A 1920-high portrait view gives strokeSize 16,
        // handleSize 48, a center handle of 62.4 and a touch radius of 124.8 pixels.
        if (MainScreen.screenOrientation == 0)
            strokeSize = getHeight() / 120;
        else
            strokeSize = getWidth() / 120;
        handleSize = strokeSize * 3;
        centerHandleRadius = handleSize * 1.3f;
        touchRadius = centerHandleRadius * 2;
        // The corners are reset before prepareScripts, because in perspective mode that call
        // detects the document and overwrites them.
        resetCornersToBounds(); //sets corner points to coordinates of image
        prepareScripts();
        snapshotCorners(); // snapshot current corner points (need it for touch input)
        // Midpoints are set now so edge hit tests work before the first handle draw.
        midPoints[0].setXY( (cornerPoints[0].x + cornerPoints[1].x) / 2, (cornerPoints[0].y + cornerPoints[1].y) / 2 );
        midPoints[1].setXY( (cornerPoints[1].x + cornerPoints[2].x) / 2, (cornerPoints[1].y + cornerPoints[2].y) / 2 );
        midPoints[2].setXY( (cornerPoints[2].x + cornerPoints[3].x) / 2, (cornerPoints[2].y + cornerPoints[3].y) / 2 );
        midPoints[3].setXY( (cornerPoints[3].x + cornerPoints[0].x) / 2, (cornerPoints[3].y + cornerPoints[0].y) / 2 );
        displayAspect = (float) imageDisplayHeight / imageDisplayWidth;
        FilterView.needsSetup = false;
    }

    public void applyColorFilter(){ //draws the image with the color filter
        isFinished = true;
        if (getVisibility() == View.VISIBLE) {
            if (!isCanvasReady)
                prepareCanvas();
            // The unfiltered bitmap is drawn through filterPaint onto the canvas target each time,
            // so repeated slider moves start again from the original instead of compounding. When
            // the target is previewBitmap, usingScaledCopy marks it as the current image.
            if ( showOriginal ) {
                canvasForBitmap.drawBitmap( previewBitmap, 0, 0, filterPaint );
                setPreviewBitmap(srcBitmap, MainScreen.defaultTopRatio);
            }
            else {
                canvasForBitmap.drawBitmap( srcBitmap, 0, 0, filterPaint );
                setPreviewBitmap(previewBitmap, MainScreen.defaultTopRatio);
                usingScaledCopy = true;
            }
        }
    }

    /**
     * Sets up the canvas the color filter draws into. With no edited copy, previewBitmap becomes a
     * memory-fitted copy of srcBitmap and is the target. With an edited copy, srcBitmap becomes a
     * copy of the edited previewBitmap and is the target, while previewBitmap stays the unfiltered
     * source. showOriginal records which way round it is.
     */
    void prepareCanvas(){
        if ( !useEditedCopy && !usingCropBitmap && !useFinalCopy ) {
            previewBitmap = scaleToFitMemory(srcBitmap);
            canvasForBitmap = new Canvas( previewBitmap );
            showOriginal = false;
        }
        else {
            srcBitmap = scaleToFitMemory(previewBitmap);
            canvasForBitmap = new Canvas( srcBitmap );
            useEditedCopy = false; usingCropBitmap = false; useFinalCopy = false;
            showOriginal = true;
        }
        isCanvasReady = true;
    }

    /**
     * Returns the color-matrix terms to identity values. filterPaint keeps its current filter
     * until setContrast or setBrightness rebuilds it.
     */
    public void resetColorValues(){
        contrastScale = 1f; brightnessShift = 0f; brightnessOffset = 0f;
    }

    public void applyGrayscale(){//Sets image to an output of the gray filter
        // When this view is hidden, the pager's current page applies the filter instead.
        if (getVisibility() == View.INVISIBLE)
            ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).applyGrayscale(false);
        else {
            isCanvasReady = false;
            // previewBitmap is reused only if it already matches srcBitmap's size. A pending
            // resized or scaled copy is first copied into srcBitmap, and a resize is remembered in
            // useFinalCopy.
            if (!usingCropBitmap && !usingScaledCopy) {
                if (previewBitmap == null)
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
                else if (previewBitmap.getWidth() != srcBitmap.getWidth() || previewBitmap.getHeight() != srcBitmap.getHeight())
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            } else {
                srcBitmap = Bitmap.createBitmap( previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight() );
                if (usingCropBitmap)
                    useFinalCopy = true;
                usingCropBitmap = false;
                usingScaledCopy = false;
            }
            // The gray script reads srcBitmap and writes a same-sized allocation that is copied
            // into previewBitmap. srcBitmap stays unfiltered, and useEditedCopy marks
            // previewBitmap as current.
            inAlloc = Allocation.createFromBitmap( renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1 );
            outAlloc = Allocation.createTyped( renderScript, inAlloc.getType() );
            grayFilterScript.blend( inAlloc, outAlloc );
            renderScript.finish();
            outAlloc.copyTo( previewBitmap );
            useEditedCopy = true;
            showOriginal = false;
        }
    }

    public void applyAdaptiveBinarize(){//Sets image to an output of the binary filter with background normalization
        if (getVisibility() == View.INVISIBLE)
            ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).applyBlackWhiteDoc(false);
        else {
            isCanvasReady = false;
            if (!usingCropBitmap && !usingScaledCopy) {
                if (previewBitmap == null)
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
                else if (previewBitmap.getWidth() != srcBitmap.getWidth() && previewBitmap.getHeight() != srcBitmap.getHeight())
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            } else {
                srcBitmap = Bitmap.createBitmap( previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight() );
                if (usingCropBitmap)
                    useFinalCopy = true;
                usingCropBitmap = false;
                usingScaledCopy = false;
            }
            // The image passes through AdaptiveMap.a and is then thresholded with Otsu's method
            // using one tile the size of the image, so a single threshold covers the page.
            // WriteFile returns a new bitmap, which replaces the one prepared above.
            int w = srcBitmap.getWidth();
            int h = srcBitmap.getHeight();
            Pix pix = ReadFile.readBitmap(srcBitmap);
            pix = AdaptiveMap.a( pix );
            pix = Binarize.otsuAdaptiveThreshold( pix, w, h, 2, 2, 0f );
            previewBitmap = WriteFile.writeBitmap( pix );
            useEditedCopy = true;
            showOriginal = false;
        }
    }

    public void applyBinarize(){//Sets image to an output of the binary filter (Otsu threshold)
        if (getVisibility() == View.INVISIBLE)
            ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).applyBlackWhite(false);
        else {
            isCanvasReady = false;
            if (!usingCropBitmap && !usingScaledCopy) {
                if (previewBitmap == null)
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
                else if (previewBitmap.getWidth() != srcBitmap.getWidth() && previewBitmap.getHeight() != srcBitmap.getHeight())
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            } else {
                srcBitmap = Bitmap.createBitmap( previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight() );
                if (usingCropBitmap)
                    useFinalCopy = true;
                usingCropBitmap = false;
                usingScaledCopy = false;
            }
            // Same as applyAdaptiveBinarize without the AdaptiveMap step: one image-sized tile,
            // smoothing 2 in each direction, score fraction 0.
            int w = srcBitmap.getWidth();
            int h = srcBitmap.getHeight();
            Pix pix = ReadFile.readBitmap(srcBitmap);
            pix = Binarize.otsuAdaptiveThreshold( pix, w, h, 2, 2, 0f );
            previewBitmap = WriteFile.writeBitmap( pix );
            useEditedCopy = true;
            showOriginal = false;
        }
    }

    /**
     * Paints each frame according to state. The options are the text overlay, OCR progress, a
     * stretched preview while resizing, and the color-filtered image while sliders are active. A
     * new image gets its first-draw setup; otherwise it draws the outline for the current mode or,
     * while zoomed, the cropBox part of the bitmap with its zoom factor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if ( EditModeView.textEditMode ) //Letting text image display edit blocks
            textImage.onDraw(canvas, getWidth(), getHeight());
        else if ( isOcrMode && isInitialized ) { //When doing OCR displays progress
            if (!EditModeView.ocrStarted){
                updateScreenMatrix();
                EditModeView.ocrStarted = true;
            }
            // Block coordinates are scaled by the displayed height over pageCursor and flipped
            // within pageCursor, so a larger block.top lies higher on screen.
            float scaleConvert = (float) imageDisplayHeight / EditModeView.pageCursor;
            if (MainScreen.editModeView.tessApi != null) {
                if (MainScreen.editModeView.tessApi.ocrBlocks != null && MainScreen.editModeView.tessApi.ocrBlocks.size() > 0) {
                    //Shows blocks on screen for every recognized paragraph
                    for (int i = 0; i < MainScreen.editModeView.tessApi.ocrBlocks.size(); ++i) {
                        Rect block = (Rect) MainScreen.editModeView.tessApi.ocrBlocks.get( i );
                        float blockBottom = EditModeView.pageCursor * scaleConvert - block.bottom * scaleConvert;
                        float blockTop = EditModeView.pageCursor * scaleConvert - block.top * scaleConvert;
                        ocrRect.set((int) (block.left * scaleConvert + screenMatrix.origin.x),
                                (int) (screenMatrix.origin.y + blockTop),
                                (int) (block.right * scaleConvert + screenMatrix.origin.x),
                                (int) (blockBottom + screenMatrix.origin.y));
                        canvas.drawRect( ocrRect, handlePaint );
                    }
                }
                // The part below the progress line is shaded and the line is drawn across it. At
                // 40% on a 1440-high display, the line sits 576 pixels below the image top.
                ocrRect.set( (int) screenMatrix.origin.x, (int) (screenMatrix.origin.y + EditModeView.pageCursor * scaleConvert * (MainScreen.editModeView.tessApi.progress / 100.0F)),
                        (int) (screenMatrix.origin.x + EditModeView.pageWidth * scaleConvert), (int) (screenMatrix.origin.y + EditModeView.pageCursor * scaleConvert));
                canvas.drawRect(ocrRect, shadowPaint);
                canvas.drawLine(screenMatrix.origin.x, EditModeView.pageCursor * scaleConvert * (MainScreen.editModeView.tessApi.progress / 100.0F) + screenMatrix.origin.y,
                        EditModeView.pageWidth * scaleConvert + screenMatrix.origin.x,
                        scaleConvert * EditModeView.pageCursor * (MainScreen.editModeView.tessApi.progress / 100.0F) + screenMatrix.origin.y, bluePaint);
            }
        } else {
            // The small preview from resizeImage is drawn stretched over the new layout until the
            // finger lifts.
            if ( needsRender ) {//draws the scaled preview bitmap while resizing
                displayRect.set(screenMatrix.origin.x, screenMatrix.origin.y,
                        screenMatrix.origin.x + imageDisplayWidth,
                        screenMatrix.origin.y + imageDisplayHeight);
                canvas.drawBitmap( previewBitmap, null, displayRect, null );
            }
            if (BrightnessView.adjustedFlagE || BrightnessView.adjustedFlagD){
                displayRect.set(screenMatrix.origin.x, screenMatrix.origin.y,
                        screenMatrix.origin.x + imageDisplayWidth,
                        screenMatrix.origin.y + imageDisplayHeight);
                // srcBitmap is drawn when no edited copy is current and previewBitmap is not
                // serving as the unfiltered source for the color canvas; otherwise previewBitmap
                // is drawn.
                if ( !useEditedCopy && !usingCropBitmap && ( !showOriginal || canvasForBitmap == null ) && !useFinalCopy )
                    canvas.drawBitmap( srcBitmap, null, displayRect, filterPaint );
                else
                    canvas.drawBitmap( previewBitmap, null, displayRect, filterPaint );
            }
            // First-draw work follows: layout, handles and rectangles, then the progress dialog
            // and the pending-step handshake.
            if ( !isInitialized ) {
                initialDraw( canvas );
                updateDisplayRects();
                if (GalleryView.progressDialog.isShowing() && !dialogVisible && !dialogDismissed)
                    GalleryView.progressDialog.cancel();
                // Each branch clears the flags it acts on, so the follow-up step runs once per
                // image.
                if (dialogVisible && !dialogDismissed && pendingShow){
                    pendingShow = false;
                    pendingState = false;
                    if (!MainScreen.editModeView.startPerspectiveOrCrop()) {
                    }
                }
                if (!dialogVisible && dialogDismissed && pendingDismiss){
                    pendingDismiss = false;
                    pendingState = true;
                    MainScreen.editModeView.runLoadTask();
                }
                if (dialogVisible && dialogDismissed && pendingDismiss && pendingShow) {
                    pendingDismiss = false;
                    pendingShow = false;
                    pendingState = true;
                    if (!MainScreen.editModeView.startPerspectiveOrCrop())
                        pendingState = false;
                }
            }
            else if ( !isDragging ) {
                // Outline overlays are skipped while rendering, and in gallery editing while
                // isBusy is set.
                if (!isRendering) {
                    if (MainScreen.captureStarted)
                        drawCaptureMode( canvas );
                    else if (GalleryView.isDialogShown && !isBusy)
                        drawGalleryMode( canvas );
                }
            } else {
                clipRect.left = (int) cropBox.left;
                clipRect.right = (int) cropBox.right;
                clipRect.top = (int) cropBox.top;
                clipRect.bottom = (int) cropBox.bottom;
                canvas.drawRect( displayRectBackup, forDrawingImageInFragment.borderPaint );
                if ( !usingCropBitmap && !useEditedCopy && !useFinalCopy && !usingScaledCopy )
                    canvas.drawBitmap( srcBitmap, clipRect, displayRect, null );
                else
                    canvas.drawBitmap( previewBitmap, clipRect, displayRect, null );
                // The zoom label is the bitmap width over the window width, cut to five
                // characters: a 3000-wide bitmap with a 700-wide window shows x4.28.
                zoomText = "x" + String.valueOf((float) ( !usingCropBitmap && !useEditedCopy && !useFinalCopy && !usingScaledCopy ? srcBitmap : previewBitmap ).getWidth() / (clipRect.right - clipRect.left));
                canvas.drawText( zoomText.substring( 0, Math.min( 5, zoomText.length() ) ), displayRect.left + forDrawingImageInFragment.textOffsetX,
                        displayRect.top + forDrawingImageInFragment.textOffsetY, forDrawingImageInFragment.textPaint );
            }
        }
    }

    /**
     * Routes touches. Text editing gets all of them. Otherwise the gesture detector sees each
     * event and the masked action decides what happens. Down events claim a slot and start a
     * handle drag. Moves drag handles or resize; when every active finger is held at a bound, or
     * zoom is active, they pinch and pan the zoom window instead. Up events free slots. Unlisted
     * actions return false.
     */
    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        boolean didHandle = true;
        if ( EditModeView.textEditMode )
            didHandle = textImage.onTouch( event );
        else {
            pointerCount = event.getPointerCount();
            int actionIndex = event.getActionIndex();
            multiTouch = false;
            gestureDetector.onTouchEvent( event );
            switch ( event.getActionMasked() ) {
                case MotionEvent.ACTION_DOWN:
                    // touchCount stores the pointer index later used with getX and getY; endTime
                    // stamps the touch-down for the resize delay.
                    touchPointers[ 0 ].touchCount = actionIndex;
                    touchPointers[ 0 ].dragging = true;
                    touchPointers[ 0 ].endTime = System.currentTimeMillis();
                    touchStart.setXY( event.getX( actionIndex ), event.getY( actionIndex ) );
                    // While zoomed or rendering, no handle is picked; the position is only stored
                    // for panning.
                    if ( !isDragging && !isRendering ) {
                        if ( !cropApplied ) {
                            if ( MainScreen.captureStarted )
                                onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ 0 ] );
                            else if ( GalleryView.isDialogShown ) {
                                switch ( editMode ) {
                                    case 0:
                                        onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ 0 ] );
                                        break;
                                    case 1:
                                        onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ 0 ] );
                                        break;
                                    case 2:
                                        onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ 0 ] );
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        else if ( isScaleToggle )
                            onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ 0 ] );
                        else
                            onPointerDownCropped( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ 0 ] );
                    }
                    else
                        touchPointers[ 0 ].pointA.setXY( event.getX( actionIndex ), event.getY( actionIndex ) ); // for dragging image (when zoomed)
                    break;
                case MotionEvent.ACTION_UP:
                    if ( touchPointers[ 0 ].dragging )
                        touchPointers[ 0 ].reset();
                    if ( touchPointers[ 1 ].dragging )
                        touchPointers[ 1 ].reset();
                    // Finishing a resize builds the full-size previewBitmap at the running size
                    // and gives the preview widget a texture-safe copy. The layout and zoom
                    // rectangles are then rebuilt.
                    if ( usingCropBitmap && needsRender ) {//replaces the small preview with the full resized bitmap
                        previewBitmap = Bitmap.createScaledBitmap( srcBitmap, scaledWidth, scaledHeight, false );
                        if (previewView.getVisibility() == INVISIBLE)
                            previewView.setVisibility(VISIBLE);
                        computeDisplayRatio(false, previewBitmap);
                        previewView.setImageBitmap( Bitmap.createScaledBitmap( previewBitmap, (int)( previewBitmap.getWidth() * MainScreen.defaultTopRatio ), (int)( previewBitmap.getHeight() * MainScreen.defaultTopRatio ), false ) );
                        updateScreenMatrix();
                        if (!BrightnessView.isDefault())
                            BrightnessView.resetSeekBars();
                        smallImageWarned = true;
                        needsRender = false;
                        updateDisplayRects();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Handle moves run only while not zoomed and not rendering. Each enabled,
                    // dragging slot is moved by the tool of the current mode.
                    if ( !isDragging && !multiTouch && !isRendering ) {
                        for ( int i = 0; i < touchPointers.length; ++i ) {
                            if ( touchPointers[ i ].dragging && touchPointers[ i ].enabled ) {
                                if ( !cropApplied ) {
                                    if ( MainScreen.captureStarted ) {
                                        if ( isCropMode )
                                            movePerspective( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ), touchPointers[ i ] );
                                        else
                                            moveCrop( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ), touchPointers[ i ] );
                                    }
                                    else if ( GalleryView.isDialogShown ) {
                                        switch ( editMode ) {
                                            case 0:
                                                moveCrop( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ), touchPointers[ i ] );
                                                break;
                                            case 1:
                                                movePerspective( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ), touchPointers[ i ] );
                                                break;
                                            case 2:
                                                if ( pointerCount < 2 ) {
                                                    // Resizing waits until 150 ms after the finger went
                                                    // down, so a tap or the start of a two-finger
                                                    // gesture does not stretch the image.
                                                    touchPointers[ i ].startTime = System.currentTimeMillis() - touchPointers[ i ].endTime;
                                                    if ( touchPointers[ i ].startTime > 150L )
                                                        resizeImage( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ), touchPointers[ i ] );
                                                    break;
                                                }
                                                // With two fingers in scale mode, both slots are
                                                // marked at a bound so the pinch branch below takes
                                                // over.
                                                touchPointers[ i ].boundLeft = true;
                                                touchPointers[ i ].boundTop = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                else if ( isScaleToggle )
                                    moveCrop( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ), touchPointers[ i ] );
                                else if ( pointerCount < 2 ) {
                                    touchPointers[ i ].startTime = System.currentTimeMillis() - touchPointers[ i ].endTime;
                                    if ( touchPointers[ i ].startTime > 150L )
                                        resizeImage( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ), touchPointers[ i ] );
                                }
                                else {
                                    touchPointers[ i ].boundLeft = true;
                                    touchPointers[ i ].boundTop = true;
                                }
                            }
                        }
                    }
                    // A pinch is allowed only if every active slot reports a bound: each finger is
                    // pushing a handle against the image border or resizing with two fingers.
                    if ( pointerCount >= 2 || isDragging ) {
                        if ( !isDragging ) {
                            multiTouch = true;
                            for ( int i = 0; i < touchPointers.length; ++i )
                                if ( touchPointers[ i ].dragging && touchPointers[ i ].enabled )
                                    multiTouch = multiTouch && ( touchPointers[ i ].boundLeft || touchPointers[ i ].boundTop );
                        }
                        if ( multiTouch || isDragging || isRendering ) {
                            for ( int i = 0; i < touchPointers.length; ++i ) {
                                if ( touchPointers[ i ].dragging && touchPointers[ i ].enabled ) {
                                    if ( multiTouch ) {
                                        touchPointers[ i ].boundTop = false;
                                        touchPointers[ i ].boundLeft = false;
                                    }
                                    // With two fingers, each slot's movement feeds pinchZoom
                                    // around touchStart.
                                    if ( pointerCount > 1 ) {
                                        if ( multiTouch && !isRendering ) {
                                            touchCurrent.copyFrom( touchPointers[ i ].pointA );
                                            touchPointers[ i ].pointA.copyFrom( touchPointers[ i ].pointA.minusVector( touchPointers[ i ].pointB ) );
                                        } else
                                            touchCurrent.setXY( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ) );
                                        pinchZoom( touchPointers[ i ], touchStart, touchCurrent );
                                        invalidate();
                                    } else {
                                        if ( multiTouch ) {
                                            touchCurrent.copyFrom( touchPointers[ i ].pointA );
                                            touchPointers[ i ].pointA.copyFrom( touchPointers[ i ].pointA.minusVector( touchPointers[ i ].pointB ) );
                                        }
                                        else {
                                            touchCurrent.setXY( event.getX( touchPointers[ i ].touchCount ), event.getY( touchPointers[ i ].touchCount ) );
                                            touchPointers[ i ].pointB.copyFrom( touchCurrent.minusVector( touchPointers[ i ].pointA ) ); // get movement
                                        }
                                        // One finger while zoomed pans. The window is kept inside
                                        // the bitmap and the movement is scaled into bitmap
                                        // pixels. With a 1000-pixel window on a 1080-wide display,
                                        // a 54-pixel drag moves the window 50 pixels the other
                                        // way.
                                        if ( isDragging ) {
                                            // move the zoomed area, keeping it inside the bitmap
                                            int viewWidth;
                                            if ( usingCropBitmap )
                                                viewWidth = previewBitmap.getWidth();
                                            else
                                                viewWidth = srcBitmap.getWidth();
                                            int viewHeight;
                                            if ( usingCropBitmap )
                                                viewHeight = previewBitmap.getHeight();
                                            else
                                                viewHeight = srcBitmap.getHeight();
                                            if ( cropBox.left - touchPointers[ i ].pointB.x < 0 ) {
                                                cropBox.right -= cropBox.left;
                                                cropBox.left = 0;
                                                touchPointers[ i ].pointB.x = 0;
                                            }
                                            if ( cropBox.top - touchPointers[ i ].pointB.y < 0 ) {
                                                cropBox.bottom -= cropBox.top;
                                                cropBox.top = 0;
                                                touchPointers[ i ].pointB.y = 0;
                                            }
                                            if ( cropBox.bottom - touchPointers[ i ].pointB.y > viewHeight ) {
                                                cropBox.top += viewHeight - cropBox.bottom;
                                                cropBox.bottom = viewHeight;
                                                touchPointers[ i ].pointB.y = 0;
                                            }
                                            if ( cropBox.right - touchPointers[ i ].pointB.x > viewWidth ) {
                                                cropBox.left += viewWidth - cropBox.right;
                                                cropBox.right = viewWidth;
                                                touchPointers[ i ].pointB.x = 0;
                                            }
                                            touchPointers[ i ].pointB.scaleAxes( ( cropBox.right - cropBox.left ) / imageDisplayWidth, ( cropBox.bottom - cropBox.top ) / imageDisplayHeight );
                                            cropBox.offset( -(int) touchPointers[ i ].pointB.x, -(int) touchPointers[ i ].pointB.y );
                                            touchPointers[ i ].pointA.copyFrom( touchCurrent );
                                            invalidate();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The pinch anchor is rebuilt as the sum of the active slots' positions
                    // halved, which is their midpoint when both are active.
                    touchStart.setXY( 0, 0 );
                    for ( int i = 0; i < touchPointers.length; ++i ) {
                        if ( touchPointers[ i ].dragging && touchPointers[ i ].enabled ) {
                            touchStart.addVector( touchPointers[ i ].pointA );
                        }
                    }
                    touchStart.divideBy( 2 );
                    break;
                // A new finger takes the first free slot. If it arrives at index 0, the existing
                // finger's index shifts to 1, matching how MotionEvent renumbers pointers.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int pointerSlot = 0;
                    for ( int i = 0; i < touchPointers.length; ++i ) {
                        if ( !touchPointers[ i ].dragging ) {
                            if ( actionIndex == 0 )
                                touchPointers[ 1 - i ].touchCount = 1;
                            touchPointers[ i ].touchCount = actionIndex;
                            touchPointers[ i ].dragging = true;
                            touchPointers[ i ].endTime = System.currentTimeMillis();
                            touchPointers[ i ].pointA.setXY( event.getX( actionIndex ), event.getY( actionIndex ) );
                            pointerSlot = i;
                            i = touchPointers.length; // finish the loop
                        }
                    }
                    if ( !isDragging && !isRendering ) {
                        if ( !cropApplied ) {
                            if ( MainScreen.captureStarted )
                                onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ pointerSlot ] );
                            else if ( GalleryView.isDialogShown ) {
                                switch ( editMode ) {
                                    case 0:
                                        onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ pointerSlot ] );
                                        break;
                                    case 1:
                                        onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ pointerSlot ] );
                                        break;
                                    case 2:
                                        onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ pointerSlot ] );
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        else if ( isScaleToggle )
                            onPointerDown( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ pointerSlot ] );
                        else
                            onPointerDownCropped( event.getX( actionIndex ), event.getY( actionIndex ), touchPointers[ pointerSlot ] );
                    }
                    // The pinch anchor moves halfway toward the new finger.
                    touchStart.addXY( event.getX( actionIndex ), event.getY( actionIndex ) );
                    touchStart.divideBy( 2 );
                    break;
                }
                // A lifted finger frees the slot holding its index. When index 0 lifts, the
                // remaining finger becomes index 0.
                case MotionEvent.ACTION_POINTER_UP:
                    for ( int i = 0; i < touchPointers.length; ++i ) {
                        if ( touchPointers[ i ].touchCount == actionIndex ) {
                            touchPointers[ i ].reset();
                            if ( actionIndex == 0 )
                                touchPointers[ 1 ].touchCount = 0;
                            i = touchPointers.length; // finish the loop
                        }
                    }
                    break;
                default:
                    didHandle = false;
                    break;
            }
        }
        return didHandle;
    }

    public void runLoadTask(){
        if (getVisibility() == View.VISIBLE)
            new LoadImageTask(this).execute();
        else
            ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).startSaveTask();
    }

    public void applySobelStrong(){//Sets image to an output of the Sobel filter (strong version)
        if (getVisibility() == View.INVISIBLE)
            ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).applyHighEnhance(false);
        else {
            isCanvasReady = false;
            if (!usingCropBitmap && !usingScaledCopy) {
                if (previewBitmap == null)
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
                else if (previewBitmap.getWidth() != srcBitmap.getWidth() || previewBitmap.getHeight() != srcBitmap.getHeight())
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            } else {
                srcBitmap = Bitmap.createBitmap( previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight() );
                if (usingCropBitmap)
                    useFinalCopy = true;
                usingCropBitmap = false;
                usingScaledCopy = false;
            }
            inAlloc = Allocation.createFromBitmap( renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1 );
            float scaleValue = 23;
            floatBuilder.setX(srcBitmap.getWidth());
            floatBuilder.setY(srcBitmap.getHeight());
            outAlloc = Allocation.createTyped(renderScript, floatBuilder.create());
            grayscaleScript.blend(inAlloc, outAlloc);
            renderScript.finish();
            sobelFilterScript.setInputAllocation( outAlloc );
            sobelFilterScript.setOffsetValue(srcBitmap.getHeight());
            sobelFilterScript.setSeedValue(srcBitmap.getWidth());
            sobelFilterScript.setScale( scaleValue );
            sobelFilterScript.setBias( 0.14f );
            sobelFilterScript.blend( outAlloc, inAlloc );
            inAlloc.copyTo(previewBitmap);
            renderScript.finish();
            useEditedCopy = true;
            showOriginal = false;
        }
    }

    public void applySobelSoft() {//Sets image to an output of the Sobel filter (soft version)
        if (getVisibility() == View.INVISIBLE)
            ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get( EditModeView.pager.getCurrentItem() )).applyLowEnhance( false );
        else {
            isCanvasReady = false;
            if (!usingCropBitmap && !usingScaledCopy) {
                if (previewBitmap == null)
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
                else if (previewBitmap.getWidth() != srcBitmap.getWidth() || previewBitmap.getHeight() != srcBitmap.getHeight())
                    previewBitmap = Bitmap.createBitmap( srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            } else {
                srcBitmap = Bitmap.createBitmap( previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight() );
                if (usingCropBitmap)
                    useFinalCopy = true;
                usingCropBitmap = false;
                usingScaledCopy = false;
            }
            inAlloc = Allocation.createFromBitmap( renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1 );
            float scaleValue = 10;
            float biasValue = 0.4f;
            floatBuilder.setX( srcBitmap.getWidth() );
            floatBuilder.setY( srcBitmap.getHeight() );
            outAlloc = Allocation.createTyped( renderScript, floatBuilder.create() );
            grayscaleScript.blend( inAlloc, outAlloc );
            renderScript.finish();
            sobelFilterScript.setInputAllocation( outAlloc );
            sobelFilterScript.setOffsetValue( srcBitmap.getHeight() );
            sobelFilterScript.setSeedValue( srcBitmap.getWidth() );
            sobelFilterScript.setScale( scaleValue );
            sobelFilterScript.setBias( biasValue );
            sobelFilterScript.blend( outAlloc, inAlloc );
            inAlloc.copyTo( previewBitmap );
            renderScript.finish();
            useEditedCopy = true;
            showOriginal = false;
        }
    }

    public void updateCropRects(){//sizes the magnifier rectangles from the screen dimensions
        float width = 0.0F;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float height;
        if (MainScreen.screenOrientation == 0){//Portrait
            if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
                height = 0.2F * displayMetrics.widthPixels;
                width = displayMetrics.heightPixels * 0.17F;
            }
            else {
                height = 0.2F * displayMetrics.heightPixels;
                width = displayMetrics.widthPixels * 0.17F;
            }
        }
        else
            height = 0.0F;
        if (MainScreen.screenOrientation == 1){//Landscape
            if (displayMetrics.heightPixels < displayMetrics.widthPixels) {
                height = 0.1F * displayMetrics.widthPixels;
                width = displayMetrics.heightPixels * 0.25F;
            }
            else {
                height = 0.1F * displayMetrics.heightPixels;
                width = displayMetrics.widthPixels * 0.25F;
            }
        }
        cropRect = new Rect( 0, 0, (int) width, (int) height );
        borderRect = new Rect( 0, 0, (int) width + 5, (int) height + 5 );
    }
}
