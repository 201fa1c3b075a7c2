package com.cylelix.lom.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

/**
 * Circular Progress bar view for Android which can be used as
 * an indeterminate progress bar or to visualise progress of a task.
 */
class CircularProgressBar : View {

    private lateinit var mTrackPaint: Paint
    private lateinit var mProgressPaint: Paint
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // oval : The rectangle whose width and height are used to determine the outline of the arc.
    private lateinit var mOuterOval: RectF
    /**
     * In degrees; the constructor sets -90 so the arc starts at 12 o'clock, since drawArc measures
     * 0° from 3 o'clock.
     */
    private var mStartAngle: Float = 0.toFloat()
    private var mSweepAngle: Float = 0.toFloat()
    private var mPad: Float = 0.toFloat()
    private var mViewHeight: Int = 0
    private var mViewWidth: Int = 0
    private var mDiameter: Int = 0
    private var indeterminate: Boolean = false
    private var mSweepAnimator: ValueAnimator? = null
    private var mRotationAnimator: ValueAnimator? = null
    private val mMaxSweepAngle = 360f
    private val mMaxProgress = 100
    private var mDrawText = true
    private var mTextColor = Color.BLACK
    private var mStrokeWidth = 20
    private var mAnimationDuration = 400
    private var mRoundedCorners = true
    private var mProgressColor = Color.BLACK
    private var mTrackColor = Color.BLACK

    /*
        There are three main steps to drawing a circle:
        - Draw the outline of the circle
        - The paint object with a stroke style for drawing an unfilled circle
        - A rectangle that defines the oval used to draw the circle
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mStartAngle = -90f
        mSweepAngle = 0f
        mStrokeWidth = 20
        mAnimationDuration = 400
        mDrawText = true
        mRoundedCorners = true
        mProgressColor = Color.BLACK
        mTrackColor = Color.BLACK
        mTextColor = Color.BLACK

        updateProgressPaint()
        updateTrackPaint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        initMeasurements()

        drawTrack(canvas)

        drawOutlineArc(canvas)

        if (mDrawText)
            drawText(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (indeterminate && mSweepAnimator == null && mRotationAnimator == null)
            startRotationIndeterminate()
    }

    override fun onDetachedFromWindow() {
        cancelIndeterminateAnimators()
        super.onDetachedFromWindow()
    }

    private fun cancelIndeterminateAnimators() {
        val sweep = mSweepAnimator
        mSweepAnimator = null
        sweep?.cancel()
        mRotationAnimator?.cancel()
        mRotationAnimator = null
    }

    /**
     * Spec modes are ignored. The smaller of the two sizes is used for both sides, so the view is
     * always square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // To finish off, we need to call setMeasuredDimension() with the width
        // and height that we have just calculated. If you fail to call this
        // method from an overridden onMeasure(), the class that you are
        // extending will throw an exception at runtime.
        val size = if (width > height) height else width
        setMeasuredDimension(size, size)
    }

    /**
     * Recomputed on every draw. The pad is half the stroke width so the stroke stays inside the
     * view: a 200px view with a 20px stroke gives an oval from 10 to 190.
     */
    private fun initMeasurements() {
        mViewWidth = width
        mViewHeight = height

        mDiameter = Math.min(mViewWidth, mViewHeight)
        mPad = mStrokeWidth / 2f
        mOuterOval = RectF(mPad, mPad, mDiameter - mPad, mDiameter - mPad)
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawArc(mOuterOval, 0f, 360f, false, mTrackPaint)
    }

    private fun drawOutlineArc(canvas: Canvas) {
        canvas.drawArc(mOuterOval, mStartAngle, mSweepAngle, false, mProgressPaint)
    }

    private fun drawText(canvas: Canvas) {
        // The text size is one fifth of the smaller side, so 200px gives 40px.
        mTextPaint.setTextSize(Math.min(mViewWidth, mViewHeight) / 5f)
        mTextPaint.setTextAlign(Paint.Align.CENTER)
        mTextPaint.setColor(mTextColor)

        val xPos = canvas.width / 2
        // Ascent is negative and descent positive, so subtracting their mean centers the glyphs.
        // For ascent -30 and descent 8, the baseline is height/2 + 11.
        val yPos = (canvas.height / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2).toInt()

        // Derived from the sweep angle, so the text follows the animation and is truncated: 179°
        // shows 49%.
        val text = calcProgressFromSweepAngle(mSweepAngle).toString() + "%"
        canvas.drawText(text, xPos.toFloat(), yPos.toFloat(), mTextPaint)
    }

    // Private getters/calculations etc

    private fun calcSweepAngleFromProgress(progress: Float): Float {
        // 3.6° per percent, so 25 gives 90°. Progress is not clamped: 150 gives 540° and the text
        // reads 150%.
        return mMaxSweepAngle / mMaxProgress * progress
    }

