/*
 * Builds alpha fade animators for views and uses them to swap a TextView's text visibly. fadeIn
 * and fadeOut return unstarted ObjectAnimators with an optional listener. The group helpers wrap
 * these in an AnimatorSet, play them all at once and start the set immediately. setTextWithAnim
 * chains a fade-out, a text change and a fade-in, and returns the running animator so callers can
 * cancel it later.
 */
package app.binding.visibility

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import log.Logger2

object FadeAnimations {

    private val linearInterpolator: LinearInterpolator by lazy {
        LinearInterpolator()
    }

    /**
     * A cubic Bezier easing curve given by two control points; both fadeIn and fadeOut use it.
     */
    val easeInInterpolator: Interpolator by lazy {
        PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f)
    }

    val easeOutInterpolator: Interpolator by lazy {
        PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f)
    }

    /**
     * Only builds the animator; the caller must start it or add it to a set.
     */
    fun fadeOut(view: View, duration: Long = 180, listener: Animator.AnimatorListener? = null): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
            this.duration = duration
            interpolator = easeInInterpolator
        }
        listener?.let {
            objectAnimator.addListener(it)
        }
        return objectAnimator
    }

    fun fadeIn(view: View, duration: Long = 350, listener: Animator.AnimatorListener? = null): ObjectAnimator {
        val objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            this.duration = duration
            interpolator = easeInInterpolator
        }
        listener?.let {
            objectAnimator.addListener(it)
        }
        return objectAnimator
    }

    fun fadeOutViews(vararg viewArgs: View, listener: Animator.AnimatorListener?): AnimatorSet {
        return AnimatorSet().apply {
            // Each view gets its own default 180 ms fade-out. The listener is attached to the
            // whole set, so it hears one start and one end for all the views.
            playTogether(viewArgs.map { view -> fadeOut(view) })
            listener?.let {
                addListener(it)
            }
            start()
        }
    }

    fun fadeOutTwoGroups(
        views: Array<out View>,
        viewArgs: Array<out View>,
        listener: Animator.AnimatorListener?
    ): AnimatorSet {
        return AnimatorSet().apply {
            // The two groups are added with no ordering between them, so every view in both arrays
            // fades at the same time.
            playTogether(views.map { fadeOut(it) })
            playTogether(viewArgs.map { fadeOut(it) })
            listener?.let {
                addListener(it)
            }
            start()
        }
    }

    fun setTextWithAnim(
        textView: TextView,
        newText: String?,
        force: Boolean = false,
        fadeIn: Boolean = false,
        duration: Long = 350,
        fadeDuration: Long = 180
    ): Any? {
        Logger2.debug(
            FadeAnimations::class.java.simpleName,
            "setTextWithAnim: " + "oriText: " + textView.text + ", newText: " + newText
        )
        // Nothing changes when the text is null, or when it is the same text and force is false.
        // Alpha is reset to 1 so a view left mid-fade becomes fully visible, and null is returned.
        if (newText == null || (!force && textView.text.toString() == newText)) {
            if (textView.alpha != 1.0f) {
                textView.alpha = 1.0f
            }
            return null
        }

        // An empty view with fadeIn set skips the fade-out; the text is set as soon as the single
        // fade-in starts.
        if (fadeIn && TextUtils.isEmpty(textView.text)) {
            val startAnimation = FadeAnimations.fadeIn(textView, duration)
            startAnimation.addListener(object : NoOpAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {
                    textView.text = newText
                }
            })
            startAnimation.start()
            return startAnimation
        } else {
            val fadeInAnim: Animator = FadeAnimations.fadeIn(textView, duration)
            val fadeOutAnim = FadeAnimations.fadeOut(textView, fadeDuration, object : NoOpAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    textView.text = newText
                }

                override fun onAnimationStart(animation: Animator) {}
            })
            val atomicAnim = AnimatorSet()
            // The fade-out runs first and sets the new text in its end callback, then the fade-in
            // runs; with the defaults the swap takes 180 + 350 = 530 ms.
            atomicAnim.play(fadeInAnim).after(fadeOutAnim)
            atomicAnim.start()
            return atomicAnim
        }
    }


    fun fadeInViews(vararg viewArgs: View, listener: Animator.AnimatorListener? = null): AnimatorSet {
        return AnimatorSet().apply {
            playTogether(viewArgs.map { view -> fadeIn(view) })
            listener?.let {
                addListener(it)
            }
            start()
        }
    }


    fun fadeInTwoGroups(
        views: Array<out View>,
        viewArgs: Array<out View>,
        listener: Animator.AnimatorListener?
    ): AnimatorSet {
        return AnimatorSet().apply {
            playTogether(views.map { fadeIn(it) })
            playTogether(viewArgs.map { fadeIn(it) })
            listener?.let {
                addListener(it)
            }
            start()
        }

    }
}
