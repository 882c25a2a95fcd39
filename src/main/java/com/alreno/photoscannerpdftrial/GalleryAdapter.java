package com.alreno.photoscannerpdftrial;

import android.content.Context;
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

/**
 * Adapter for the page thumbnails of the open document. Each entry in items is a PageItem.
 */
public class GalleryAdapter extends ArrayAdapter {
	private Context context;
	private int layoutResource;
    final GalleryView galleryView;
	ArrayList<PageItem> items;
	
    public GalleryAdapter(GalleryView galleryview, Context context, int resource, ArrayList<PageItem> objects)
    {
        super(context, resource, objects);
        items = new ArrayList();
        this.galleryView = galleryview;
        layoutResource = resource;
        this.context = context;
        // items is the same list given to the superclass, so removals made through items change
        // what the adapter shows.
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // width holds the row height (gridSpacing) and height holds the row width (contentWidth).
        // Every size below is a fraction of one of them.
        int width = GalleryView.gridSpacing;
        int height = GalleryView.contentWidth;
        // item geometry is derived from the row size on every call
        galleryView.topGap = (int)((float)width * 0.15F);
        GalleryView.thumbHeight = (int)(0.7F * (float)width);
        GalleryView.thumbWidth = (int)((float)GalleryView.thumbHeight * 1.62F);
        galleryView.innerGap =(int)((0.05F * (float)width));
        galleryView.itemHeight = (int)((float)GalleryView.thumbHeight + 0.05F * (float)width);
        galleryView.itemWidth = (int)((float)GalleryView.thumbWidth + 0.05F * (float)width);
        galleryView.dateBottomMargin = (int)(0.0125F * (float)width);
        galleryView.dateHeight = (int)(0.1F * (float)width);
        galleryView.labelHeight = (int)(0.1F * (float)width);
        // Example with height 720 and itemWidth 236: 0.2 * 484 / 2 = 48.4, so labelLeftMargin is
        // 48.
        galleryView.labelLeftMargin = (int)(0.2F * (float)(height - galleryView.itemWidth) / 2.0F);
        galleryView.labelTop = galleryView.topGap + GalleryView.thumbHeight / 2;
        // checkSize is set only for orientation 0 or 1. Any other value keeps the previous size.
        // Example with itemHeight 150: 45 in landscape, 25 in portrait.
        if(MainScreen.screenOrientation == 0)
            galleryView.checkSize = (int)((float)galleryView.itemHeight * 0.3F);
        if(MainScreen.screenOrientation == 1)
            galleryView.checkSize = (int)((float)galleryView.itemHeight * 0.17F);
        // Example with height 720, itemWidth 236 and checkSize 45: checkX = 439 / 2 = 219.
        galleryView.checkX = (height - galleryView.itemWidth - galleryView.checkSize) / 2;
        galleryView.checkWidth = galleryView.checkSize;
        galleryView.checkLeft = galleryView.checkX;
        galleryView.checkGap = galleryView.innerGap;
        // Places a checkSize square so its bottom edge sits at innerGap + itemHeight. Example: 10
        // + 150 - 45 = 115.
        galleryView.checkTop = galleryView.innerGap + galleryView.itemHeight - galleryView.checkWidth;
        galleryView.checkHeight = galleryView.checkSize;
        galleryView.iconCenterY = galleryView.checkTop;
        galleryView.thumbLeftInset = galleryView.labelLeftMargin;
        GalleryUiHolder galleryuiholder;
        // Sizes and rules are applied only when a row view is first inflated. Recycled views keep
        // the geometry they were created with.
        if(convertView == null)
        {
            LayoutInflater layoutinflater = LayoutInflater.from(context);
            convertView = layoutinflater.inflate(R.layout.galleryitem, null);
            // AbsListView.LayoutParams takes width first, so the row is contentWidth wide and
            // gridSpacing tall.
            convertView.setLayoutParams(new AbsListView.LayoutParams(height, width));
            convertView.setBackgroundColor(0);
            galleryuiholder = new GalleryUiHolder(galleryView);
            galleryuiholder.draggedImage = ((ImageView)convertView.findViewById(R.id.thumbImage));
            RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(GalleryView.thumbWidth, GalleryView.thumbHeight);
            // Rule 13 is CENTER_IN_PARENT. The thumbnail and its frame are centered, and the frame
            // is innerGap larger in each dimension.
            layoutparams.addRule(13);
            galleryuiholder.draggedImage.setLayoutParams(layoutparams);
            galleryuiholder.draggedFrame = (ImageView)convertView.findViewById(R.id.thumbImagePadding);
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.itemWidth, galleryView.itemHeight);
            layoutparams.addRule(13);
            galleryuiholder.draggedFrame.setLayoutParams(layoutparams);
            galleryuiholder.numberLabel = ((TextView)convertView.findViewById(R.id.thumbText));
            galleryuiholder.captionText = ((TextView)convertView.findViewById(R.id.thumbText2));
            galleryuiholder.countText = ((TextView)convertView.findViewById(R.id.fileCreationDate));
            // -2 is WRAP_CONTENT. The date is centered horizontally (14) at the bottom (12). Unit
            // 0 sets the text size in pixels, at 0.8 of dateHeight.
            layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, galleryView.dateHeight);
            layoutparams.addRule(14);
            layoutparams.addRule(12);
            layoutparams.bottomMargin = galleryView.dateBottomMargin;
            galleryuiholder.countText.setGravity(16);
            galleryuiholder.countText.setTextSize(0, (int)((float)galleryView.dateHeight * 0.8F));
            galleryuiholder.countText.setLayoutParams(layoutparams);
            galleryuiholder.badgeImage = ((ImageView)convertView.findViewById(R.id.bottomLine));
            // A one-pixel line along the bottom, 95% of the row width. Example: 720 gives 684.
            layoutparams = new android.widget.RelativeLayout.LayoutParams((int)(height * 0.95F),1);
            layoutparams.addRule(12);
            layoutparams.addRule(14);
            galleryuiholder.badgeImage.setLayoutParams(layoutparams);
            galleryuiholder.cropButton = ((Button)convertView.findViewById(R.id.RButtonLeft));
            galleryuiholder.editButton = ((Button)convertView.findViewById(R.id.RButtonRight));
            galleryuiholder.backButton = ((Button)convertView.findViewById(R.id.deleteBtn));
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkSize, galleryView.checkSize);
            // Rule 6 aligns the top with the thumbnail frame, and rule 11 aligns it to the
            // parent's right edge.
            layoutparams.addRule(6, R.id.thumbImagePadding);
            layoutparams.addRule(11);
            layoutparams.leftMargin = galleryView.checkX;
            layoutparams.rightMargin = galleryView.labelLeftMargin;
            galleryuiholder.backButton.setLayoutParams(layoutparams);
            galleryuiholder.doneButton = ((Button)convertView.findViewById(R.id.moveBtn));
            galleryuiholder.topView = convertView.findViewById(R.id.deleteView);
            // A touch area a quarter of the free width wide and 0.4 of the row height tall.
            // Example: (720 - 236) / 4 = 121 by 80. topView sits top right and bottomView bottom
            // right.
            layoutparams = new android.widget.RelativeLayout.LayoutParams((height - galleryView.itemWidth) / 4, (int)((float)GalleryView.gridSpacing * 0.4F));
            layoutparams.addRule(11);
            layoutparams.addRule(10);
            galleryuiholder.topView.setLayoutParams(layoutparams);
            galleryuiholder.bottomView = convertView.findViewById(R.id.moveView);
            layoutparams = new android.widget.RelativeLayout.LayoutParams((height - galleryView.itemWidth) / 4, (int)((float)GalleryView.gridSpacing * 0.4F));
            layoutparams.addRule(11);
            layoutparams.addRule(12);
            galleryuiholder.bottomView.setLayoutParams(layoutparams);
            galleryuiholder.cropButton.setBackgroundResource(R.drawable.m90);
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkWidth, galleryView.checkWidth);
            layoutparams.addRule(10);
            layoutparams.addRule(11);
            layoutparams.topMargin = galleryView.checkGap;
            layoutparams.rightMargin = galleryView.checkLeft;
            galleryuiholder.cropButton.setLayoutParams(layoutparams);
            galleryuiholder.editButton.setBackgroundResource(R.drawable.p90);
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkWidth, galleryView.checkWidth);
            layoutparams.addRule(10);
            layoutparams.addRule(11);
            layoutparams.topMargin = galleryView.checkTop;
            layoutparams.rightMargin = galleryView.checkLeft;
            galleryuiholder.editButton.setLayoutParams(layoutparams);
            galleryuiholder.backButton.setBackgroundResource(R.drawable.remove);
            galleryuiholder.doneButton.setBackgroundResource(R.drawable.move);
            // Rule 8 aligns the bottom with the thumbnail frame, so the move button sits opposite
            // the delete button.
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkHeight, galleryView.checkHeight);
            layoutparams.addRule(8, R.id.thumbImagePadding);
            layoutparams.addRule(11);
            layoutparams.rightMargin = galleryView.labelLeftMargin;
            galleryuiholder.doneButton.setLayoutParams(layoutparams);
            galleryuiholder.countText.setText(new Date((new File(items.get(position).getPath())).lastModified()).toString());
            galleryuiholder.backButton.setVisibility(0);
            // Crop and edit buttons start invisible. Delete, move and the bottom line start
            // visible.
            galleryuiholder.cropButton.setVisibility(4);
            galleryuiholder.editButton.setVisibility(4);
            galleryuiholder.doneButton.setVisibility(0);
            galleryuiholder.badgeImage.setVisibility(0);
            galleryuiholder.draggedImage.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            // The number label is three checkSizes wide, left aligned (9) and vertically centered
            // (15). Gravity 19 is left plus center_vertical. Text is 0.9 of checkSize in pixels.
            layoutparams = new android.widget.RelativeLayout.LayoutParams(galleryView.checkSize * 3, galleryView.checkSize);
            layoutparams.addRule(9);
            layoutparams.leftMargin = galleryView.labelLeftMargin;
            layoutparams.addRule(15);
            galleryuiholder.numberLabel.setGravity(19);
            galleryuiholder.numberLabel.setTextSize(0, (int)((float)galleryView.checkSize * 0.9F));
            galleryuiholder.numberLabel.setLayoutParams(layoutparams);
            // The holder is stored as the tag so recycled views skip the view lookups.
            convertView.setTag(galleryuiholder);
        } else
        {
            galleryuiholder = (GalleryUiHolder)convertView.getTag();
        }
        // Everything from here runs for both new and recycled views.
        PageItem pageItem = items.get(position);
        galleryuiholder.draggedImage.setImageBitmap(pageItem.getThumbnail());
        galleryuiholder.backButton.setBackgroundResource(R.drawable.remove);
        galleryuiholder.doneButton.setBackgroundResource(R.drawable.move);
        galleryuiholder.badgeImage.getBackground().setAlpha(0x60);
        galleryuiholder.numberLabel.setText(pageItem.getTitle());
        galleryuiholder.countText.setText(new Date((new File(pageItem.getPath())).lastModified()).toString());
        // Listeners are recreated on every bind so they capture the current position and page.
        galleryuiholder.topView.setOnClickListener(new DeletePageClickListener(this,position, pageItem));
        galleryuiholder.bottomView.setOnFocusChangeListener(new FocusRequestListener(this));
        galleryuiholder.bottomView.setOnTouchListener(new ThumbTouchListener(this,pageItem, convertView, parent));
        galleryuiholder.draggedImage.setOnClickListener(new ThumbClickListener(this,pageItem));
        galleryuiholder.cropButton.setOnClickListener(new EmptyClickListener(this));
        return convertView;
    }
}