    private fun calcProgressFromSweepAngle(sweepAngle: Float): Int {
        // The inverse of calcSweepAngleFromProgress, truncated toward zero.
        return (sweepAngle * mMaxProgress / mMaxSweepAngle).toInt()
    }

    private fun updateProgressPaint() {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        mProgressPaint = paint
        paint.color = mProgressColor
        paint.strokeWidth = mStrokeWidth.toFloat()
        paint.isAntiAlias = true
        // Round caps stretch each end of the arc by half the stroke width past the sweep.
        paint.strokeCap = if (mRoundedCorners) Paint.Cap.ROUND else Paint.Cap.BUTT
        paint.style = Paint.Style.STROKE
    }

    private fun updateTrackPaint() {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        mTrackPaint = paint
        paint.color = mTrackColor
        paint.strokeWidth = mStrokeWidth.toFloat()
        paint.isAntiAlias = true
        paint.strokeCap = if (mRoundedCorners) Paint.Cap.ROUND else Paint.Cap.BUTT
        paint.style = Paint.Style.STROKE
    }

    // Public Setters/Getters

    fun setProgress(progress: Float) {
        // Animation starts from the current sweep. Earlier animators are not cancelled, so any
        // still running keep writing mSweepAngle.
        val animator = ValueAnimator.ofFloat(mSweepAngle, calcSweepAngleFromProgress(progress))
        animator.interpolator = DecelerateInterpolator()
        animator.duration = mAnimationDuration.toLong()
        animator.addUpdateListener { valueAnimator ->
            mSweepAngle = valueAnimator.animatedValue as Float
            invalidate()
        }
        animator.start()
    }

    fun setProgressColor(color: Int) {
        mProgressColor = color
        updateProgressPaint()
        invalidate()
    }

    fun setTrackColor(color: Int) {
        mTrackColor = color
        updateTrackPaint()
        invalidate()
    }

    fun setProgressWidth(width: Int) {
        mStrokeWidth = width
        updateTrackPaint()
        updateProgressPaint()
        invalidate()
    }

    /**
     * Only stored here; the color is put on the paint inside drawText.
     */
    fun setTextColor(color: Int) {
        mTextColor = color
        invalidate()
    }

    fun showProgressText(show: Boolean) {
        mDrawText = show
        invalidate()
    }

    /**
     * Applies only to setProgress calls made afterwards.
     */
    fun setAnimationDuration(animationDuration: Int) {
        mAnimationDuration = animationDuration
    }

    fun setIndeterminate(indeterminate: Boolean) {
        this.indeterminate = indeterminate
        cancelIndeterminateAnimators()
        if (!indeterminate) return
        // Keep the current angles as the starting point of the animation.
        val sweepAngle = mSweepAngle
        val startAngle = mStartAngle

        // Create a new downward animation for the sweep angle
        val sweepAngleAnimator = ValueAnimator.ofFloat(0f, 30f)
        sweepAngleAnimator.duration = 500
        sweepAngleAnimator.interpolator = LinearInterpolator()
        sweepAngleAnimator.addUpdateListener { animation ->
            this@CircularProgressBar.mStartAngle = startAngle + animation.animatedValue as Float
            this@CircularProgressBar.mSweepAngle = sweepAngle - 2 * (animation.animatedValue as Float)
            invalidate()
        }

        // When the downward animation completes, start the endless rotation
        sweepAngleAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (mSweepAnimator === animation) {
                    mSweepAnimator = null
                    startRotationIndeterminate()
                }
            }
        })

        mSweepAnimator = sweepAngleAnimator
        sweepAngleAnimator.start()
    }

    /**
     * Replaces any running rotation; it is stopped on detach or when indeterminate mode is turned off.
     */
    private fun startRotationIndeterminate() {
        // Rotate the arc endlessly, starting from its current start angle.
        val startAngle = mStartAngle

        val rotationAngleAnimator = ValueAnimator.ofFloat(0f, 360f)
        rotationAngleAnimator.duration = 1000
        rotationAngleAnimator.interpolator = LinearInterpolator()
        // Each repeat restarts from the captured start angle, so the angle stays within one turn
        // of it instead of growing.
        rotationAngleAnimator.repeatCount = ValueAnimator.INFINITE
        rotationAngleAnimator.addUpdateListener { animation ->
            this@CircularProgressBar.mStartAngle = startAngle + animation.animatedValue as Float
            invalidate()
        }

        mRotationAnimator?.cancel()
        mRotationAnimator = rotationAngleAnimator
        rotationAngleAnimator.start()
    }

    fun useRoundedCorners(roundedCorners: Boolean) {
        mRoundedCorners = roundedCorners
        updateProgressPaint()
        updateTrackPaint()
        invalidate()
    }

}
