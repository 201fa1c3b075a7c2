/*
 * Draws its drawable as a centre-cropped disc, with an optional ring stroked over its edge, both
 * centred in the padded area. The constructor reads colour and width from attributes and falls
 * back to white and 2dp. onDraw recomputes the geometry and the shader on each pass, and bitmapOf
 * turns a drawable into the bitmap the shader samples.
 */
package com.cylelix.modules.widget.circularImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.cylelix.lom.R;

/**
 * An image view that shows its image cropped to a circle, inside a ring of the border colour.
 */
public class CircularImageView extends AppCompatImageView {

    private static final float DEFAULT_BORDER_WIDTH_DP = 2f;

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderColor = Color.WHITE;
    /**
     * In pixels; 0 or less draws no ring.
     */
    private float borderWidth;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp default is converted to pixels before the attribute read, so an absent
        // civ_border_width keeps it; e.g. density 3 gives 6px.
        borderWidth = DEFAULT_BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyleAttr, 0);
        borderColor = attributes.getColor(R.styleable.CircularImageView_civ_border_color, borderColor);
        borderWidth = attributes.getDimension(R.styleable.CircularImageView_civ_border_width, borderWidth);
        attributes.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @ColorInt
    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter padded side sets the diameter, so a 200×120 content area gives a 120px
        // circle centred in the 200px width.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;

        Bitmap bitmap = bitmapOf(getDrawable());
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre-crop the picture into the circle.
            float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Scales the shorter bitmap side to the diameter, then moves the bitmap's centre onto
            // the circle's. E.g. a 400×300 bitmap into 120px scales by 0.4 to 160×120 and is
            // shifted so 20px spill past each side and are not drawn.
            shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            imagePaint.setShader(shader);
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, imagePaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // Insetting by half the width keeps the whole stroke inside the size/2 circle, since
            // the stroke spans from radius - borderWidth to radius and covers the outer part of
            // the image disc.
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so they are rendered at 1×1 because
        // createBitmap rejects sizes below 1; setBounds here changes the drawable's own bounds.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
