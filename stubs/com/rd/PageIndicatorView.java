// Stand-in for com.romandanylyk:pageindicatorview (published only on JCenter, not served here): a row
// of dots, the selected one in its colour. Only the members the app calls.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a row of dots, one per count, with radius 3 dp and 8 dp between them; the dot at the
 * selection index uses the selected colour and the rest use the unselected colour. The
 * AttributeSet goes only to View, so the library's own piv_ layout attributes, such as count,
 * colours and radius, have no effect here and must be set through the setters.
 */
public class PageIndicatorView extends View {
    private static final float RADIUS_DP = 3f;
    private static final float SPACING_DP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;
    private int selectedColor = 0xFF000000;
    private int unselectedColor = 0x66000000;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (selection >= this.count) {
            selection = Math.max(this.count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int diameter = (int) (2 * RADIUS_DP * density);
        int spacing = (int) (SPACING_DP * density);
        int width = getPaddingLeft() + getPaddingRight() + (count == 0 ? 0 : count * diameter + (count - 1) * spacing);
        int height = getPaddingTop() + getPaddingBottom() + diameter;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radius = RADIUS_DP * density;
        float step = 2 * radius + SPACING_DP * density;
        float y = getPaddingTop() + radius;
        for (int index = 0; index < count; index++) {
            paint.setColor(index == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(getPaddingLeft() + radius + index * step, y, radius, paint);
        }
    }
}
