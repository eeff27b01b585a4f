/*
 * Image view that always makes its measured height equal to the width the parent offers it.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context pContext) {
        super(pContext);
    }

    public SquareImageView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public SquareImageView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the spec's size for AT_MOST or EXACTLY specs
        // and 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, pWidthMeasureSpec), getDefaultSize(0, pHeightMeasureSpec));

        final int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        final int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = childWidthMeasureSpec;
        // Passing the width as an EXACTLY spec for both axes makes the view 300 by 300 when given
        // 300 pixels of width, whatever height the parent allowed.
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
