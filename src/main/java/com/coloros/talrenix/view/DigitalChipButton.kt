/*
 * Adds a press-and-release shrink and selection color fades to a button drawn on a custom rounded
 * background. Touch down animates the scale from 1.0 to 0.9. Release or cancel animates it from
 * the current scale back to 1.0. A release that arrives early lets the press animation pass 80% of
 * its duration before the release starts. Changing the selected state fades the text color and the
 * background fill together. All animators are created once and reused, with values, durations and
 * update listeners reset on each run.
 */
package com.coloros.talrenix.view

import roundrect.RoundRectPathUtil

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator

import androidx.core.content.ContextCompat

import com.coloros.talrenix.R
import com.coui.appcompat.button.COUIButton
import com.google.android.material.shape.MaterialShapeDrawable

import usage.ui.getThemeColor

class DigitalChipButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIButton(context, attrs, defStyleAttr) {

    private val pathInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    private var mScaleAnimator: ValueAnimator? = null
    private var mBackgroundColorAnimator: ValueAnimator? = null
    private var mTextColorAnimator: ValueAnimator? = null
    private var mCurrentScale = 0f
    /**
     * Set when a release arrives during the first 80% of a running press animation; the press
     * update listener then starts the release itself.
     */
    private var mIsNeedToDelayCancelScaleAnim = false
    private val startTxtColor by lazy { getThemeColor(context, R.attr.couiColorPrimary) }
    private val endTxtColor by lazy { ContextCompat.getColor(context, R.color.coui_color_white_color) }
    /**
     * Read in init to build the background, so this lazy value resolves during construction.
     */
    private val startBgColor by lazy { ContextCompat.getColor(context, R.color.digital_alpha_8_black_white) }
    private val endBgColor by lazy { getThemeColor(context, R.attr.digitalChipBackgroundColor) }
    private val colorChangeDuration = 200L
    private var drawable: ChipButtonDrawable

    init {
        drawable = ChipButtonDrawable(resources.getDimension(R.dimen.digital_chip_corner_radius), startBgColor)
        background = drawable
    }

    /**
     * On release, a running press animation is kept if under 80% of it has played (e.g. 120 of 200
     * ms) and cancelled otherwise; color animators are cancelled only on press, and their cancel
     * listeners then snap colors to the current selection.
     */
    private fun cancelAnimator(isSelected: Boolean) {
        mScaleAnimator?.let {
            if (it.isRunning) {
                mIsNeedToDelayCancelScaleAnim =
                    !isSelected && (it.currentPlayTime.toFloat() < it.duration.times(0.8f))
                if (!mIsNeedToDelayCancelScaleAnim) {
                    it.cancel()
                }
            }
        }
        mBackgroundColorAnimator?.let {
            if (it.isRunning && isSelected) {
                it.cancel()
            }
        }
        mTextColorAnimator?.let {
            if (it.isRunning && isSelected) {
                it.cancel()
            }
        }
    }

    private fun executeScaleAnimator(isSelected: Boolean) {
        mIsNeedToDelayCancelScaleAnim = false
        cancelAnimator(isSelected)
        // Skipped while the press animation must still reach 80%; the release is then chained from
        // the update listener below.
        if (!mIsNeedToDelayCancelScaleAnim) {
            if (mScaleAnimator == null) {
                // Press always starts from 1.0; release starts from mCurrentScale, so a press
                // interrupted at 0.94 eases back from 0.94 instead of jumping.
                mScaleAnimator = ValueAnimator.ofFloat(if (isSelected) 1.0f else mCurrentScale, if (isSelected) 0.9f else 1.0f)
            } else {
                mScaleAnimator?.setFloatValues(if (isSelected) 1.0f else mCurrentScale, if (isSelected) 0.9f else 1.0f)
            }
            mScaleAnimator?.interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
            mScaleAnimator?.duration = if (isSelected) 200L else 340L
            // The animator is reused, so old listeners are dropped and only the closure for the
            // current direction runs.
            mScaleAnimator?.removeAllUpdateListeners()
            mScaleAnimator?.addUpdateListener {
                mCurrentScale = it.animatedValue as Float
                // Only a press run chains: once past 80% of its duration, e.g. 161 of 200 ms, it
                // stops and recurses into a release from the scale reached.
                if (mIsNeedToDelayCancelScaleAnim && isSelected && it.currentPlayTime > it.duration.times(0.8f)) {
                    it.cancel()
                    executeScaleAnimator(false)
                } else {
                    setScale(mCurrentScale)
                }
            }
            mScaleAnimator?.start()
        }
    }

