// Stand-in for the Batch SDK's fixed-ratio layout: the dimension named by the ratio type follows the other one.
package com.batch.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixedRatioRelativeLayout extends RelativeLayout {
    /** The dimension computed from the other one, with ratio = height / width. */
    public enum FixedType {
        WIDTH, HEIGHT
    }

    private double ratio = 1;
    private FixedType ratioType = FixedType.HEIGHT;

    public FixedRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setRatioType(FixedType ratioType) {
        this.ratioType = ratioType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioType == FixedType.HEIGHT) {
            height = (int) (width * ratio);
        } else {
            width = (int) (height / ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
