/*
 * Applies shared placeholder, rounding and crop settings to the hierarchy of a Fresco
 * SimpleDraweeView. The StyleManager overloads look up colors by style keys and then delegate to,
 * or build the same kind of, placeholder drawables, so screens get themed placeholders without
 * assembling drawables themselves. Every method changes the passed view's hierarchy in place and
 * returns nothing, so a later call on the same view replaces an earlier setting for the same
 * property.
 */
package com.cylelix.lom.utils.fresco

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.lom.R
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.drawables.PlaceholderDrawable

object FrescoUtils {

    @JvmStatic
    fun configurePlaceholderAndBackground(image: SimpleDraweeView, style: StyleManager) {
        configurePlaceholderAndBackground(
            image,
            style.colorForKey("training.image.background"),
            style.colorForKey("training.image.picto"),
            R.drawable.ic_no_image
        )
    }

    @JvmStatic
    fun configurePlaceholderAndBackground(
        image: SimpleDraweeView,
        backgroundColor: Int,
        pictoColor: Int,
        pictoRes: Int
    ) {
        val drawable = PlaceholderDrawable().apply {
            configure(image.context, pictoRes, pictoColor, backgroundColor)
        }
        // CENTER draws the placeholder unscaled within the view bounds.
        image.hierarchy.setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER)
    }

    @JvmStatic
    fun configurePlaceholderAndBackgroundForApps(image: SimpleDraweeView, style: StyleManager) {
        val backgroundDrawable: Drawable = DrawableUtils.getRectangularDrawable(style.colorForKey("apps.items.background"))
        val padding: Int = image.resources.getDimensionPixelSize(R.dimen.apps_item_image_placeholder_padding)
        val pictoDrawable = ContextCompat.getDrawable(image.context, R.drawable.ic_tabs_apps)
        DrawableUtils.tintDrawable(pictoDrawable, style.colorForKey("apps.items.picto"))
        // The inset pads the tinted picto on every side by the dimension value, and the layer
        // stack draws it over the colored rectangle, which CENTER_CROP stretches to fill the view.
        val pictoInsetDrawable = InsetDrawable(pictoDrawable, padding)
        val finalDrawable = LayerDrawable(arrayOf(backgroundDrawable, pictoInsetDrawable))
        image.hierarchy.setPlaceholderImage(finalDrawable, ScalingUtils.ScaleType.CENTER_CROP)
    }

    @JvmStatic
    fun addBorder(image: SimpleDraweeView, borderColor: Int, borderWidth: Float) {
        // Turns the image into a circle with a border of the given color and width, replacing any
        // earlier rounding params.
        val roundingParams = RoundingParams.asCircle().apply {
            setBorder(borderColor, borderWidth)
        }
        image.hierarchy.roundingParams = roundingParams
    }

    @JvmStatic
    fun setCropTop(image: SimpleDraweeView) {
        // A focus of (0.5, 0) with FOCUS_CROP keeps the horizontal center and the top edge, so
        // overflow is cut from the bottom.
        val focus = PointF(0.5f, 0f)
        image.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
        image.hierarchy.setActualImageFocusPoint(focus)
    }

    @JvmStatic
    fun setBottomTop(image: SimpleDraweeView) {
        // A focus y of 1 anchors the bottom edge instead, so the top is cropped.
        val focus = PointF(0.5f, 1f)
        image.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
        image.hierarchy.setActualImageFocusPoint(focus)
    }
}
