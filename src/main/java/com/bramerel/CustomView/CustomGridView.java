package com.bramerel.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridView extends GridView{

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures with a nearly unbounded height so that all rows are laid out.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within MeasureSpec's 30 size bits, leaving the two
        // mode bits intact.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                                     View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