    private fun executeTextColorAnimator(isSelected: Boolean) {
        // Both color animators are built together on first use, so mBackgroundColorAnimator is set
        // whenever mTextColorAnimator is.
        if (mTextColorAnimator == null) {
            mTextColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startTxtColor, endTxtColor)
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {}

                        // On cancel the text jumps to the end color for the current selected state
                        // instead of stopping mid-fade.
                        override fun onAnimationCancel(animation: Animator) {
                            if (this@DigitalChipButton.isSelected) {
                                setTextColor(endTxtColor)
                            } else {
                                setTextColor(startTxtColor)
                            }
                        }

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}
                    })
                }
            mBackgroundColorAnimator =
                ValueAnimator.ofObject(ArgbEvaluator(), startBgColor, endBgColor).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {}

                        override fun onAnimationCancel(animation: Animator) {
                            if (this@DigitalChipButton.isSelected) {
                                drawable.updateColor(endBgColor)
                            } else {
                                drawable.updateColor(startBgColor)
                            }
                        }

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}
                    })
                }
        }
        // Selecting fades start to end colors and deselecting reverses them, both over
        // colorChangeDuration with pathInterpolator.
        mTextColorAnimator?.apply {
            if (isSelected) {
                setIntValues(startTxtColor, endTxtColor)
            } else {
                setIntValues(endTxtColor, startTxtColor)
            }
            removeAllUpdateListeners()
            addUpdateListener { setTextColor(it.animatedValue as Int) }
            interpolator = pathInterpolator
            duration = colorChangeDuration
        }
        mBackgroundColorAnimator?.apply {
            if (isSelected) {
                setIntValues(startBgColor, endBgColor)
            } else {
                setIntValues(endBgColor, startBgColor)
            }
            removeAllUpdateListeners()
            addUpdateListener {
                drawable.updateColor(it.animatedValue as Int)
            }
            interpolator = pathInterpolator
            duration = colorChangeDuration
        }
        mTextColorAnimator?.start()
        mBackgroundColorAnimator?.start()
    }

    private fun setScale(scale: Float) {
        // Clamps to [0.9, 1.0], so 0.85 becomes 0.9 and 1.05 becomes 1.0.
        val target = 0.9f.coerceAtLeast(scale.coerceAtMost(1.0f))
        scaleX = target
        scaleY = target
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Matches the unmasked action, so only down, up and cancel start scale animations; the
        // event still goes on to the button's own handling.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                executeScaleAnimator(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                executeScaleAnimator(false)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setSelected(selected: Boolean) {
        // Ignoring unchanged values keeps repeated calls from restarting the color fades.
        if (isSelected == selected) {
            return
        }
        super.setSelected(selected)
        executeTextColorAnimator(selected)
    }

    /**
     * Fills a rounded path over its bounds with one paint whose color the background animator
     * updates frame by frame.
     */
    private class ChipButtonDrawable(private val mRadius: Float, private val mColor: Int) : MaterialShapeDrawable() {
        private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var mPath = Path()

        init {
            mPaint.color = mColor
        }

        override fun draw(canvas: Canvas) {
            mPath.reset()
            mPath = RoundRectPathUtil.getInstance().getPath(bounds, mRadius)
            canvas.drawPath(mPath, mPaint)
        }

        fun updateColor(color: Int) {
            mPaint.color = color
            invalidateSelf()
        }
    }
}
