/*
 * A LinearLayout that clips its children to a rounded rectangle covering the whole view and can
 * stroke a border along that edge. The rectangle and clip path are rebuilt on every size change.
 * dispatchDraw clips, draws the children, then draws the border, all inside one canvas save and
 * restore. Radius and stroke width are given in dp and converted to pixels.
 */
package com.cylelix.lom.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cylelix.lom.utils.Utils

class RoundedCornerLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var borderPaint: Paint? = null
    private var bounds: RectF? = null
    private var clipPath: Path? = null
    private var cornerRadius = 0f
    private var showBorder = false

    init {
        // Defaults are 6 dp corners and a 12 dp black stroke; the border stays hidden until
        // showBorder(true).
        setCornerRadius(DEFAULT_CORNER_RADIUS)
        configureBorder(DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_COLOR)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.updateClip(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        // Covers a draw that happens before onSizeChanged has run, by using the canvas size
        // instead.
        if (bounds == null) {
            updateClip(canvas.width, canvas.height)
        }
        clipPath?.let {
            canvas.clipPath(it)
        }
        super.dispatchDraw(canvas)
        if (showBorder && bounds != null && borderPaint != null) {
            // The stroke is centered on the bounds edge while the clip is still active, so its
            // outer half is cut off. A 12 dp stroke therefore shows about 6 dp.
            canvas.drawRoundRect(bounds!!, cornerRadius, cornerRadius, borderPaint!!)
        }
        // Restores the canvas so the clip does not carry over into drawing outside this view.
        canvas.restoreToCount(saveCount)
    }

    private fun updateClip(w: Int, h: Int) {
        this.bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        this.clipPath = Path()
        this.clipPath?.addRoundRect(this.bounds!!, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    fun setCornerRadius(cornerRadiusInDp: Int) {
        // The clip path keeps the radius it had when updateClip last ran; the border uses this
        // value on every draw.
        cornerRadius = Utils.dpToPixel(context, cornerRadiusInDp).toFloat()
        invalidate()
    }

    fun showBorder(showBorder: Boolean) {
        this.showBorder = showBorder
        invalidate()
    }

    fun configureBorder(strokeWidthInDp: Int, strokeColor: Int) {
        borderPaint = Paint().apply {
            this.isAntiAlias = true
            this.style = Paint.Style.STROKE
            this.color = strokeColor
            this.strokeWidth = Utils.dpToPixel(context, strokeWidthInDp).toFloat()
        }
        invalidate()
    }

    companion object {
        private const val DEFAULT_BORDER_COLOR = Color.BLACK
        private const val DEFAULT_BORDER_WIDTH = 12
        private const val DEFAULT_CORNER_RADIUS = 6
    }
}
