package app.binding.visibility

import android.animation.Animator

/**
 * Base for Animator listener implementations where some callbacks are intentional no-ops.
 */
abstract class NoOpAnimatorListener : Animator.AnimatorListener {
    /**
     * Subclasses still have to implement onAnimationStart and onAnimationEnd.
     */
    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit
}
