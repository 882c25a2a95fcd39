/*
 * Fills the second ad layout: close button, icon, creative image, title, optional star rating,
 * message and call-to-action button, inside a FixedRatioRelativeLayout whose ratio and message
 * text size depend on orientation. Stars go through setRating, which asks getStarView for this
 * layout's five star views. All listeners go through setDelayedClickListener and so share the ad's
 * tap delay.
 */
package com.batch.android.adunit.layout;

import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.batch.android.AdActivity;
import com.batch.android.R;
import com.batch.android.adunit.Ad;
import com.batch.android.adunit.BaseAdLayout;
import com.batch.android.adunit.InterstitialAd2;
import com.batch.android.view.AutoResizeTextView;
import com.batch.android.view.FixedRatioRelativeLayout;
import com.batch.android.view.FixedRatioRelativeLayout.FixedType;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Layout2Ad extends BaseAdLayout
{
    @Override
    public void fillContent(AdActivity activity, InterstitialAd2 ad, String trackingTag)
    {
        Button closeButton = (Button) activity.findViewById(R.id.layout2closeButton);
        setDelayedClickListener(closeButton, createCloseClickListener(activity, ad, trackingTag), ad);
        
        FixedRatioRelativeLayout container = (FixedRatioRelativeLayout) activity.findViewById(R.id.layout2container);
        
        // Landscape keeps 15 sp. Portrait replaces the size with a dimension resource read in
        // pixels, so the unit switches to px along with it.
        int textsize = 15;
        int textunit = TypedValue.COMPLEX_UNIT_SP;
        // We adapt the ad format according to the orientation
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Portrait
            textsize = activity.getResources().getDimensionPixelSize(R.dimen.ba_layout2webviewtextsize_port);
            textunit = TypedValue.COMPLEX_UNIT_PX;
            // Portrait uses ratio 0.75 with type HEIGHT; landscape uses 0.5 with type WIDTH.
            container.setRatio(0.75);
            container.setRatioType(FixedType.HEIGHT);
        }
        else
        {
            // Landscape
            container.setRatio(0.5);
            container.setRatioType(FixedType.WIDTH);
        }
        
        JSONObject content = ad.getContent();
        try
        {
            ImageView icon = (ImageView) activity.findViewById(R.id.layout2icon);
            loadImage(icon, ad, activity, content.getString("icon"));
            
            loadImage((ImageView) activity.findViewById(R.id.layout2creativeimageview), ad, activity,
                    content.getString("creative1"));
            
            AutoResizeTextView titleTextView = (AutoResizeTextView) activity.findViewById(R.id.layout2apptitletext);
            titleTextView.setMaxLines(2);
            titleTextView.setText(content.getString("title"));
            
            // Rating is optional; when it is absent or null, the star views are left untouched.
            if (content.has("rating") && !content.isNull("rating"))
            {
                setRating(activity, content.getDouble("rating"));
            }
            
            TextView messageView = (TextView) activity.findViewById(R.id.layout2textview);
            messageView.setTextSize(textunit, textsize);
            messageView.setText(content.getString("message"));
            
            // With globalHitbox, the whole container also opens the ad, besides the action button.
            if (isEntirelyClickable(ad))
            {
                setDelayedClickListener(container, createActionClickListener(activity, (Ad) ad, trackingTag), ad);
            }
            
            Button actionButton = (Button) activity.findViewById(R.id.layout2calltoactionbutton);
            actionButton.setText(content.getString("callToAction").toUpperCase(Locale.US));
            setDelayedClickListener(actionButton, createActionClickListener(activity, (Ad) ad, trackingTag), ad);
            
        }
        catch (JSONException e)
        {
            // A missing icon, creative1, title, message or callToAction key, or a rating that is
            // not a number, stops filling with an unchecked exception.
            throw new RuntimeException("Error while reading content json", e);
        }
    }
    
    /**
     * Truncates the star number to int and maps 1 to 5 to this layout's star views; any other
     * number, such as 0 or 6, returns null.
     */
    @Override
    protected ImageView getStarView(AdActivity ctx, double star)
    {
        ImageView view = null;
        switch ((int) star)
        {
            case 1:
            {
                view = (ImageView) ctx.findViewById(R.id.layout2star1);
                break;
            }
            case 2:
            {
                view = (ImageView) ctx.findViewById(R.id.layout2star2);
                break;
            }
            case 3:
            {
                view = (ImageView) ctx.findViewById(R.id.layout2star3);
                break;
            }
            case 4:
            {
                view = (ImageView) ctx.findViewById(R.id.layout2star4);
                break;
            }
            case 5:
            {
                view = (ImageView) ctx.findViewById(R.id.layout2star5);
                break;
            }
        }
        
        return view;
    }
}
