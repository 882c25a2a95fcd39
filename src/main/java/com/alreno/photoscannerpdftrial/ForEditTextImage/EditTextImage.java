/*
 * Drives an editing overlay drawn over a shared bitmap from Dimensions. It fits the source or
 * preview bitmap into a container and keeps a four-corner selection box. Touches move or resize
 * the box, pan or pinch-zoom a crop rect, or draw red and white freehand paths, and each frame
 * draws the matching state. The first onDraw call runs setupLayout, which sizes the view, places
 * the box and sets the crop, so touches and commits depend on a draw having happened. Commit
 * methods map screen coordinates into bitmap pixels and paint text or paths straight into the
 * bitmap, then refresh the scaled preview.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.AffineMatrix;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForDimensions.DimensionsState;
import com.alreno.photoscannerpdftrial.ForDimensions.Vector2F;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;
import com.alreno.photoscannerpdftrial.MainScreen;

public class EditTextImage
{
    /**
     * When true, onDraw shows only the gray background and the strokeEditor drawing without the
     * mask, and onTouch hands single-pointer events to strokeEditor.
     */
    public static boolean frozen;

    /**
     * Set to the most recently built object in initialize; onTouch passes it to strokeEditor
     * instead of this.
     */
    public static EditTextImage instance;

    /**
     * Chooses the bitmap that every draw, layout and commit reads: srcBitmap when true,
     * previewBitmap when false. It is read again on each call, so changing it after setupLayout
     * makes later scale factors come from a bitmap the layout was not fitted to.
     */
    public boolean useFirstBitmap = true;
    /**
     * Set by every commit that paints into the bitmap; nothing in this class clears it.
     */
    public boolean edited = false;

    //<editor-fold desc="Image to bitmap">
    // ---------------------------- Image to bitmap ------------------------------------------
    public Bitmap resultBitmap = null;
    public BrushStroke strokeEditor = null;
    /**
     * Renders the strokeEditor content into a new container-sized ARGB bitmap, then calls
     * fitBoxToImage, which reads resultBitmap's aspect, so the assignment has to come first.
     * containerWidth and containerHeight stay zero until setupLayout has run, and
     * Bitmap.createBitmap throws on a zero size.
     */
    public void createResultBitmap()
    {
        resultBitmap = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        strokeEditor.drawScaled(canvas, containerWidth, containerHeight);
        fitBoxToImage();
    }
    // ------------------------- END [Image to bitmap] ---------------------------------------
    //</editor-fold>

    //<editor-fold desc="Drawing primitives">
    // -------------------------------- Drawing primitives ----------------------------------------
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint activeBorderPaint;
    private Paint handlePaint;

    private Paint transparentPaint;

    private Paint maskPaint;
    /**
     * Two bands covering the container outside the fitted image, above and below it or left and
     * right of it; setupLayout sets them and drawMask paints them black.
     */
    private RectF[] maskRects = new RectF[2];

    /**
     * Current stroke widths. The width buttons store their result here so that clearing the paths
     * after a commit, which rescales the paint width, can put the screen width back.
     */
    private float whiteStrokeWidth = 25F, redStrokeWidth = 25F;
    /**
     * One path per pointer slot, indexed like pointers, so two fingers draw separate strokes.
     */
    private Path[] redPaths = new Path[2];
    Paint redDrawPaint;

    private final RectF[] rectBuffers = new RectF[2];
    /**
     * Light gray fill covering the whole container behind the frozen stroke view.
     */
    private Paint backgroundPaint, whiteDrawPaint;
    private Path[] whitePaths = new Path[2];

    /**
     * Set by computeTextSize from the container size; used as the radius of each handle circle.
     */
    private float handleRadius;
    /**
     * Each handle center sits this far from its corner on both axes, diagonally away from the box.
     */
    private float handleOffset = 21.21318F;
    /**
     * Handle centers, rebuilt on each drawSelection call; findNearHandle tests touches against
     * these, so hit tests use the positions from the latest frame.
     */
    private Vector2F[] handlePoints = new Vector2F[4];
    /**
     * Screen rectangle of the box; created in setupLayout, so drawSelection and selectHandle need
     * that call to have run.
     */
    RectF selectionRect;

    private Rect viewRect;
    // ----------------------------- END [Drawing primitives] -------------------------------------
    //</editor-fold>

    Paint textPaint;
    public EditText editText;
    public String text = "";
    private Paint dimFillPaint;
    /**
     * Half the border stroke width; border lines are extended by this much at their ends so
     * adjoining sides overlap at the corners.
     */
    private float lineOffset = 1.5f;
    /**
     * viewHeight over viewWidth, used by moveCropEdge to keep the crop rect at the displayed
     * image's proportions.
     */
    private float aspectRatio;
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    //<editor-fold desc="Variables for selection rect">
    public int mode;
    public boolean editing;
    // ---------------------- Selection Rect ----------------------------------------------------
    int pointerCount = 0;
    /**
     * Per-finger state for at most two fingers; slot i also owns redPaths[i] and whitePaths[i].
     */
    private DimensionsState[] pointers = new DimensionsState[2];
    /**
     * Box corners in screen space, ordered top-left, top-right, bottom-right, bottom-left, the
     * order resizeCorner restores after a flip.
     */
    Vector2F[] corners = new Vector2F[4];
    /**
     * pinchStart is the reference point for pinch zoom in moveCropEdge; pinchCurrent is scratch
     * for the latest finger position.
     */
    Vector2F pinchStart = new Vector2F(), pinchCurrent = new Vector2F();
    /**
     * Touch distance in pixels from a handle center that still counts as grabbing that corner.
     */
    private float handleHitRadius = 80F;
    /**
     * Box size in screen pixels; computeTextSize, resizeCorner and fitBoxToImage set it, and
     * moveCorner uses it to stop the box at image edges.
     */
    float boxWidth;
    float boxHeight;
    /**
     * True while clipRect selects a zoomed part of the bitmap; onDraw then stretches only that
     * part over the image, and commits map through clipRect instead of the whole bitmap.
     */
    boolean useCropRect;
    // ----------------------- END [Selection Rect] ----------------------------------------------
    //</editor-fold>

    //<editor-fold desc="Image view and transform parameters">
    // --------------------------- Image view & transform parameters ---------------------------------
    private RectF imageRect = new RectF();
    /**
     * Copy of imageRect taken at layout; filled with the border paint behind a cropped image.
     */
    private RectF frameRect = new RectF();
    /**
     * Region of the bitmap, in bitmap pixels, shown when useCropRect is set; it starts as the
     * whole bitmap.
     */
    RectF clipRect = new RectF();
    private Rect clipRectInt = new Rect();
    /**
     * Scale applied to the pinch change in moveCropEdge; setupLayout sets it to 1/1024.
     */
    private float sizeFactor;
    /**
     * Which crop edges moveCropEdge pinned on its latest zoom-out step.
     */
    private boolean hitRightEdge = false;
    private boolean hitLeftEdge = false;
    private boolean hitTopEdge = false;
    private boolean hitBottomEdge = false;
    /**
     * setupLayout gives this the image's top-left as origin and unit axes, so between screen and
     * image it only shifts by the origin.
     */
    AffineMatrix imageTransform = new AffineMatrix();
    /**
     * Size in screen pixels of the fitted image.
     */
    int viewWidth, viewHeight;
    /**
     * Size of the drawing area passed to the first onDraw.
     */
    int containerWidth, containerHeight;
    // ----------------------- END [Image view and transform parameters] ---------------------------------
    //</editor-fold>

    // ----------------------- Other Variables ---------------------------------
    public boolean initialized = false;
    Rect spareRect = new Rect();
    Rect textRect = new Rect();
    /**
     * Scratch point reused by moveCorner and resizeCorner so clamping does not allocate on every
     * move.
     */
    private Vector2F clampedPoint = new Vector2F();
    /**
     * Touch point converted to bitmap pixels by beginDrag before it starts its thread.
     */
    Vector2F dragOffset = new Vector2F();
    Handler handler = new EditTextImageHandler(this);
    // ----------------------- END [Other Variables] ---------------------------------

    //<editor-fold desc="Initialization">
    // ----------------------------- Initialization --------------------------------

    /*
    * Public Constructor
     */
    public EditTextImage(Context ctx, AttributeSet attrs) {
        initialize(ctx);
    }

    /*
    * Main initialization method
     */
    private void initialize(Context context) {
        // Registers this object as the static instance before anything else is built.
        instance = this;
        fillPaint = new Paint();
        fillPaint.setColor(Dimensions.accentColor);
        fillPaint.setAlpha(100);
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(Dimensions.accentColor);
        borderPaint.setAlpha(255);
        borderPaint.setStrokeWidth(2F*lineOffset);
        borderPaint.setAntiAlias(true);

        activeBorderPaint = new Paint();
        activeBorderPaint.setColor(Color.RED);
        activeBorderPaint.setAlpha(140);
        activeBorderPaint.setStrokeWidth(2F*lineOffset);
        activeBorderPaint.setAntiAlias(true);

        handlePaint = new Paint();
        handlePaint.setColor(Dimensions.accentColor);
        handlePaint.setAlpha(255);
        handlePaint.setAntiAlias(true);

        dimFillPaint = new Paint();
        // Copies fillPaint's color and antialiasing, then lowers alpha, giving the faint box fill
        // used in rotate editing and mode 3.
        dimFillPaint.set(fillPaint);
        dimFillPaint.setAlpha(30);

        transparentPaint = new Paint();
        transparentPaint.setColor(Color.RED);
        // Alpha zero makes anything drawn with this paint invisible.
        transparentPaint.setAlpha(0);
        transparentPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(60F);
        textPaint.setAntiAlias(true);

        redDrawPaint = new Paint();
        redDrawPaint.setAntiAlias(true);
        redDrawPaint.setColor(Color.RED);
        redDrawPaint.setAlpha(160);
        redDrawPaint.setStyle(Paint.Style.STROKE);
        redDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        redDrawPaint.setStrokeWidth(redStrokeWidth);

        whiteDrawPaint = new Paint();
        whiteDrawPaint.setAntiAlias(true);
        whiteDrawPaint.setColor(Color.WHITE);
        whiteDrawPaint.setAlpha(255);
        whiteDrawPaint.setStyle(Paint.Style.STROKE);
        whiteDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        whiteDrawPaint.setStrokeWidth(whiteStrokeWidth);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(255);

        // The listener is built around this object; onTouch feeds every event through the detector
        // before its own handling.
        gestureDetector = new GestureDetector(context, new EditTextGestureListener(this));

        // Every pooled object is created here once and then reused, so later code takes them as
        // non-null and the touch and draw paths do not allocate them.
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new DimensionsState();
            pointers[i].reset();
        }
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Vector2F();
            handlePoints[i] = new Vector2F();
        }
        // rectBuffers, redPaths and whitePaths all have length 2, so one loop fills all three.
        for (int i = 0; i < rectBuffers.length; i++) {
            rectBuffers[i] = new RectF();
            redPaths[i] = new Path();
            whitePaths[i] = new Path();
        }
        for (int i = 0; i < maskRects.length; i++) maskRects[i] = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.LTGRAY);
        backgroundPaint.setAlpha(255);

        viewRect = new Rect();
        strokeEditor = new BrushStroke();
        // Each new overlay starts unfrozen, whatever state a previous one left in the static flag.
        frozen = false;

        bounds = new RectF();
    }

    /*
    * Adding listener for text changing
    * Initial positioning and drawable proportions setup
     */
    private void setupLayout(int width, int height) {
        // Runs from onDraw while initialized is false; editText must be set before the first draw,
        // and each run adds one more listener to it.
        editText.addTextChangedListener(new TextChangeListener(this));

        containerWidth = width;
        containerHeight = height;
        useCropRect = false;

        // Compares bitmap aspect with container aspect: a relatively wider bitmap fills the width
        // and is centered vertically, otherwise it fills the height and is centered horizontally.
        // Example: a 4000x3000 bitmap in a 1080x1920 container gives 1.33 > 0.56, so viewWidth is
        // 1080, viewHeight 1080*3000/4000 = 810 and the origin y is (1920-810)/2 = 555.
        boolean fill = (float) (useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) / (float) (useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) > (float) containerWidth / (float) containerHeight;
        if (fill) {
            // Integer arithmetic: the multiply comes before the divide, so the result is truncated
            // once, at the end.
            viewHeight = containerWidth * (useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) / (useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth());
            viewWidth = containerWidth;
            imageTransform.origin.setXY(0, (containerHeight - viewHeight)/2);
            imageTransform.axisX.setXY(1f, 0f);
            imageTransform.axisY.setXY(0f, 1f);
            imageTransform.refreshTemp();
            imageRect.left = 0F;
            imageRect.right = containerWidth;
            imageRect.top = (containerHeight - viewHeight)/2;
            imageRect.bottom = (containerHeight + viewHeight)/2;
            // Mask bands cover the strips above and below the image.
            maskRects[0].set(0, 0, containerWidth, imageTransform.origin.y);
            maskRects[1].set(0, imageTransform.origin.y + viewHeight, containerWidth, containerHeight);
        } else {
            viewWidth = containerHeight * (useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) / (useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight());
            viewHeight = containerHeight;
            imageTransform.origin.setXY((containerWidth - viewWidth)/2, 0);
            imageTransform.axisX.setXY(1f, 0f);
            imageTransform.axisY.setXY(0f, 1f);
            imageTransform.refreshTemp();
            imageRect.left = (containerWidth - viewWidth)/2;
            imageRect.right = (containerWidth + viewWidth)/2;
            imageRect.top = 0F;
            imageRect.bottom = containerHeight;
            // Mask bands cover the strips left and right of the image.
            maskRects[0].set(0, 0, imageTransform.origin.x, containerHeight);
            maskRects[1].set(imageTransform.origin.x + viewWidth, 0, containerWidth, containerHeight);
        }

        // The frame keeps the uncropped image area for drawing behind a zoomed crop.
        frameRect.set(imageRect);

        // The crop starts as the whole bitmap, in bitmap pixels.
        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right = useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth();
        clipRect.bottom = useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight();

        // computeTextSize has to run before the corners are placed, since it sets boxWidth,
        // boxHeight and the paddings. Corner 2 goes at the image's bottom-right less the padding,
        // which centers the box: with viewWidth 1080 and boxWidth 432 the padding is 324, so
        // corner 2 x is 756 and corner 0 x is 324.
        computeTextSize();
        corners[2].setXY(imageTransform.origin.x + viewWidth - paddingX, imageTransform.origin.y + viewHeight - paddingY);
        corners[3].setXY(corners[2].x - boxWidth, corners[2].y);
        corners[0].setXY(corners[3].x, corners[3].y - boxHeight);
        corners[1].setXY(corners[2].x, corners[2].y - boxHeight);

        // selectionRect is created once here; drawSelection later resets it from the corners on
        // each frame.
        selectionRect = new RectF(corners[0].x, corners[0].y, corners[2].x, corners[2].y);

        sizeFactor = 1f / 1024f;
        // moveCropEdge uses this ratio to tie the crop height to its width.
        aspectRatio = (float)viewHeight / (float)viewWidth;

        // The box starts idle.
        mode = 0;

        redDrawPaint.setStrokeWidth(redStrokeWidth);
        whiteDrawPaint.setStrokeWidth(whiteStrokeWidth);

        viewRect.set(0, 0, containerWidth, containerHeight);
    }

    /*
    * Method to reset text box height and width and paddings
    * Also resets text scale and clears text
     */
    public void resetLayout()
    {
        // Repeats the placement from setupLayout, recentering the box at its default size, then
        // empties the text and undoes the horizontal stretch from fitTextWidth. Any text size set
        // by fitTextSize or the size buttons is kept.
        computeTextSize();
        corners[2].setXY(imageTransform.origin.x + viewWidth - paddingX, imageTransform.origin.y + viewHeight - paddingY);
        corners[3].setXY(corners[2].x - boxWidth, corners[2].y);
        corners[0].setXY(corners[3].x, corners[3].y - boxHeight);
        corners[1].setXY(corners[2].x, corners[2].y - boxHeight);
        // A new selectionRect replaces the old one here, unlike updateCorners, which leaves it for
        // drawSelection to refresh.
        selectionRect = new RectF(corners[0].x, corners[0].y, corners[2].x, corners[2].y);

        // clearText also empties editText, which fires the text change listener added in
        // setupLayout.
        clearText();
        textPaint.setTextScaleX(1F);
    }

    /*
     * Method to reset text box height and width and paddings
     * and to place the box corners accordingly
     */
    public void updateCorners()
    {
        // Recenters the box at its default size like resetLayout, but keeps the text, its scale
        // and selectionRect; drawSelection rebuilds selectionRect from these corners on its next
        // call.
        computeTextSize();
        corners[2].setXY(imageTransform.origin.x + viewWidth - paddingX, imageTransform.origin.y + viewHeight - paddingY);
        corners[3].setXY(corners[2].x - boxWidth, corners[2].y);
        corners[0].setXY(corners[3].x, corners[3].y - boxHeight);
        corners[1].setXY(corners[2].x, corners[2].y - boxHeight);
    }
    /*
    * Clear typed text
     */
    public void clearText() {
        // Clears both the cached string and the widget; in mode 3 onDraw rereads editText every
        // frame, so clearing only the string would be undone on the next draw.
        text = "";
        editText.setText("");
    }

    /*
    * Recomputes text box size, handle radius and paddings for the current orientation
     */
    float textAreaWidth;
    float textAreaHeight;
    float paddingX;
    float paddingY;
    public void computeTextSize(){
        // Orientation 1 gets a box of 2/5 the container width and 1/10 its height; other values
        // get 1/3 and 1/7. Both sides are capped by the fitted image size, so the paddings never
        // go negative.
        if (MainScreen.screenOrientation == 1) {
            boxWidth = Math.min(containerWidth/2.5f, viewWidth);
            boxHeight = Math.min(containerHeight/10f, viewHeight);
            // Integer division: the radius is truncated before becoming a float, so a container
            // 1000 wide gives 8, not 8.33.
            handleRadius = containerWidth/120;
        } else {
            boxHeight = Math.min(containerHeight/7f, viewHeight);
            boxWidth = Math.min(containerWidth/3f, viewWidth);
            handleRadius = containerHeight/120;
        }
        // Half the leftover space on each axis, so a box placed by subtracting these from the
        // image's bottom-right is centered in the image.
        paddingX = (viewWidth-boxWidth)/2f;
        paddingY = (viewHeight-boxHeight)/2f;
    }
    // ------------------------- END [Initialization] --------------------------------
    //</editor-fold>

    //<editor-fold desc="Corners & text layout computation">
    // --------------- Corners & text layout computation --------------------------

    Rect textBoundsRect = new Rect();
    /**
     * Resizes the box around the typed text while corner 3, the bottom-left point where the text
     * is drawn, stays fixed. The height is the text bounds height; the width is the bounds width
     * plus one 'a' width for each leading and trailing space, giving blank ends some width.
     * Example: '  hi' with 'a' 30 wide and 'hi' 40 wide gives 60 + 40 = 100.
     */
    private void layoutText()
    {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.getTextBounds(text, 0, text.length(), textBoundsRect);
        boolean flag = true;
        float spacePaddingL = 0F;
        for (int i = 0; i < text.length() && flag; i++)
        {
            if (text.charAt(i) == ' ') {
                textPaint.getTextBounds("a", 0, 1, textRect);
                spacePaddingL += (float) textRect.width();
            }
            else flag = false;
        }
        float spacePaddingR = 0F;
        // A string of only spaces skips the trailing count, so its spaces are counted once, by the
        // leading loop.
        if (text.trim().length() > 0)
        {
            flag = true;
            for (int i = text.length() - 1; i >= 0 && flag; i--)
            {
                if (text.charAt(i) == ' ') {
                    textPaint.getTextBounds("a", 0, 1, textRect);
                    spacePaddingR += (float) textRect.width();
                }
                else flag = false;
            }
        }

        // The other three corners are placed from corner 3, so text drawn at corner 3 sits on the
        // box's bottom edge.
        corners[0].setXY(corners[3].x, corners[3].y - textBoundsRect.height() );
        corners[1].setXY(corners[0].x + spacePaddingL + textBoundsRect.width() + spacePaddingR, corners[0].y);
        corners[2].setXY(corners[3].x + spacePaddingL + textBoundsRect.width()+spacePaddingR, corners[3].y);
    }
    // ------------- END [Corners & text layout computation] --------------------------
    //</editor-fold>

    //<editor-fold desc="Drawing methods">
    // ----------------------------- Drawing methods ------------------------------------

    /*
    * Method to render selection rect handles
     */
    private void drawSelection(Canvas canvas, boolean render)
    {
        // Syncs selectionRect with the current corners first; selectHandle and the rotate branch
        // of onDraw then use the rectangle from this frame.
        selectionRect.set(corners[0].x, corners[0].y, corners[2].x, corners[2].y);

        // Handles sit diagonally outward from their corners: up-left, up-right, down-right,
        // down-left.
        handlePoints[0].setXY(corners[0].x - handleOffset, corners[0].y - handleOffset);
        handlePoints[1].setXY(corners[1].x + handleOffset, corners[1].y - handleOffset);
        handlePoints[2].setXY(corners[2].x + handleOffset, corners[2].y + handleOffset);
        handlePoints[3].setXY(corners[3].x - handleOffset, corners[3].y + handleOffset);

        // Full fill normally; the faint fill during rotate editing or while typing in mode 3.
        canvas.drawRect(selectionRect, (!EditModeView.rotateEditing && mode != 3) ? fillPaint : dimFillPaint);

        // Red-tinted border while the box is being moved or resized, modes 1 and 2. Horizontal
        // sides extend by lineOffset in x and vertical sides in y, so the strokes overlap at the
        // corners.
        canvas.drawLine(corners[0].x - lineOffset, corners[0].y, corners[1].x + lineOffset, corners[1].y, mode == 1 || mode == 2 ? activeBorderPaint: borderPaint);
        canvas.drawLine(corners[1].x, corners[1].y - lineOffset, corners[2].x, corners[2].y + lineOffset, mode == 1 || mode == 2 ? activeBorderPaint: borderPaint);
        canvas.drawLine(corners[2].x + lineOffset, corners[2].y, corners[3].x - lineOffset, corners[3].y, mode == 1 || mode == 2 ? activeBorderPaint: borderPaint);
        canvas.drawLine(corners[3].x, corners[3].y + lineOffset, corners[0].x, corners[0].y - lineOffset, mode == 1 || mode == 2 ? activeBorderPaint: borderPaint);

        // Handles, each a line from its corner plus a circle, are drawn only when render is true;
        // onDraw passes false only in mode 3.
        if (render) {
            for (int i = 0; i < 4; i++) canvas.drawLine(corners[i].x, corners[i].y, handlePoints[i].x, handlePoints[i].y, handlePaint);
            for (int i = 0; i < 4; i++) canvas.drawCircle(handlePoints[i].x, handlePoints[i].y, handleRadius, handlePaint);
        }
    }

    /*
    * Clears the strokes drawn in red and restores the red stroke width
     */
    public void clearRedPaths()
    {
        // Also restores the stored width, because commitRedStrokes scales the paint width up to
        // bitmap pixels before drawing.
        for (int i = 0; i < redPaths.length; i++) redPaths[i].reset();
        redDrawPaint.setStrokeWidth(redStrokeWidth);
    }

    /*
    * Clears the strokes drawn in white and restores the white stroke width
     */
    public void clearWhitePaths()
    {
        // Also restores the stored width, because commitWhiteStrokes scales the paint width up to
        // bitmap pixels before drawing.
        for (int i = 0; i < whitePaths.length; i++) whitePaths[i].reset();
        whiteDrawPaint.setStrokeWidth(whiteStrokeWidth);
    }

    /*
    * Mask rectangles to make border of the content area
     */
    private void drawMask(Canvas canvas)
    {
        // Black bands hide whatever was drawn outside the image, such as stroke ends or parts of
        // the box; onDraw draws them last so they cover everything.
        for (int i = 0; i < maskRects.length; i++) canvas.drawRect(maskRects[i], maskPaint);
    }
    /*
    * Main rendering method
     */
    public void onDraw(Canvas canvas, int width, int height){

        // setupLayout needs the container size, which arrives here, so layout waits for the first
        // draw.
        if (!initialized) {
            setupLayout(width, height);
            canvas.drawBitmap(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap, null, imageRect, null);
            initialized = true;
        } else {
            if (frozen) {
                canvas.drawRect(viewRect, backgroundPaint);
                strokeEditor.draw(canvas);
            } else {
                // Without a crop the whole bitmap is scaled into imageRect. With one, the frame is
                // filled first and only clipRect's pixels, truncated to whole pixels, are
                // stretched over the same imageRect, which is how zoom is shown.
                if (!useCropRect) canvas.drawBitmap(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap, null, imageRect, null);
                else {
                    clipRectInt.left = (int) clipRect.left;
                    clipRectInt.right = (int) clipRect.right;
                    clipRectInt.top = (int) clipRect.top;
                    clipRectInt.bottom = (int) clipRect.bottom;
                    canvas.drawRect(frameRect, forDrawingImageInFragment.borderPaint);
                    canvas.drawBitmap(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap, clipRectInt, imageRect, null);
                }

                if (EditModeView.sizeEditing) {
                    if (mode == 3) {
                        // In mode 3 the text is read from editText each frame and the box refits
                        // around it; an empty field hides the apply button and sets the back
                        // button.
                        text = editText.getText().toString();
                        if (text.length() > 0) {
                            layoutText();
                            // Text made only of spaces still gets a layout but leaves the icon
                            // state as it was.
                            if (text.trim().length() > 0) EditModeView.showOcrIconState(false);
                        } else {
                            EditModeView.hideApplyButton();
                            EditModeView.setBackButton();
                        }
                        drawSelection(canvas, false);
                        // The text is drawn at corner 3, so its baseline lies on the box's bottom
                        // edge.
                        if (text.length() > 0) canvas.drawText(text, corners[3].x, corners[3].y, textPaint);
                    }
                    else {
                        // Outside mode 3 any text is drawn first, with the box and its handles
                        // over it.
                        if (text.length() > 0) {
                            canvas.drawText(text, corners[3].x, corners[3].y, textPaint);
                            drawSelection(canvas, true);
                        } else
                            drawSelection(canvas, true);
                    }
                } else if (EditModeView.rotateEditing) {
                    drawSelection(canvas, true);
                    // Needs resultBitmap from createResultBitmap; it is stretched into the box,
                    // whose proportions fitBoxToImage matched to it.
                    canvas.drawBitmap(resultBitmap, null, selectionRect, null);
                } else if (EditModeView.colorEditing) {
                    // While a finger is down and dragging, the color branch sets the icon state to
                    // false and the filter branch to true.
                    if (pointers[0].dragging || pointers[1].dragging) EditModeView.showOcrIconState(false);
                    for (int i = 0; i < pointers.length; i++) {
                        canvas.drawPath(redPaths[i], redDrawPaint);
                    }
                } else if (EditModeView.filterEditing)  {
                    if (pointers[0].dragging || pointers[1].dragging) EditModeView.showOcrIconState(true);
                    for (int i = 0; i < pointers.length; i++) {
                        canvas.drawPath(whitePaths[i], whiteDrawPaint);
                    }
                }
            }
        }
        // The mask is skipped when frozen, since that view paints its own background over the
        // whole container.
        if (!frozen) drawMask(canvas);
    }
    // ---------------------------- END [Drawing methods] --------------------------------
    //</editor-fold>

    public Toast toast;

    /*
    * Shows tip at the bottom of the screen, offset by the smaller screen dimension
     */
    private void showBottomToast(String message){
        // Cancels the previous toast so quick successive tips replace each other instead of
        // queuing.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(EditModeView.mainView.getContext(), message, Toast.LENGTH_SHORT);
        // The offset is the ratio times the smaller display dimension.
        if (MainScreen.displayMetrics.heightPixels < MainScreen.displayMetrics.widthPixels) toast.setGravity(Gravity.BOTTOM, 0, (int)(Dimensions.toastOffsetRatio*MainScreen.displayMetrics.heightPixels));
        else toast.setGravity(Gravity.BOTTOM, 0, (int)(Dimensions.toastOffsetRatio*MainScreen.displayMetrics.widthPixels));
        toast.show();
    }

    /*
    * Shows tip at the bottom of the screen, offset by the larger screen dimension
     */
    private void showSideToast(String message){
        if (toast != null) toast.cancel();
        toast = Toast.makeText(EditModeView.mainView.getContext(), message, Toast.LENGTH_SHORT);
        // Same as showBottomToast except that the offset is taken from the larger display
        // dimension.
        if (MainScreen.displayMetrics.widthPixels > MainScreen.displayMetrics.heightPixels) toast.setGravity(Gravity.BOTTOM, 0, (int)(Dimensions.toastOffsetRatio*MainScreen.displayMetrics.widthPixels));
        else toast.setGravity(Gravity.BOTTOM, 0, (int)(Dimensions.toastOffsetRatio*MainScreen.displayMetrics.heightPixels));
        toast.show();
    }

    /*
    * Shows tip on the edge of the screen, depending on screen orientation
     */
    public void showToast(String message){
        // Orientation 0 uses the smaller-dimension offset and 1 the larger; any other value shows
        // nothing.
        if (MainScreen.screenOrientation == 0) showBottomToast(message);
        if (MainScreen.screenOrientation == 1) showSideToast(message);
    }

    //<editor-fold desc="Corner queries">
    // ------------------------------- Corner queries ---------------------------------------
    private boolean findNearHandle(float x, float y, DimensionsState pointerState)
    {
        // Returns the first handle, checked in order 0 to 3, within handleHitRadius of the touch
        // and stores its index in stepIndex for resizeCorner; where handles overlap, the lower
        // index wins. On a miss stepIndex is left unchanged.
        boolean inCorner = false;
        for (int i = 0; i < 4; i++) {
            if (handlePoints[i].subtractXY(x, y).length() < handleHitRadius) {
                pointerState.stepIndex = i;
                inCorner = true;
                break;
            }
        }
        return inCorner;
    }
    // ------------------------- END [Corner queries] --------------------------------------
    //</editor-fold>

    //<editor-fold desc="Font editing">
    // -------------------------- Font editing -------------------------------------------------
    public void pickTextColor()
    {
        // The picker is seeded with textPaint's current color and gets a listener built around
        // this object.
        yuku.ambilwarna.AmbilWarnaDialog picker = new yuku.ambilwarna.AmbilWarnaDialog(EditModeView.mainView.getContext(), textPaint.getColor(), true, new BorderColorListener(this));
        picker.d();
    }
    public void commitText()
    {
        // Paints the typed text into the bitmap at full resolution. Corner 3 goes from screen
        // space to bitmap pixels: subtract the image origin and scale by bitmap size over view
        // size, or with a crop scale by clipRect's size and add its top-left. Example without
        // crop: a 4000-wide bitmap shown 1080 wide gives widthFactor 3.70, so corner 3 at x 324
        // with origin 0 lands at x 1200.
        if (!text.isEmpty()) {
            Canvas canvas = new Canvas(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap);

            float widthFactor, heightFactor, contentX, contentY, canvasX, canvasY;

            if (useCropRect) {
                widthFactor = clipRect.width() / viewWidth;
                heightFactor = clipRect.height() / viewHeight;
                contentX = (corners[3].x - imageTransform.origin.x) * widthFactor;
                canvasX = clipRect.left + contentX;
                contentY = (corners[3].y - imageTransform.origin.y) * heightFactor;
                canvasY = clipRect.top + contentY;
            } else {
                widthFactor = (float)(useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) / viewWidth;
                heightFactor = (float)(useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) / viewHeight;

                contentX = (corners[3].x - imageTransform.origin.x) * widthFactor;
                canvasX = contentX;
                contentY = (corners[3].y - imageTransform.origin.y) * heightFactor;
                canvasY = contentY;
            }

            // The text size is scaled by the mean of both factors for the bitmap draw and then
            // restored, so the on-screen text keeps its size.
            float viewTextSize = textPaint.getTextSize();
            textPaint.setTextSize((float)(heightFactor + widthFactor) * textPaint.getTextSize() / 2F);
            canvas.drawText(text, canvasX, canvasY, textPaint);
            textPaint.setTextSize(viewTextSize);
            // Rebuilds the preview from the changed bitmap, scaled by defaultBottomRatio on both
            // sides.
            Dimensions.previewView.setImageBitmap(Bitmap.createScaledBitmap(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap, (int)(MainScreen.defaultBottomRatio*(useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth())), (int)(MainScreen.defaultBottomRatio*(useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight())), false));
            // Clearing afterwards empties the box so the same text is not painted twice; edited
            // records the change.
            clearText();
            edited = true;
        }
    }

    private RectF bounds;
    float textSizeStep = 5F;
    /**
     * Does nothing for empty text. Adds textSizeStep while the size is under 200, so a size of 198
     * left by fitTextSize still grows once, to 203; then the box refits around the text and the
     * view redraws.
     */
    public void increaseTextSize()
    {
        if (text.length() > 0) {
            textPaint.setTextSize(textPaint.getTextSize() < 200F ? textPaint.getTextSize() + textSizeStep : textPaint.getTextSize());
            relayoutText();
            EditModeView.mainView.invalidate();
        }
    }
    /**
     * Does nothing for empty text. Subtracts textSizeStep while the size is above 10, so 12 drops
     * to 7 and then stays there.
     */
    public void decreaseTextSize()
    {
        if (text.length() > 0) {
            textPaint.setTextSize(textPaint.getTextSize() > 10F ? textPaint.getTextSize() - textSizeStep : textPaint.getTextSize());
            relayoutText();
            EditModeView.mainView.invalidate();
        }
    }

    private void relayoutText() { layoutText(); }

    /**
     * Measures the box sides from the corners, then fits the text height to the box height and,
     * for non-blank text, stretches its width to the box width. resizeCorner calls this during
     * size editing, so dragging a corner rescales the text with the box.
     */
    final void updateTextMetrics() {
        textAreaWidth = corners[0].minusVector(corners[1]).length();
        textAreaHeight = corners[0].minusVector(corners[3]).length();

        fitTextSize();
        if (text.trim().length() > 0) fitTextWidth();

    }

    /*
    * Sets the text size so that the text height fills the text area height
     */
    private void fitTextSize()
    {
        // Measures at a reference size of 100 with no stretch and scales linearly: a 60-pixel-high
        // box whose text measures 72 high at size 100 gets size 60/72*100, about 83.3. Blank text
        // is measured as a single 'a' instead.
        textPaint.setTextSize(100F);
        textPaint.setTextScaleX(1F);
        if (text.trim().length() > 0) textPaint.getTextBounds(text, 0, text.length(), textBoundsRect);
        else textPaint.getTextBounds("a", 0, 1, textBoundsRect);
        int textHeight = textBoundsRect.bottom - textBoundsRect.top;
        float newSize = (textAreaHeight*1F/(float)textHeight)*100F;
        textPaint.setTextSize(newSize);
    }

    /*
    * Stretches the text horizontally so that it fills the text area width
     */
    void fitTextWidth()
    {
        // The stretch is reset before measuring so the width is taken at natural scale; box width
        // over that width becomes the new scale, so a 300-wide box and 200-wide text give 1.5.
        textPaint.setTextScaleX(1F);
        textPaint.getTextBounds(text, 0, text.length(), textBoundsRect);
        int textWidth = textBoundsRect.right - textBoundsRect.left;
        float newScale = textAreaWidth/textWidth;
        textPaint.setTextScaleX(newScale * 1F);
    }


    // ------------------------ END [Font editing] -------------------------------------------------
    //</editor-fold>

    //<editor-fold desc="Touch processing">
    // -----------------------------Touch processing --------------------------------------------
    GestureDetector gestureDetector;

    private boolean pending = false;
    /**
     * Each call starts a new thread running CropRectResetRunnable built around this object;
     * nothing here waits for it.
     */
    final void runInBackground() {
        new Thread(new CropRectResetRunnable(this)).start();
    }

    /*
    * Moves the whole selection rect, keeping it inside the image unless in size editing
     */
    private void moveCorner(float x, float y, DimensionsState state)
    {
        // pointB is the finger's step since the previous event; every corner is shifted by it.
        state.pointB.setXY(x - state.pointA.x, y - state.pointA.y);
        // During size editing the box may leave the image. Otherwise each shifted corner is
        // projected, clamped to 0..viewWidth and 0..viewHeight, and mapped back; when a corner
        // crosses an edge, the opposite corners are placed one box width or height from that edge,
        // so the box stops at the edge with its size kept.
        if (EditModeView.sizeEditing) {
            for (int i = 0; i < 4; i++) {
                corners[i].addVector(state.pointB);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                corners[i].addVector(state.pointB);
                clampedPoint.copyFrom(imageTransform.projectFromTemp(corners[i]));
                if (clampedPoint.x < 0) {
                    clampedPoint.x = 0f;
                    corners[1].x = imageTransform.origin.x + boxWidth;
                    corners[2].x = corners[1].x;
                } else if (clampedPoint.x > viewWidth) {
                    clampedPoint.x = viewWidth;
                    corners[0].x = imageTransform.origin.x + viewWidth - boxWidth;
                    corners[3].x = corners[0].x;
                }
                if (clampedPoint.y < 0) {
                    clampedPoint.y = 0f;
                    corners[2].y = imageTransform.origin.y + boxHeight;
                    corners[3].y = corners[2].y;
                } else if (clampedPoint.y > viewHeight) {
                    clampedPoint.y = viewHeight;
                    corners[0].y = imageTransform.origin.y + viewHeight - boxHeight;
                    corners[1].y = corners[0].y;
                }
                corners[i].copyFrom(imageTransform.linearFromOrigin(clampedPoint));
            }
            // Realigns the left edge after the per-corner clamping.
            corners[3].x = corners[0].x;
        }

        // Stores the finger position as the reference for the next step.
        state.pointA.setXY(x, y);
    }

    public boolean discardText()
    {
        // Returns true with nothing changed when there is no text; otherwise restores the buttons,
        // resets the box and text, redraws and returns false.
        boolean result;
        if (text.contentEquals("")) result = true;
        else {
            EditModeView.setBackButton();
            EditModeView.hideApplyButton();
            resetLayout();
            EditModeView.mainView.invalidate();
            result = false;
        }
        return result;
    }

    public void increaseStrokeWidth()
    {
        // Adds strokeStep while the width is under 150; the value is also stored in redStrokeWidth
        // so clearRedPaths can restore it after a commit rescales the paint.
        redStrokeWidth = redDrawPaint.getStrokeWidth() < 150F ? redDrawPaint.getStrokeWidth() + strokeStep : redDrawPaint.getStrokeWidth();
        redDrawPaint.setStrokeWidth(redStrokeWidth);
        EditModeView.mainView.invalidate();
    }

    float strokeStep = 3F;
    public void decreaseStrokeWidth()
    {
        // Subtracts strokeStep while the width is above 5, so 7 drops to 4 and then stays there.
        redStrokeWidth = redDrawPaint.getStrokeWidth() > 5F ? redDrawPaint.getStrokeWidth() - strokeStep : redDrawPaint.getStrokeWidth();
        redDrawPaint.setStrokeWidth(redStrokeWidth);
        EditModeView.mainView.invalidate();
    }

    public void pickStrokeColor()
    {
        // The picker is seeded with the red paint's current color and gets a listener built around
        // this object.
        yuku.ambilwarna.AmbilWarnaDialog picker = new yuku.ambilwarna.AmbilWarnaDialog(EditModeView.mainView.getContext(), redDrawPaint.getColor(), true, new TextColorListener(this));
        picker.d();
    }

    public void increaseWhiteStrokeWidth()
    {
        // Same stepping as increaseStrokeWidth, applied to the white paint and stored in
        // whiteStrokeWidth.
        whiteStrokeWidth = whiteDrawPaint.getStrokeWidth() < 150F ? whiteDrawPaint.getStrokeWidth() + strokeStep : whiteDrawPaint.getStrokeWidth();
        whiteDrawPaint.setStrokeWidth(whiteStrokeWidth);
        EditModeView.mainView.invalidate();
    }
    public void decreaseWhiteStrokeWidth()
    {
        // Same stepping as decreaseStrokeWidth, applied to the white paint and stored in
        // whiteStrokeWidth.
        whiteStrokeWidth = whiteDrawPaint.getStrokeWidth() > 5F ? whiteDrawPaint.getStrokeWidth() - strokeStep : whiteDrawPaint.getStrokeWidth();
        whiteDrawPaint.setStrokeWidth(whiteStrokeWidth);
        EditModeView.mainView.invalidate();
    }

    public boolean undoRedStroke()
    {
        boolean result;
        // Clears both red paths at once. Returns true when both were already empty and nothing was
        // done, false after clearing.
        if (redPaths[0].isEmpty() && redPaths[1].isEmpty()) result = true;
        else {
            EditModeView.setBackButton();
            EditModeView.hideApplyButton();
            clearRedPaths();
            EditModeView.mainView.invalidate();
            result = false;
        }
        return result;
    }

    public boolean undoWhiteStroke()
    {
        boolean result;
        // Clears both white paths at once. Returns true when both were already empty and nothing
        // was done, false after clearing.
        if (whitePaths[0].isEmpty() && whitePaths[1].isEmpty()) result = true;
        else {
            EditModeView.setBackButton();
            EditModeView.hideApplyButton();
            clearWhitePaths();
            EditModeView.mainView.invalidate();
            result = false;
        }
        return result;
    }

    public boolean discardFreehand()
    {
        boolean result;
        // Returns true when strokeEditor is empty; otherwise clears it, restores the buttons,
        // redraws, dismisses the loading dialog if it is showing, and returns false.
        if (strokeEditor.isEmpty()) result = true;
        else {
            EditModeView.setBackButton();
            EditModeView.hideApplyButton();
            strokeEditor.clear();
            EditModeView.mainView.invalidate();
            if (EditModeView.loadingDialog.isShowing()) EditModeView.loadingDialog.dismiss();
            result = false;
        }
        return result;
    }

    public void redoFreehand()
    {
        strokeEditor.increaseWidth();
        EditModeView.mainView.invalidate();
    }
    public void undoFreehand()
    {
        strokeEditor.decreaseWidth();
        EditModeView.mainView.invalidate();
    }
    public void pickFreehandColor()
    {
        // The picker is seeded with strokeEditor's current color and gets a listener built around
        // this object.
        yuku.ambilwarna.AmbilWarnaDialog picker = new yuku.ambilwarna.AmbilWarnaDialog(EditModeView.mainView.getContext(), strokeEditor.getColor(), true, new StrokeColorListener(this));
        picker.d();
    }

    public void runSaveTask()
    {
        // Starts a BitmapRenderTask built around this object.
        new BitmapRenderTask(this).execute();
    }

    private void drawStrokePoint(float x, float y, DimensionsState pointerState, int index, boolean mark)
    {
        // mark true extends the white path of this slot and false the red one; pointA keeps the
        // last point and pointB the step to it.
        if (mark) whitePaths[index].lineTo(x, y);
        else redPaths[index].lineTo(x, y);
        pointerState.pointB.setXY(x - pointerState.pointA.x, y - pointerState.pointA.y);
        pointerState.pointA.setXY(x, y);
    }
    public void commitRedStrokes()
    {
        // Maps both red paths from screen space into bitmap pixels and paints them into the
        // bitmap. The matrix scales by bitmap-over-view factors about (0.5, 0.5), then the offset
        // shifts by minus the origin times the factor, plus clipRect's top-left when cropped.
        // Example: factor 3.7 and origin y 555 take a point at screen y 1000 to
        // 3.7*(1000-0.5)+0.5-2053.5, about 1645.
        if (!redPaths[0].isEmpty() || !redPaths[1].isEmpty())
        {
            Canvas canvas = new Canvas(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap);

            float widthFactor, heightFactor, offsetX, offsetY;

            if (useCropRect) {
                widthFactor = clipRect.width() / viewWidth;
                heightFactor = clipRect.height() / viewHeight;
                float anchorX = -imageTransform.origin.x * widthFactor;
                offsetX = clipRect.left + anchorX;
                float anchorY = -imageTransform.origin.y * heightFactor;
                offsetY = clipRect.top + anchorY;
            } else {
                widthFactor = (float)(useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) / viewWidth;
                heightFactor = (float)(useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) / viewHeight;
                offsetX = -imageTransform.origin.x * widthFactor;
                offsetY = -imageTransform.origin.y * heightFactor;
            }

            Matrix strokeMatrix = new Matrix();

            strokeMatrix.setScale(widthFactor, heightFactor, 0.5F, 0.5F);
            // The width is scaled by the mean factor so lines keep their on-screen thickness
            // relative to the image; clearRedPaths restores the stored width afterwards. The paths
            // are transformed in place, and clearRedPaths resets them.
            redDrawPaint.setStrokeWidth((float)(widthFactor + heightFactor) * redDrawPaint.getStrokeWidth()/2F);

            for (int i = 0; i < redPaths.length; i++)
            {
                redPaths[i].transform(strokeMatrix);
                redPaths[i].offset(offsetX, offsetY);
                canvas.drawPath(redPaths[i], redDrawPaint);
            }
            // Rebuilds the preview from the changed bitmap, scaled by defaultBottomRatio on both
            // sides.
            Dimensions.previewView.setImageBitmap(Bitmap.createScaledBitmap(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap, (int)(MainScreen.defaultBottomRatio*(useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth())), (int)(MainScreen.defaultBottomRatio*(useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight())), false));
            clearRedPaths();
            edited = true;
        }
    }
    public void commitWhiteStrokes()
    {
        // Same mapping as commitRedStrokes for the white paths, but with no emptiness check: it
        // still refreshes the preview and sets edited when both paths are empty.
        Canvas canvas = new Canvas(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap);

        float widthFactor, heightFactor, offsetX, offsetY;

        if (useCropRect) {
            widthFactor = clipRect.width() / viewWidth;
            heightFactor = clipRect.height() / viewHeight;
            float anchorX = -imageTransform.origin.x * widthFactor;
            offsetX = clipRect.left + anchorX;
            float anchorY = -imageTransform.origin.y * heightFactor;
            offsetY = clipRect.top + anchorY;
        } else {
            widthFactor = (float)(useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) / viewWidth;
            heightFactor = (float)(useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) / viewHeight;
            offsetX = -imageTransform.origin.x * widthFactor;
            offsetY = -imageTransform.origin.y * heightFactor;
        }

        Matrix strokeMatrix = new Matrix();

        strokeMatrix.setScale(widthFactor, heightFactor, 0.5F, 0.5F);
        // The width is scaled by the mean factor so lines keep their on-screen thickness relative
        // to the image; clearWhitePaths restores it afterwards.
        whiteDrawPaint.setStrokeWidth((float)(widthFactor + heightFactor) * whiteDrawPaint.getStrokeWidth()/2F);

        for (int i = 0; i < whitePaths.length; i++)
        {
            whitePaths[i].transform(strokeMatrix);
            whitePaths[i].offset(offsetX, offsetY);
            canvas.drawPath(whitePaths[i], whiteDrawPaint);
        }
        Dimensions.previewView.setImageBitmap(Bitmap.createScaledBitmap(useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap, (int)(MainScreen.defaultBottomRatio*(useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth())), (int)(MainScreen.defaultBottomRatio*(useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight())), false));
        clearWhitePaths();
        edited = true;
    }

    /*
    * Zooms the crop rect in or out by the change of the pinch distance
     */
    private void moveCropEdge(DimensionsState pointerState, Vector2F oldP, Vector2F newP)
    {
        // The zoom amount is the change in squared distance from pinchStart since the last event,
        // over viewWidth; spreading fingers gives a positive value. Example: distance 100 growing
        // to 110 on a 1080 view gives (12100-10000)/1080, about 1.94, and with a 4000-pixel-wide
        // crop the adjustment is 4000/1024*1.94, about 7.6 pixels.
        float delta = (newP.distanceSquared(oldP) - pointerState.pointA.distanceSquared(oldP))/viewWidth;
        float adjustment = (clipRect.right - clipRect.left)*sizeFactor*delta;

        boolean move = false;
        hitRightEdge = false;
        hitLeftEdge = false;
        hitTopEdge = false;
        hitBottomEdge = false;

        int widthSrc = useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth();
        int heightSrc = useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight();

        // Zooming in shrinks the crop by 1.3 times the adjustment on each side, and only while it
        // is wider than a twentieth of the bitmap (integer division), so zoom stops there.
        if (adjustment > 0) {
            if (clipRect.right - clipRect.left > widthSrc/20) {
                clipRect.left += adjustment*1.3F;
                clipRect.right -= adjustment*1.3F;
                // padding is half the gap between the current height and the height the new width
                // needs, so top and bottom move together and the crop stays vertically centered.
                float padding = (clipRect.bottom - clipRect.top - (clipRect.right - clipRect.left)*aspectRatio)/2F;
                clipRect.top += padding;
                clipRect.bottom -= padding;
                useCropRect = true;
            }
        } else {
            float yPadding;

            if (clipRect.left > 0) {
                move = true;
                clipRect.left += adjustment*1.3F;
            }
            else {
                hitLeftEdge = true;
                clipRect.left = 0;
            }
            if (clipRect.right < widthSrc) {
                move = true;
                clipRect.right -= adjustment*1.3F;
            }
            else {
                hitRightEdge = true;
                clipRect.right = widthSrc;
            }
            yPadding = (clipRect.bottom - clipRect.top - (clipRect.right - clipRect.left)*aspectRatio)/2F;
            if (clipRect.top > 0) {
                move = true;
                clipRect.top += yPadding;
            }
            else {
                hitTopEdge = true;
                clipRect.top = 0;
            }
            if (clipRect.bottom < heightSrc) {
                move = true;
                clipRect.bottom -= yPadding;
            }
            else {
                hitBottomEdge = true;
                clipRect.bottom = heightSrc;
            }
            if (!move || (hitTopEdge && hitBottomEdge) || (hitLeftEdge && hitRightEdge)) {
                useCropRect = false;
                clipRect.left = 0;
                clipRect.right = widthSrc;
                clipRect.top = 0;
                clipRect.bottom = heightSrc;
            }
        }

        // Keeps the latest pinch point so the next event measures only the new change.
        pointerState.pointB.copyFrom(newP.minusVector(pointerState.pointA));
        pointerState.pointA.copyFrom(newP);
    }

    private boolean containsPoint(RectF rect, float x, float y) {
        // Strict inequalities: a touch exactly on the box edge counts as outside.
        return rect.left < x && x < rect.right && rect.top < y && y < rect.bottom;
    }

    private void selectHandle(float x, float y, DimensionsState pointerState, MotionEvent event) {
        // Handles take priority over the box interior: near a handle gives mode 2 with measuring
        // set, inside the box gives mode 1 with locked set, and anywhere else leaves mode and the
        // flags alone so the finger may pan or zoom instead.
        if (findNearHandle(x, y, pointerState)) {
            mode = 2;
            pointerState.measuring = true;
        } else {
            if (containsPoint(selectionRect, x, y)) {
                mode = 1;
                pointerState.locked = true;
            }
        }
    }

    void beginDrag(float x, float y) {
        // Converts the touch to bitmap pixels relative to the image origin; x 540 with origin 0 on
        // a 1080-wide view of a 4000-wide bitmap gives 2000. It then turns the crop on and starts
        // CropRectZoomRunnable on a new thread.
        float localX = x - imageTransform.origin.x;
        float localY = y - imageTransform.origin.y;
        dragOffset.setXY((useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth()) * localX / viewWidth, (useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight()) * localY / viewHeight);
        useCropRect = true;
        new Thread(new CropRectZoomRunnable(this)).start();
    }

    /*
    * Drags one corner of the selection rect and keeps the rect axis aligned
     */
    private void resizeCorner(float x, float y, DimensionsState pointerState)
    {
        // The grabbed corner moves by the finger's step; outside size editing it is then
        // projected, clamped to the image and mapped back, as in moveCorner.
        pointerState.pointB.setXY(x - pointerState.pointA.x, y - pointerState.pointA.y);
        corners[pointerState.stepIndex].addVector(pointerState.pointB);
        if (!EditModeView.sizeEditing) {

            clampedPoint.copyFrom(imageTransform.projectFromTemp(corners[pointerState.stepIndex]));
            if (clampedPoint.x < 0) clampedPoint.x = 0f;
            else if (clampedPoint.x > viewWidth) clampedPoint.x = viewWidth;
            if (clampedPoint.y < 0) clampedPoint.y = 0f;
            else if (clampedPoint.y > viewHeight) clampedPoint.y = viewHeight;

            corners[pointerState.stepIndex].copyFrom(imageTransform.linearFromOrigin(clampedPoint));
        }

        // The grabbed corner's two neighbours take its x or its y, so the box stays an
        // axis-aligned rectangle.
        if (pointerState.stepIndex == 0)
        {
            corners[1].y = corners[0].y;
            corners[3].x = corners[0].x;
        }
        else if (pointerState.stepIndex == 1)
        {
            corners[0].y = corners[1].y;
            corners[2].x = corners[1].x;
        }
        else if (pointerState.stepIndex == 2)
        {
            corners[3].y = corners[2].y;
            corners[1].x = corners[2].x;
        }
        else
        {
            corners[2].y = corners[3].y;
            corners[0].x = corners[3].x;
        }
        // Reordering top left, top right, bottom right, bottom left
        if (corners[0].y > corners[3].y)
        {
            // Dragging a corner past the opposite side flips the box; swapping the two rows, or
            // the two columns below, restores top-left first order so drawing and handle indices
            // keep their meaning.
            Vector2F flipBuffer = new Vector2F();
            flipBuffer.copyFrom(corners[0]);
            corners[0].copyFrom(corners[3]);
            corners[3].copyFrom(flipBuffer);
            flipBuffer.copyFrom(corners[1]);
            corners[1].copyFrom(corners[2]);
            corners[2].copyFrom(flipBuffer);
        }
        else if (corners[0].x > corners[1].x)
        {
            Vector2F flipBuffer = new Vector2F();
            flipBuffer.copyFrom(corners[0]);
            corners[0].copyFrom(corners[1]);
            corners[1].copyFrom(flipBuffer);
            flipBuffer.copyFrom(corners[3]);
            corners[3].copyFrom(corners[2]);
            corners[2].copyFrom(flipBuffer);
        }

        // The box size is recomputed from the corners, so later code such as fitBoxToImage starts
        // from the resized box.
        boxWidth = corners[0].minusVector(corners[1]).length();
        boxHeight = corners[1].minusVector(corners[2]).length();

        pointerState.pointA.setXY(x, y);

        // With text present during size editing, the text is rescaled to fill the new box.
        if (EditModeView.sizeEditing && text.length() > 0) updateTextMetrics();
    }

    /*
    * Resizes the box to the aspect of the result bitmap, keeping its area, and places it at the bottom right
     */
    private void fitBoxToImage()
    {
        // Keeps the box area but takes resultBitmap's proportions: width is sqrt(aspect*area).
        // Example: a 400x100 box (area 40000) and a 1080x1920 bitmap give width sqrt(0.5625*40000)
        // = 150 and height 266.7. A side larger than the view is cut to the view less 20 and the
        // other side follows the aspect.
        float area = boxWidth * boxHeight;
        float newWidth = (float) Math.sqrt((float) resultBitmap.getWidth() / (float) resultBitmap.getHeight() * area);
        boxWidth = newWidth;
        boxHeight = area / newWidth;
        if (boxWidth > viewWidth) {
            boxWidth = viewWidth - 2F*10F;
            boxHeight = boxWidth * ((float)resultBitmap.getHeight()/(float)resultBitmap.getWidth());
        } else if (boxHeight > viewHeight) {
            boxHeight = viewHeight - 2F*10F;
            boxWidth = boxHeight * ((float)resultBitmap.getWidth()/(float)resultBitmap.getHeight());
        }

        // The box is placed at the image's bottom-right, inset by the smaller of 10 and an eighth
        // of the width or a fifth of the height.
        float horizontalPad = (float)viewWidth/8F;
        float verticalPad = (float)viewHeight/5F;
        corners[2].setXY(imageTransform.origin.x + viewWidth - Math.min(10F, horizontalPad), imageTransform.origin.y + viewHeight - Math.min(10F, verticalPad));
        corners[3].copyFrom(corners[2].addXY(-boxWidth, 0));
        corners[0].copyFrom(corners[3].addXY(0, -boxHeight));
        corners[1].copyFrom(corners[2].addXY(0, -boxHeight));
    }

    public void fitImageAndRefresh()
    {
        // resultBitmap has to exist already, since fitBoxToImage reads its size.
        EditModeView.showRotateButtons();
        fitBoxToImage();
        EditModeView.mainView.invalidate();
    }

    public boolean onTouch(MotionEvent event) {
        // Every event goes to the gesture detector first. When frozen, single-pointer events go to
        // strokeEditor and its result is returned; outside mode 3 the events drive the two pointer
        // slots and true is returned. Mode 3, or two or more fingers while frozen, returns false.
        pointerCount = event.getPointerCount();
        gestureDetector.onTouchEvent(event);
        if (frozen) {
            if (pointerCount < 2) return strokeEditor.onTouchEvent(event, EditTextImage.instance);
        }
        else {
            if (mode != 3){
                int index = event.getActionIndex();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // touchCount holds the pointer index later used to read this finger's
                        // coordinates.
                        pointers[0].touchCount = index;
                        pointers[0].dragging = true;
                        pointers[0].endTime = System.currentTimeMillis();
                        // The first finger's position starts pinchStart.
                        pinchStart.setXY(event.getX(index), event.getY(index));
                        pointers[0].pointA.setXY(event.getX(index), event.getY(index));
                        if (EditModeView.sizeEditing || EditModeView.rotateEditing) selectHandle(event.getX(index), event.getY(index), pointers[0], event);
                        else if (EditModeView.colorEditing) redPaths[0].moveTo(event.getX(index), event.getY(index));
                        else if (EditModeView.filterEditing) whitePaths[0].moveTo(event.getX(index), event.getY(index));
                        EditModeView.mainView.invalidate();
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Lifting the last finger resets both slots and returns modes 1 and 2 to
                        // idle.
                        if (pointers[0].dragging) pointers[0].reset();
                        if (pointers[1].dragging) pointers[1].reset();
                        if (mode != 3) mode = 0;
                        EditModeView.mainView.invalidate();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        for (int i = 0; i < pointers.length; ++i) {
                            // Skips slots that are not dragging or are disabled. Color and filter
                            // editing extend a path; otherwise fingers that are neither locked nor
                            // measuring pan or zoom the crop, and locked or measuring ones move or
                            // resize the box.
                            if (!pointers[i].dragging || !pointers[i].enabled) continue;

                            else if (EditModeView.colorEditing) {
                                drawStrokePoint(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount), pointers[i], i, false);
                                EditModeView.mainView.invalidate();
                            } else if (EditModeView.filterEditing) {
                                drawStrokePoint(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount), pointers[i], i, true);
                                EditModeView.mainView.invalidate();
                            }
                            else if (!pointers[i].locked && !pointers[i].measuring) {

                                // Two fingers with no box interaction zoom the crop around
                                // pinchStart.
                                if (pointerCount > 1 && mode != 1 && mode != 2) {
                                    pinchCurrent.setXY(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount));
                                    moveCropEdge(pointers[i], pinchStart, pinchCurrent);
                                    EditModeView.mainView.invalidate();
                                }
                                else {
                                    pinchCurrent.setXY(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount));
                                    // One finger pans the crop when it is on: any edge that would
                                    // pass the bitmap is pinned and that axis's step zeroed, then
                                    // the step is scaled by clipRect size over view size and the
                                    // crop moves against the finger. Example: a 20-pixel drag
                                    // right on a 1080 view with a 2000-wide crop moves the crop 37
                                    // pixels left.
                                    pointers[i].pointB.copyFrom(pinchCurrent.minusVector(pointers[i].pointA));
                                    if (useCropRect) {
                                        int widthSrc = useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth();
                                        int heightSrc = useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight();
                                        if (clipRect.left - pointers[i].pointB.x < 0) {
                                            clipRect.right -= clipRect.left;
                                            clipRect.left = 0;
                                            pointers[i].pointB.x = 0;
                                        }
                                        if (clipRect.top - pointers[i].pointB.y < 0) {
                                            clipRect.bottom -= clipRect.top;
                                            clipRect.top = 0;
                                            pointers[i].pointB.y = 0;
                                        }
                                        if (clipRect.bottom - pointers[i].pointB.y > heightSrc) {
                                            clipRect.top += heightSrc - clipRect.bottom;
                                            clipRect.bottom = heightSrc;
                                            pointers[i].pointB.y = 0;
                                        }
                                        if (clipRect.right - pointers[i].pointB.x > widthSrc) {
                                            clipRect.left += widthSrc - clipRect.right;
                                            clipRect.right = widthSrc;
                                            pointers[i].pointB.x = 0;
                                        }
                                        pointers[i].pointB.scaleAxes(clipRect.width()/viewWidth, clipRect.height()/viewHeight);
                                        // The offset is truncated to whole pixels, while pointA
                                        // still advances, so a step under one bitmap pixel does
                                        // not move the crop.
                                        clipRect.offset(-(int)pointers[i].pointB.x, -(int)pointers[i].pointB.y);

                                        pointers[i].pointA.copyFrom(pinchCurrent);
                                        EditModeView.mainView.invalidate();
                                    }
                                }
                            } else {
                                if (pointers[i].locked) moveCorner(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount), pointers[i]);
                                else resizeCorner(event.getX(pointers[i].touchCount), event.getY(pointers[i].touchCount), pointers[i]);
                                EditModeView.mainView.invalidate();
                            }
                        }
                        // Outside box editing, pinchStart is rebuilt after each move as the halved
                        // sum of the active fingers' positions, which for two fingers is their
                        // midpoint.
                        if (pointerCount < 3 && !EditModeView.sizeEditing && !EditModeView.rotateEditing) {
                            pinchStart.setXY(0F, 0F);
                            for (int i = 0; i < pointers.length; ++i) {
                                if (pointers[i].dragging && pointers[i].enabled) pinchStart.addVector(pointers[i].pointA);
                            }
                            pinchStart.divideBy(2F);
                        }
                        return true;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A new finger takes the first free slot. When the new index is 0, slot 1
                        // reads index 1, since the other finger's index has moved up. The code
                        // after the loop reads pointers[index], so it treats the action index as
                        // the slot number.
                        if (pointerCount < 3) {
                            for (int i = 0; i < pointers.length; i++) {
                                if (!pointers[i].dragging) {
                                    if (index == 0) pointers[1].touchCount = 1;
                                    pointers[i].touchCount = index;
                                    pointers[i].dragging = true;
                                    pointers[i].endTime = System.currentTimeMillis();
                                    pointers[i].pointA.setXY(event.getX(index), event.getY(index));
                                    break;
                                }
                            }
                            if (EditModeView.sizeEditing || EditModeView.rotateEditing) selectHandle(event.getX(index), event.getY(index), pointers[index], event);
                            else if (EditModeView.colorEditing) {
                                redPaths[index].moveTo(event.getX(index), event.getY(index));
                                pointers[index].snapped = true;
                            }

                            // Outside filter editing, the new finger's position is averaged into
                            // pinchStart.
                            if (EditModeView.filterEditing) {
                                whitePaths[index].moveTo(event.getX(index), event.getY(index));
                                pointers[index].snapped = true;
                            }
                            else {
                                pinchStart.addXY(event.getX(index), event.getY(index));
                                pinchStart.divideBy(2F);
                            }
                        }


                        return true;

                    case MotionEvent.ACTION_POINTER_UP:
                        // The slot whose stored index matches the lifted finger is reset; when
                        // that index was 0, slot 1 reads index 0, since the remaining finger's
                        // index has moved down.
                        if (pointerCount < 3) {
                            for (int i = 0; i < pointers.length; i++) {
                                if (pointers[i].touchCount == index) {
                                    pointers[i].reset();
                                    if (index == 0) pointers[1].touchCount = 0;
                                    break;
                                }
                            }
                        }
                        return true;

                }
            }
        }
        return false;
    }
    // -------------------------- END [Touch processing] ---------------------------------------------
    //</editor-fold>
}
