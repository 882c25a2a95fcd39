/*
 * Array adapter that builds the rows of the page grid for one document. On every getView call it
 * derives all item geometry from the shared row height GalleryView.gridSpacing and row width
 * GalleryView.contentWidth, writing the results into fields of the owning GalleryView and into
 * static GalleryView fields. A new row is inflated, sized and given a GalleryUiHolder only when no
 * recycled view is passed in. Each call then rebinds the page's thumbnail, title and file date and
 * attaches fresh listeners for delete, move and tap. Recycled rows keep the layout parameters they
 * got when inflated, so a later change in gridSpacing reaches only newly inflated rows.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class GalleryAdapter extends ArrayAdapter {
	private Context context;
	private int layoutResource;
    final GalleryView galleryView;
	/**
	 * The constructor assigns this the same list object it passes to the superclass, so
	 * DeletePageClickListener's removals change the adapter's data directly.
	 */
	ArrayList<PageItem> items;
	
    public GalleryAdapter(GalleryView galleryview, Context context, int resource, ArrayList<PageItem> objects)
    {
        super(context, resource, objects);
        items = new ArrayList();
        this.galleryView = galleryview;
        layoutResource = resource;
        this.context = context;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // width holds gridSpacing, the row height, and height holds contentWidth, the row width;
        // all sizes below follow from these two values.
        int width = GalleryView.gridSpacing;
        int height = GalleryView.contentWidth;
        // item geometry is derived from the row size on every call
        galleryView.topGap = (int)((float)width * 0.15F);
        // Worked example with gridSpacing 200: topGap 30, thumbHeight 140, thumbWidth 226 (140 ×
        // 1.62 = 226.8, truncated), innerGap 10, itemHeight 150, itemWidth 236, dateBottomMargin
        // 2, dateHeight 20, labelHeight 20.
        GalleryView.thumbHeight = (int)(0.7F * (float)width);
        GalleryView.thumbWidth = (int)((float)GalleryView.thumbHeight * 1.62F);
        galleryView.innerGap =(int)((0.05F * (float)width));
        galleryView.itemHeight = (int)((float)GalleryView.thumbHeight + 0.05F * (float)width);
        galleryView.itemWidth = (int)((float)GalleryView.thumbWidth + 0.05F * (float)width);
        galleryView.dateBottomMargin = (int)(0.0125F * (float)width);
        galleryView.dateHeight = (int)(0.1F * (float)width);
        galleryView.labelHeight = (int)(0.1F * (float)width);
        // With contentWidth 1000 and itemWidth 236: 0.2 × 764 / 2 = 76.4, so labelLeftMargin is
        // 76; labelTop is 30 + 70 = 100.
        galleryView.labelLeftMargin = (int)(0.2F * (float)(height - galleryView.itemWidth) / 2.0F);
        galleryView.labelTop = galleryView.topGap + GalleryView.thumbHeight / 2;
        // Orientation 0 gives checkSize 0.3 × itemHeight (45 for itemHeight 150), and orientation
        // 1 gives 0.17 × itemHeight (25). Any other value leaves the checkSize of the previous
        // call.
        if(MainScreen.screenOrientation == 0)
            galleryView.checkSize = (int)((float)galleryView.itemHeight * 0.3F);
        if(MainScreen.screenOrientation == 1)
            galleryView.checkSize = (int)((float)galleryView.itemHeight * 0.17F);
        // With the example values, checkX = (1000 − 236 − 45) / 2 = 359 and checkTop = 10 + 150 −
        // 45 = 115.
        galleryView.checkX = (height - galleryView.itemWidth - galleryView.checkSize) / 2;
        galleryView.checkWidth = galleryView.checkSize;
        galleryView.checkLeft = galleryView.checkX;
        galleryView.checkGap = galleryView.innerGap;
        galleryView.checkTop = galleryView.innerGap + galleryView.itemHeight - galleryView.checkWidth;
        galleryView.checkHeight = galleryView.checkSize;
        galleryView.iconCenterY = galleryView.checkTop;
        galleryView.thumbLeftInset = galleryView.labelLeftMargin;
        GalleryUiHolder galleryuiholder;
        // Inflation and every setLayoutParams below run only for a new row; a recycled row reuses
        // the holder saved in its tag.
        if(convertView == null)
        {
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            convertView = layoutinflater.inflate(R.layout.galleryitem, null);
            // Row size is contentWidth by gridSpacing, given in that order to
            // AbsListView.LayoutParams.
            convertView.setLayoutParams(new AbsListView.LayoutParams(height, width));
            convertView.setBackgroundColor(0);
            galleryuiholder = new GalleryUiHolder(galleryView);
            galleryuiholder.draggedImage = ((ImageView)convertView.findViewById(R.id.thumbImage));
            RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(GalleryView.thumbWidth, GalleryView.thumbHeight);
            // The thumbnail and its frame are centered, and the frame is innerGap larger in each
            // dimension.
            layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            galleryuiholder.draggedImage.setLayoutParams(layoutparams);
            galleryuiholder.draggedFrame = (ImageView)convertView.findViewById(R.id.thumbImagePadding);
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.itemWidth, galleryView.itemHeight);
            layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            galleryuiholder.draggedFrame.setLayoutParams(layoutparams);
            galleryuiholder.numberLabel = ((TextView)convertView.findViewById(R.id.thumbText));
            galleryuiholder.captionText = ((TextView)convertView.findViewById(R.id.thumbText2));
            galleryuiholder.countText = ((TextView)convertView.findViewById(R.id.fileCreationDate));
            // The date is centered horizontally at the bottom, its text 0.8 of dateHeight in pixels.
            layoutparams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, galleryView.dateHeight);
            layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutparams.bottomMargin = galleryView.dateBottomMargin;
            galleryuiholder.countText.setGravity(Gravity.CENTER_VERTICAL);
            galleryuiholder.countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)galleryView.dateHeight * 0.8F));
            galleryuiholder.countText.setLayoutParams(layoutparams);
            galleryuiholder.badgeImage = ((ImageView)convertView.findViewById(R.id.bottomLine));
            layoutparams = new android.widget.RelativeLayout.LayoutParams((int)(height * 0.95F),1);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            galleryuiholder.badgeImage.setLayoutParams(layoutparams);
            galleryuiholder.cropButton = ((Button)convertView.findViewById(R.id.RButtonLeft));
            galleryuiholder.editButton = ((Button)convertView.findViewById(R.id.RButtonRight));
            galleryuiholder.backButton = ((Button)convertView.findViewById(R.id.deleteBtn));
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkSize, galleryView.checkSize);
            // Aligned with the thumbnail frame's top and the parent's right edge.
            layoutparams.addRule(RelativeLayout.ALIGN_TOP, R.id.thumbImagePadding);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.leftMargin = galleryView.checkX;
            layoutparams.rightMargin = galleryView.labelLeftMargin;
            galleryuiholder.backButton.setLayoutParams(layoutparams);
            galleryuiholder.doneButton = ((Button)convertView.findViewById(R.id.moveBtn));
            galleryuiholder.topView = convertView.findViewById(R.id.deleteView);
            // Touch areas over the delete and move buttons, each a quarter of the space beside the
            // thumbnail frame and 0.4 of the row height tall. In the example they are (1000 − 236)
            // / 4 = 191 by 80 pixels.
            layoutparams = new android.widget.RelativeLayout.LayoutParams((height - galleryView.itemWidth) / 4, (int)((float)GalleryView.gridSpacing * 0.4F));
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            galleryuiholder.topView.setLayoutParams(layoutparams);
            galleryuiholder.bottomView = convertView.findViewById(R.id.moveView);
            layoutparams = new android.widget.RelativeLayout.LayoutParams((height - galleryView.itemWidth) / 4, (int)((float)GalleryView.gridSpacing * 0.4F));
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            galleryuiholder.bottomView.setLayoutParams(layoutparams);
            galleryuiholder.cropButton.setBackgroundResource(R.drawable.m90);
            // Crop and edit buttons are checkWidth squares at the right, checkGap and checkTop
            // from the top; both are made invisible further down.
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkWidth, galleryView.checkWidth);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.topMargin = galleryView.checkGap;
            layoutparams.rightMargin = galleryView.checkLeft;
            galleryuiholder.cropButton.setLayoutParams(layoutparams);
            galleryuiholder.editButton.setBackgroundResource(R.drawable.p90);
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkWidth, galleryView.checkWidth);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.topMargin = galleryView.checkTop;
            layoutparams.rightMargin = galleryView.checkLeft;
            galleryuiholder.editButton.setLayoutParams(layoutparams);
            galleryuiholder.backButton.setBackgroundResource(R.drawable.remove);
            galleryuiholder.doneButton.setBackgroundResource(R.drawable.move);
            // Aligned with the thumbnail frame's bottom, so the move button sits opposite the
            // delete button.
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkHeight, galleryView.checkHeight);
            layoutparams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumbImagePadding);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.rightMargin = galleryView.labelLeftMargin;
            galleryuiholder.doneButton.setLayoutParams(layoutparams);
            galleryuiholder.backButton.setVisibility(View.VISIBLE);
            galleryuiholder.cropButton.setVisibility(View.INVISIBLE);
            galleryuiholder.editButton.setVisibility(View.INVISIBLE);
            galleryuiholder.doneButton.setVisibility(View.VISIBLE);
            galleryuiholder.badgeImage.setVisibility(View.VISIBLE);
            galleryuiholder.draggedImage.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            // The number label is three checkSizes wide, left aligned and vertically centered.
            // Text is 0.9 of checkSize in pixels.
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkSize * 3, galleryView.checkSize);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutparams.leftMargin = galleryView.labelLeftMargin;
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            galleryuiholder.numberLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            galleryuiholder.numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)galleryView.checkSize * 0.9F));
            galleryuiholder.numberLabel.setLayoutParams(layoutparams);
            convertView.setTag(galleryuiholder);
        } else
        {
            galleryuiholder = (GalleryUiHolder)convertView.getTag();
        }
        // Binding below runs on every call, because a recycled row may now show a different page.
        PageItem pageItem = items.get(position);
        galleryuiholder.draggedImage.setImageBitmap(pageItem.getThumbnail());
        // The backgrounds are set again on each bind, as well as once on inflation.
        galleryuiholder.backButton.setBackgroundResource(R.drawable.remove);
        galleryuiholder.doneButton.setBackgroundResource(R.drawable.move);
        // Alpha 0x60 is 96 of 255.
        galleryuiholder.badgeImage.getBackground().setAlpha(0x60);
        galleryuiholder.numberLabel.setText(pageItem.getTitle());
        // File.lastModified returns 0 for a missing file, so such a page would show the epoch as
        // its date.
        galleryuiholder.countText.setText(new Date((new File(pageItem.getPath())).lastModified()).toString());
        // New listener objects are made on every bind, each holding the current position and page,
        // so a recycled row never acts on the page it showed before.
        galleryuiholder.topView.setOnClickListener(new DeletePageClickListener(this,position, pageItem));
        galleryuiholder.bottomView.setOnFocusChangeListener(new FocusRequestListener(this));
        galleryuiholder.bottomView.setOnTouchListener(new ThumbTouchListener(this,pageItem, convertView, parent));
        galleryuiholder.draggedImage.setOnClickListener(new ThumbClickListener(this,pageItem));
        galleryuiholder.cropButton.setOnClickListener(new EmptyClickListener(this));
        return convertView;
    }
}
