/*
 * Binds DocumentItem entries to rows of the document list, sizing each row from the constructor's
 * width and height and from MainScreen.screenOrientation. getView inflates a row once, keeps its
 * child views in an ItemHolder stored as the row tag, and on every bind re-points the checkbox
 * tag, an ItemCheckChangeListener and an ItemClickListener at the current position. Selection
 * lives in each item's modified flag, which the row checkbox mirrors. Static helpers toggle
 * GalleryView's hello screen, and confirmCancelLoad builds a Yes/No dialog whose Yes button resets
 * the static cancelRequested flag.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

import java.util.ArrayList;

// defines how to draw each document
public class DocumentListAdapter extends ArrayAdapter<DocumentItem> {
    /**
     * The constructor replaces this empty list with the caller's list, the same object handed to
     * ArrayAdapter, and getView reads entries from it by position.
     */
    public ArrayList<DocumentItem> items = new ArrayList<DocumentItem>();
    private Context context;
    /**
     * Full row width and a base height; getView derives the row, thumbnail and text sizes from
     * these two values.
     */
    private int itemWidth, itemHeight;
    private int layoutResId;

    /**
     * Holds the most recent dialog from confirmCancelLoad; each call builds and shows a new one.
     */
    AlertDialog cancelDialog;

    /**
     * Reset to false when Yes is pressed in the cancel-load dialog.
     */
    public static boolean cancelRequested;
    public static ProgressDialog progressDialog;
    /**
     * Static so other classes can reach it; PdfExportTask sets it back to false when an export
     * finishes.
     */
    public static boolean editing = false;

    int loadProgress;

    /**
     * pResource is passed to ArrayAdapter and stored, but getView inflates its own layouts, chosen
     * by orientation.
     */
    public DocumentListAdapter(Context context, int pResource, ArrayList<DocumentItem> pObjects, int width, int height) {
        super(context, pResource, pObjects);
        this.context = context;
        items = pObjects;
        layoutResId = pResource;
        itemHeight = height;
        itemWidth = width;
    }
    //----------------------------------------------------------------------

    final void openDocument(int position)
    {
        MainScreen.galleryView.showPdfProgressDialog(position);
    }

    /**
     * Static, so it needs no adapter: shows GalleryView.helloScreenView when pages is null or
     * empty and hides it otherwise. Each branch only switches between VISIBLE and INVISIBLE, so a
     * view set to GONE elsewhere stays GONE.
     */
    public static void updateEmptyView() {
        if (GalleryView.pages != null && (GalleryView.pages.size() > 0)) {
            if (GalleryView.helloScreenView.getVisibility() == View.VISIBLE)
                GalleryView.helloScreenView.setVisibility(View.INVISIBLE);
        }
        else{
            if (GalleryView.helloScreenView.getVisibility() == View.INVISIBLE)
                GalleryView.helloScreenView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh dialog on each call: Yes runs ConfirmCancelListener, which resets
     * cancelRequested; No runs DismissDialogListener2, which does nothing. Either button closes
     * the dialog.
     */
    public void confirmCancelLoad(){
        AlertDialog.Builder adb =new AlertDialog.Builder(this.getContext());
        adb.setPositiveButton(R.string.Yes , new ConfirmCancelListener(this));
        adb.setNegativeButton(R.string.No , new DismissDialogListener2(this));
        adb.setTitle(R.string.messageCancelLoadDocumentTitle);
        adb.setMessage(R.string.messageCancelLoadDocumentMessage);
        cancelDialog = adb.create();
        cancelDialog.show();
    }

    // compose the layout area
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        // Row height depends on orientation: 0 uses itemHeight / 3.5, while 1 and any other value
        // use itemHeight / 7. For itemHeight 700 that gives 200 or 100.
        int height = itemHeight / 7;

        if(MainScreen.screenOrientation == 0)
        {
            height = (int)(itemHeight / 3.5f);
        }
        if(MainScreen.screenOrientation == 1)
        {
            height = itemHeight / 7;
        }

        int width = itemWidth;
        // The thumbnail is 20% of the row width (22% in orientation 0) and 77% of the row height,
        // and its padding frame is 10 px larger each way. Width 1000 and height 100 in orientation
        // 1 give a 200x77 thumbnail in a 210x87 frame.
        int widthThumb = (int)(width*0.2f);
        int heightThumb = (int)(height*0.77f);

        int imagePaddingWidth = widthThumb + 10;
        int imagePaddingHeight = heightThumb + 10;

        if(MainScreen.screenOrientation == 1) {
            widthThumb = (int) (width * 0.2f);
            heightThumb = (int) (height * 0.77f);
            imagePaddingWidth = widthThumb + 10;
            imagePaddingHeight = heightThumb + 10;
        }

        if(MainScreen.screenOrientation == 0) {
            widthThumb = (int) (width * 0.22f);
            heightThumb = (int) (height * 0.77f);
            imagePaddingHeight = heightThumb + 10;
            imagePaddingWidth = widthThumb + 10;
        }

        //REUSE THE RECYCLED ROW IF THERE IS ONE
        View row = pConvertView;
        //CHECK IF ITEM ALREADY SPECIFIED
        //IF NOT, COMPOSE IT
        ItemHolder holder;
        // Sizes, layout params and views are set up only when a row is inflated; a recycled row
        // keeps the sizes it was built with and only has its data rebound.
        if(row == null) {
            LayoutInflater vi = LayoutInflater.from(context);

            // Orientation 0 inflates the landscape row layout and 1 the portrait one.
            if(MainScreen.screenOrientation == 0)
            {
                row = vi.inflate(R.layout.gallerylistitemlandscape, null);
            }
            if(MainScreen.screenOrientation == 1)
            {
                row = vi.inflate(R.layout.gallerylistitem, null);
            }

            row.setLayoutParams(new AbsListView.LayoutParams(width, height));
            row.setClickable(true);
            holder = new ItemHolder(this);
            holder.titleView = row.findViewById(R.id.galleryListLabel);
            holder.subtitleView = row.findViewById(R.id.galleryListLabel3);
            holder.pagesView = row.findViewById(R.id.galleryListLabel2);
            holder.checkBox = row.findViewById(R.id.galleryListCheck);
            holder.thumbView = row.findViewById(R.id.galleryListIV);
            holder.imageView = row.findViewById(R.id.galleryListIVPadding);

            // Thumbnail and padding frame are both centered in their RelativeLayout parent, so the
            // frame shows as a 5 px border on each side; CENTER_CROP fills the thumbnail box
            // without stretching the image.
            RelativeLayout.LayoutParams paramsIV = new RelativeLayout.LayoutParams(widthThumb, heightThumb);
            paramsIV.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.thumbView.setLayoutParams(paramsIV);

            RelativeLayout.LayoutParams paramsIVPadding = new RelativeLayout.LayoutParams(imagePaddingWidth, imagePaddingHeight);
            paramsIVPadding.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.imageView.setLayoutParams(paramsIVPadding);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            // The page-count badge is a square 30% of the thumbnail height, pinned to the
            // thumbnail's top-left corner, with text 55% of its side. A 77 px thumbnail gives a 23
            // px square and 12 px text.
            RelativeLayout.LayoutParams paramsLabel2 = new RelativeLayout.LayoutParams((int)(heightThumb*0.3f), (int)(heightThumb*0.3f));
            paramsLabel2.addRule(RelativeLayout.ALIGN_LEFT, R.id.galleryListIV);
            paramsLabel2.addRule(RelativeLayout.ALIGN_TOP, R.id.galleryListIV);
            holder.pagesView.setLayoutParams(paramsLabel2);
            holder.pagesView.setGravity(Gravity.CENTER);
            holder.pagesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.55f*heightThumb*0.3f));

            row.setTag(holder);

            // The checkbox tag carries the bound DocumentItem, and both ItemCheckChangeListener
            // and ItemClickListener read the item from it, so the recycled branch updates it on
            // every bind as well.
            holder.checkBox.setTag(items.get(pPosition));

            // Checkboxes show only outside the root view, where a tap selects an item instead of
            // opening it.
            if (!DocumentsListView.isRootView) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            else{
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

        } else {
            holder = (ItemHolder)row.getTag();

            if (!DocumentsListView.isRootView) {
                ((ItemHolder)row.getTag()).checkBox.setVisibility(View.VISIBLE);
            }
            else{
                ((ItemHolder)row.getTag()).checkBox.setVisibility(View.INVISIBLE);
            }
            ((ItemHolder)row.getTag()).checkBox.setTag(items.get(pPosition));
        }

        // The new listener is attached before setChecked below, so if restoring the saved state
        // changes the box, the flag is written to this row's current item rather than to the item
        // the row showed before.
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this, holder));

        //---------------------------------------
        Bitmap bmp = (items.get(pPosition)).getThumbnail();
        // Items without a thumbnail get MainScreen.placeholderBitmap, so a recycled row never
        // keeps another document's image.
        if(bmp != null)
        {
            holder.thumbView.setImageBitmap(bmp);
        }
        else{
            holder.thumbView.setImageBitmap(MainScreen.placeholderBitmap);
        }

        // A new listener on every bind captures the current position; a recycled row would
        // otherwise carry the position of its old item.
        row.setOnClickListener(new ItemClickListener(this, pPosition, holder));

        //SET ITEM TITLE
        holder.titleView.setText((items.get(pPosition)).getName());
        // Title and date text are 17% of the row height, so a 100 px row gets 17 px text.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(height*0.17f));

        //SET CHECKBOX STATE
        holder.checkBox.setChecked(items.get(pPosition).isModified());

        //SET SUBTITLE TEXT
        holder.subtitleView.setText((items.get(pPosition)).getDate());
        holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(height*0.17f));

        holder.pagesView.setText(Integer.toString((items.get(pPosition)).getPageCount()));

        return(row);
    }


}
