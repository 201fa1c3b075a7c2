/*
 * Applies the typeface, pixel size and color that StyleManager holds for one key to the text it
 * spans, for both drawing and measuring. The values are read once, when the span is built, so
 * later changes under the key do not reach an existing span.
 */
package com.cylelix.lom.utils.configuration

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import com.cylelix.lom.LOMCoreApplication

/**
 * A special [android.text.style.CharacterStyle] which
 * keeps a reference to a [com.cylelix.lom.utils.configuration.StyleManager] key
 * to apply the correct styles dynamically both in [updateDrawState]
 * and [updateMeasureState].
 */
class StyleableSpan(
        private val key: String
) : MetricAffectingSpan() {
    private var typeface: Typeface? = null
    private var textSize: Float = 0f
    private var textColor: Int = 0

    init {
        initStyle()
    }

    /**
     * Retrieves all needed data from given [key]
     */
    private fun initStyle() {
        val styleManager = StyleManager.sharedInstance()
        typeface = styleManager.typefaceForKey(key)
        // StyleManager gives the size in sp. It is turned into pixels with the app's display
        // metrics, so 14 sp at a scaled density of 2 becomes 28 px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                styleManager.fontSizeForKey(key),
                LOMCoreApplication.get().resources.displayMetrics
        )
        textColor = styleManager.colorForKey(key)
    }

    override fun updateDrawState(drawState: TextPaint) = apply(drawState)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint){
        val oldStyle = paint.typeface?.style ?: 0
        // Style bits that the old typeface had but the new one lacks are faked. For example, an
        // old BOLD_ITALIC paint given a plain new typeface gets both fake bold and a skew.
        val fakeStyle = oldStyle and typeface!!.style.inv()
        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fakeStyle and Typeface.ITALIC != 0) {
            // A negative skew slants the glyphs to the right, in place of a real italic face.
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
        paint.textSize = textSize
        paint.color = textColor
    }
}
