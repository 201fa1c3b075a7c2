/*
 * Places visible children left to right from the left padding, each one after the first pulled
 * left so it covers the end of the one before. Later children are drawn over earlier ones by the
 * normal child drawing order. onMeasure and onLayout walk the children with the same overlap rule,
 * so the measured width matches where the last child ends. When no overlap is set, the amount
 * comes from the child being placed, not from the one it covers.
 */
package com.cylelix.modules.widget.overlapLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cylelix.lom.R;

/**
 * Lays its children out in a row, each one over the end of the previous one by the overlap (a
 * quarter of the child's width unless the layout sets one), the last child on top.
 */
public class OverlapLayout extends ViewGroup {

    /**
     * -1 means unset; a 0 from attributes turns overlapping off, since overlapFor tests >= 0.
     */
    private int overlap = -1;

    public OverlapLayout(Context context) {
        this(context, null);
    }

    public OverlapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.OverlapLayout, defStyleAttr, 0);
        overlap = attributes.getDimensionPixelSize(R.styleable.OverlapLayout_ol_overlap, overlap);
        attributes.recycle();
    }

    private int overlapFor(View child) {
        // Reads the measured width, so it only holds after measureChild; e.g. a 48px child
        // overlaps the previous one by 12px.
        return overlap >= 0 ? overlap : child.getMeasuredWidth() / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and do not clear first, so the first visible child
            // starts flush with the padding.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // E.g. three 40px children, with no overlap set and no padding: 40 + 30 + 30 = 100px.
            width += child.getMeasuredWidth() - (first ? 0 : overlapFor(child));
            height = Math.max(height, child.getMeasuredHeight());
            first = false;
        }
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize caps the width at an AT_MOST limit and takes an EXACTLY size as given, while
        // onLayout places children at their full measured widths, so they can extend past the
        // right edge.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (!first) {
                left -= overlapFor(child);
            }
            // Children are top-aligned; a shorter child is not centred against the tallest one.
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
            first = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of other classes are converted through
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps their width and height.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
