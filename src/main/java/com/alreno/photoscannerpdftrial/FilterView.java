package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.saomiaowang.dlg.R;

import java.util.Arrays;

/**
 * Filter panel declared in XML with the buttons fvBlackAndWhite, fvGrey, fvBlackAndWhiteForDoc,
 * fvHighEnhance, fvLowEnhance and fvOriginal, and a BrightnessView. A filter button runs
 * FilterApplyRunnable on a worker thread; FilterResultHandler takes the result back on the UI
 * thread. fvOriginal asks before FilterConfirmListener reloads the original page.
 */
public class FilterView extends LinearLayout implements View.OnClickListener {

    /**
     * Filter buttons in the order of the filterFlags slots set by FilterApplyRunnable, so index 4
     * is the document filter.
     */
    private static final int[] FILTER_IDS = { R.id.fvBlackAndWhite, R.id.fvGrey, R.id.fvHighEnhance,
            R.id.fvLowEnhance, R.id.fvBlackAndWhiteForDoc };

    /**
     * One slot per filter, set when that filter has been applied since the panel was last closed.
     */
    public static boolean[] filterFlags = new boolean[FILTER_IDS.length];
    /**
     * Makes the next first draw of mainView set its view up even for a capture; Dimensions
     * clears it in setupView.
     */
    public static boolean needsSetup;
    /**
     * The filter button pressed last, or the document filter before any press. Static, so it
     * outlives a layout rebuild; only its id is read.
     */
    public static View activeButton;

    int selectedFilterId;
    Handler resultHandler = new FilterResultHandler(this);
    String errorMessage;
    /**
     * False while a filter runs; FilterResultHandler sets it back.
     */
    boolean applied = true;
    int checkedId = View.NO_ID;
    /**
     * While false, the filter buttons are ignored.
     */
    boolean updatesEnabled = true;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int id : FILTER_IDS)
            findViewById(id).setOnClickListener(this);
        findViewById(R.id.fvOriginal).setOnClickListener(this);
        if (activeButton == null)
            activeButton = findViewById(R.id.fvBlackAndWhiteForDoc);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fvOriginal) {
            AlertDialog.Builder restoreDialog = new AlertDialog.Builder(getContext());
            restoreDialog.setMessage(R.string.messageRestoreOriginal);
            restoreDialog.setPositiveButton(R.string.Yes, new FilterConfirmListener(this));
            restoreDialog.setNegativeButton(R.string.No, new DismissClickListener(this));
            restoreDialog.show();
        } else if (applied && updatesEnabled) {
            activeButton = v;
            checkedId = v.getId();
            for (int i = 0; i < FILTER_IDS.length; i++)
                if (FILTER_IDS[i] == checkedId)
                    setFilterMode(i);
        }
    }

    /**
     * Applies filter number mode (the filterFlags order) to the shown image behind the loading
     * dialog, and marks the checked button.
     */
    public void setFilterMode(int mode) {
        selectedFilterId = FILTER_IDS[mode];
        for (int id : FILTER_IDS)
            findViewById(id).setSelected(id == checkedId);
        applied = false;
        EditModeView.loadingDialog.setMessage(getContext().getString(R.string.progressDialogLoading));
        EditModeView.loadingDialog.show();
        new Thread(new FilterApplyRunnable(this)).start();
    }

    /**
     * Clears the record of applied filters.
     */
    public static void resetFilters() {
        Arrays.fill(filterFlags, false);
    }

    /**
     * Unmarks the checked button of the current panel.
     */
    public static void reset() {
        EditModeView.filterView.checkedId = View.NO_ID;
        for (int id : FILTER_IDS)
            EditModeView.filterView.findViewById(id).setSelected(false);
    }

    /**
     * Drops every filter and colour change made since the panel opened: the image shown then is
     * loaded again, in mainView or in the current pager page.
     */
    public void resetAll() {
        if (getVisibility() == View.VISIBLE) {
            BrightnessView.resetAll();
            resetFilters();
            reset();
            MainScreen.dimensionsView.runLoadTask();
        }
    }
}
