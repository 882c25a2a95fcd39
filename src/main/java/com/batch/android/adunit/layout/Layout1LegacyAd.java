/*
 * Fills the first ad layout in its legacy form: a close button, icon, subtitle shown as given (not
 * upper-cased), title, message, call-to-action button and a pager of up to five screenshots. Every
 * listener, close included, goes through setDelayedClickListener and so shares the ad's tap delay.
 * The screenshot views are built first and shared by a LegacyScreenshotPagerAdapter and a
 * LegacyPageAlphaListener, then a LegacyPageMarginRunnable is posted to set the page margin.
 */
package com.batch.android.adunit.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.batch.android.AdActivity;
import com.batch.android.R;
import com.batch.android.adunit.Ad;
import com.batch.android.adunit.BaseAdLayout;
import com.batch.android.adunit.InterstitialAd2;
import com.batch.android.view.PagerContainer;
import com.batch.android.view.ViewPagerInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Layout1LegacyAd extends BaseAdLayout
{
    /**
     * Kept so release can detach the page change listener.
     */
    private PagerContainer pagerContainer;
    
    private ImageView createScreenshotView(InterstitialAd2 ad, Activity activity, String url)
    {
        ImageView imageView = new ImageView(activity);
        
        loadImage(imageView, ad, activity, url);
        
        return imageView;
    }
    
    @Override
    public void fillContent(final AdActivity activity, InterstitialAd2 ad, String trackingTag)
    {
        Button closeButton = (Button) activity.findViewById(R.id.layout1closeButton);
        setDelayedClickListener(closeButton, createCloseClickListener(activity, ad, trackingTag), ad);
        
        List<ImageView> imageViews = new ArrayList<ImageView>();
        
        JSONObject content = ad.getContent();
        try
        {
            // Keys screenshot1 to screenshot5 are read in order and absent ones are skipped, so
            // screenshots under keys 2 and 4 become pages 0 and 1.
            for (int i = 1; i <= 5; i++)
            {
                String screenshotKey = "screenshot" + i;
                
                if (content.has(screenshotKey))
                {
                    imageViews.add(createScreenshotView(ad, activity, content.getString(screenshotKey)));
                }
            }
            
            ImageView icon = (ImageView) activity.findViewById(R.id.layout1icon);
            loadImage(icon, ad, activity, content.getString("icon"));
            
            String category = content.getString("subtitle");
            ((TextView) activity.findViewById(R.id.ba_layout1appcategorytext)).setText(category);
            
            ((TextView) activity.findViewById(R.id.layout1apptitletext)).setText(content.getString("title"));
            
            String messageContentString = content.getString("message");
            // Messages longer than 50 characters drop to 16; exactly 50 keeps 18.
            int messageTextSize = 18;
            if (messageContentString.length() > 50)
            {
                messageTextSize = 16;
            }
            
            TextView messageView = (TextView) activity.findViewById(R.id.layout1textview);
            messageView.setTextSize(messageTextSize);
            messageView.setText(messageContentString);
            
            // With globalHitbox, the whole container also opens the ad, besides the action button.
            if (isEntirelyClickable(ad))
            {
                ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout1container);
                View.OnClickListener clickListener = createActionClickListener(activity, (Ad) ad, trackingTag);
                setDelayedClickListener(container, clickListener, ad);
            }
            
            Button actionButton = (Button) activity.findViewById(R.id.layout1calltoactionbutton);
            actionButton.setText(content.getString("callToAction").toUpperCase(Locale.US));
            setDelayedClickListener(actionButton, createActionClickListener(activity, (Ad) ad, trackingTag), ad);
            
        }
        catch (JSONException e)
        {
            // A missing icon, subtitle, title, message or callToAction key stops filling with an
            // unchecked exception.
            throw new RuntimeException("Error while reading content json", e);
        }
        
        pagerContainer = (PagerContainer) activity.findViewById(R.id.layout1ScreenshotPager);
        ViewPagerInterface pager = pagerContainer.getViewPager();
        // A limit equal to the page count keeps every page alive, since the adapter cannot
        // recreate views.
        pager.setOffscreenPageLimit(imageViews.size());
        pager.setAdapter(new LegacyScreenshotPagerAdapter(this, imageViews));
        LegacyPageAlphaListener pageAlphaListener = new LegacyPageAlphaListener(this, imageViews);
        pagerContainer.setOnPageChangeListener(pageAlphaListener);
        
        for (ImageView iv : imageViews)
        {
            pager.addView(iv);
        }
        
        // With three or more screenshots the pager starts on the second, so a neighbour shows on
        // each side.
        if (imageViews.size() >= 3)
        {
            pager.setCurrentItem(1, false);
        }
        
        // Called directly so the starting page is opaque and the others dimmed before any swipe.
        pageAlphaListener.onPageSelected(imageViews.size() >= 3 ? 1 : 0);
        // Posted so it runs after layout, when the first page and its image matrix have sizes.
        pager.post(new LegacyPageMarginRunnable(this, pager, activity));
    }
    
    @Override
    protected ImageView getStarView(AdActivity ctx, double star)
    {
        return null;
    }
    
    @Override
    public void release(AdActivity activity, InterstitialAd2 ad, String trackingTag)
    {
        super.release(activity, ad, trackingTag);
        if (pagerContainer != null)
        {
            pagerContainer.setOnPageChangeListener(null);
        }
    }
}
