/*
 * Shows one gallery page. newInstance stores the index in the fragment arguments and onCreate
 * reads it back. onCreateView then puts that page's bitmap in the layout's drawing view, registers
 * the view in the shared drawingFragments map, and routes its touches through PageTouchListener.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.alreno.photoscannerpdftrial.PageItem;
import com.saomiaowang.dlg.R;

public class PageFragment extends Fragment {
    int pageNumber;

    /** Factory method for this fragment class. Constructs a new fragment for the given page number. */
    static PageFragment newInstance(int page) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("arg_page_number", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index comes from the arguments Bundle, which Android restores when it recreates the
        // fragment, so the page survives recreation.
        pageNumber = this.getArguments().getInt("arg_page_number");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment,null);

        forDrawingImageInFragment viewLayout = (forDrawingImageInFragment) rootView.findViewById(R.id.fragment);
        // Indices outside the page list fall back to a bundled drawable. For example, with three
        // pages, index 3 shows the icon instead of throwing.
        if (pageNumber < 0 || pageNumber >= GalleryView.pages.size()) {
            viewLayout.bitmap = BitmapFactory.decodeResource(MainScreen.galleryView.getResources(),R.drawable.originalfiltericon);
        } else
            viewLayout.bitmap = GalleryView.pages.get(pageNumber).getBitmap();
        viewLayout.invalidate();
        // put replaces any view stored earlier under this index, so later lookups by index reach
        // the newest view.
        CachedFragmentPagerAdapter.drawingFragments.put(pageNumber,viewLayout);

        viewLayout.setOnTouchListener(new PageTouchListener(this));
        return rootView;
    }

}
