/*
 * Base for the layouts that fill an AdActivity's views from an interstitial ad's JSON content.
 * Subclasses implement fillContent and call the helpers here: images are loaded, optionally
 * blurred, and recorded per view; web views are created and recorded; action and close listeners
 * are attached, possibly after a tap delay read from the content. release recycles every recorded
 * bitmap and detaches every recorded web view, so a bitmap set on a view any other way than
 * through setTrackedBitmap is not freed by it.
 */
package com.batch.android.adunit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.batch.android.AdActivity;
import com.batch.android.R;
import com.batch.android.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class BaseAdLayout
{
    /**
     * Upper bound in milliseconds for the content's tapDelay; larger values are clamped to it.
     */
    private static final int TAP_DELAY_MAX = 2000;
    
    /**
     * Maps each ImageView to the Bitmap last set on it by setTrackedBitmap, so release can clear
     * the view and recycle the bitmap.
     */
    private Map    bitmaps;
    
    /**
     * Web views made by createWebView, detached from their parents in release.
     */
    private List   webviews;
    
    public BaseAdLayout()
    {
        super();
        
        this.bitmaps = new HashMap();
        this.webviews = new ArrayList();
    }
    
    /**
     * Returns a new, larger bitmap with a black blurred shadow of the source's alpha drawn behind
     * the source; a null source gives null, and the source itself is left for the caller to
     * recycle.
     */
    private Bitmap blurShadow(Bitmap bitmap, int radius)
    {
        Bitmap out = null;
        
        if (bitmap == null)
        {
            return null;
        }
        else
        {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            Paint paint = new Paint();
            paint.setMaskFilter(blurMaskFilter);
            
            int[] offset = new int[2];
            
            Bitmap alpha = bitmap.extractAlpha(paint, offset);
            // extractAlpha reports how far the blurred mask reaches past the source as negative
            // offsets, and negating them gives the margin added on each side. For example, offsets
            // of (-10, -10) on a 100x50 bitmap give a 120x70 output with the source drawn at (10,
            // 10).
            int x = offset[0] * -1;
            int y = offset[1] * -1;
            
            out = Bitmap.createBitmap(bitmap.getWidth() + x * 2, bitmap.getHeight() + y * 2, Bitmap.Config.ARGB_8888);
            // Density 0 is Bitmap.DENSITY_NONE, so the result is not rescaled for screen density
            // when drawn.
            out.setDensity(0);
            
            Canvas canvas = new Canvas(out);
            
            Paint shadowPaint = new Paint();
            shadowPaint.setColor(Color.BLACK);
            canvas.drawBitmap(alpha, 0, 0, shadowPaint);
            canvas.drawBitmap(bitmap, x, y, new Paint());
            alpha.recycle();
        }
        return out;
    }
    
    public abstract void fillContent(AdActivity activity, InterstitialAd2 ad, String trackingTag);
    
    /**
     * Gives the on-screen size of the view's drawable by multiplying its intrinsic size by the
     * scale in the image matrix. Translation is ignored, so the rect always starts at (0, 0).
     * Example: a 200x400 drawable with scale 0.5 gives a 100x200 rect.
     */
    public Rect getImageBounds(ImageView imageView)
    {
        float[] f = new float[9];
        imageView.getImageMatrix().getValues(f);
        
        // Extract the scale values using the constants (if aspect ratio
        // maintained, scaleX == scaleY)
        final float scaleX = f[Matrix.MSCALE_X];
        final float scaleY = f[Matrix.MSCALE_Y];
        
        // Get the drawable (could also get the bitmap behind the drawable and
        // getWidth/getHeight)
        final Drawable d = imageView.getDrawable();
        final int origW = d.getIntrinsicWidth();
        final int origH = d.getIntrinsicHeight();
        
        // Calculate the actual dimensions
        final int actW = Math.round(origW * scaleX);
        final int actH = Math.round(origH * scaleY);
        
        return new Rect(0, 0, actW, actH);
    }
    
    protected static View.OnClickListener createActionClickListener(AdActivity activity, Ad ad, String trackingTag)
    {
        return new ActionClickListener(ad, trackingTag, activity);
    }
    
    protected static View.OnClickListener createCloseClickListener(AdActivity activity, InterstitialAd2 ad, String trackingTag)
    {
        return new CloseClickListener(ad, trackingTag, activity);
    }
    
    protected WebView createWebView(AdActivity activity)
    {
        WebView webview = new WebView(activity.getApplicationContext());
        webviews.add(webview);
        return webview;
    }
    
    protected static void disableInteraction(WebView webview)
    {
        webview.setFocusable(false);
        webview.setEnabled(false);
        webview.setFocusableInTouchMode(false);
        webview.setClickable(false);
        webview.setLongClickable(false);
    }
    
    /**
     * Get the "entirely clickable" ad unit param.
     * 
     * @param ad
     * @return
     *         The "entirely clickable" param. True if the whole activity is clickable, false if only clickable parts are.
     */
    protected static boolean isEntirelyClickable(InterstitialAd2 ad)
    {
        // A missing, null or unreadable globalHitbox all give false; read errors are logged, not
        // thrown.
        try
        {
            JSONObject content = ad.getContent();
            if (content.has("globalHitbox") && !content.isNull("globalHitbox"))
            {
                return content.getBoolean("globalHitbox");
            }
        }
        catch (Exception e)
        {
            Logger.error("Error while getting ad unit entirely clickable param", e);
        }
        
        return false;
    }
    
    /**
     * Get the delay to wait until click event activation
     * 
     * @param ad
     * @return
     *         The delay to wait for, in milliseconds
     */
    private static int getTapDelay(InterstitialAd2 ad)
    {
        // Stays 0, meaning no delay, when tapDelay is missing, null or unreadable.
        int delay = 0;
        
        try
        {
            JSONObject content = ad.getContent();
            if (content.has("tapDelay") && !content.isNull("tapDelay"))
            {
                delay = content.getInt("tapDelay");
            }
        }
        catch (Exception e)
        {
            Logger.error("Error while getting CTA delay", e);
        }
        
        return delay;
    }
    
    /**
     * Set a click listener only after a given delay
     * If the delay is not positive, the click listener is set immediately
     * 
     * @param view
     * @param onClickListener
     * @param ad
     */
    protected static void setDelayedClickListener(View view, View.OnClickListener onClickListener, InterstitialAd2 ad)
    {
        // Clamped to TAP_DELAY_MAX: a tapDelay of 5000 becomes 2000 ms, while 0 or a negative
        // value attaches the listener at once.
        int delay = Math.min(getTapDelay(ad), TAP_DELAY_MAX);
        if (delay > 0)
        {
            // Each call uses its own Timer for a single task. The Timer is cancelled in finally
            // once the task has run, so its thread ends even if attaching the listener throws.
            // Until then, this listener is not on the view.
            final Timer t = new Timer();
            final TimerTask task = new DelayedClickTask(view, onClickListener);
            t.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        task.run();
                    }
                    finally
                    {
                        t.cancel();
                    }
                }
            }, delay);
        }
        else
        {
            view.setOnClickListener(onClickListener);
        }
    }
    
    protected abstract ImageView getStarView(AdActivity ctx, double d);
    
    /**
     * When the loaded bitmap exists and blurRadius is positive, it is replaced by the blurred copy
     * and the original is recycled. A null load is still passed on to setTrackedBitmap.
     */
    protected void loadBlurredImage(ImageView view, InterstitialAd2 ad, Activity activity, String url, int blurRadius)
    {
        Bitmap bitmap = BitmapLoader.loadBitmap(activity.getApplicationContext(), url, ad);
        if (bitmap != null && blurRadius > 0)
        {
            Bitmap blurredBitmap = blurShadow(bitmap, blurRadius);
            bitmap.recycle();
            bitmap = blurredBitmap;
        }
        setTrackedBitmap(view, bitmap);
    }
    
    protected void loadImage(ImageView view, InterstitialAd2 ad, Activity activity, String url)
    {
        loadBlurredImage(view, ad, activity, url, 0);
    }
    
    /**
     * Each recorded view's drawable is cleared before its bitmap is recycled, so the view never
     * draws a recycled bitmap. Both collections are then emptied, so a second call does nothing
     * more.
     */
    public void release(AdActivity activity, InterstitialAd2 ad, String trackingTag)
    {
        /*
         * Release bitmaps
         */
        if (bitmaps != null)
        {
            Set images = bitmaps.keySet();
            for (Iterator iterator = images.iterator(); iterator.hasNext();)
            {
                ImageView imageView = (ImageView) iterator.next();
                imageView.setImageDrawable(null);
                Bitmap bitmap = (Bitmap) bitmaps.get(imageView);
                if (bitmap != null)
                {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
        
        /*
         * Release web views
         */
        if (webviews != null)
        {
            for (Iterator iterator = webviews.iterator(); iterator.hasNext();)
            {
                WebView webview = (WebView) iterator.next();
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webviews.clear();
        }
    }
    
    /**
     * Sets star views 1 to 5 to full, half or empty. For 3.5, stars 1 to 3 are full, star 4 is
     * half because 3.5 lies strictly between 3 and 4, and star 5 is empty. For 3.0, star 4 is
     * empty, since the half case needs the rating to be above i - 1.
     */
    protected void setRating(AdActivity activity, double rating)
    {
        for (double i = 1; i < 6; ++i)
        {
            ImageView starView = getStarView(activity, i);
            
            if (rating >= i)
            {
                starView.setImageResource(R.drawable.ba_star_full);
            }
            else if (rating < i && rating > i - 1)
            {
                starView.setImageResource(R.drawable.ba_star_half);
            }
            else
            {
                starView.setImageResource(R.drawable.ba_star_empty);
            }
        }
    }
    
    /**
     * A later call for the same view replaces its map entry.
     */
    protected void setTrackedBitmap(ImageView imageView, Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
        bitmaps.put(imageView, bitmap);
    }
}
