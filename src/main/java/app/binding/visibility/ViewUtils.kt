/*
 * Top-level view helpers exposed to Java as ViewUtils; text changes go through FadeAnimations.
 */
@file:JvmName("ViewUtils")

package app.binding.visibility

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.TextView

fun setAnimatedText(
    textView: TextView,
    text: String?
) {
    // cancel any text animation still stored in the tag before starting a new one
    val animator: ObjectAnimator? = textView.tag as? ObjectAnimator
    animator?.cancel()
    val atomicAnimator: AnimatorSet? =
        textView.tag as? AnimatorSet
    atomicAnimator?.cancel()
    // The tag keeps the returned animator for the next call to cancel; an unchanged text stores
    // null.
    textView.tag = FadeAnimations.setTextWithAnim(textView, text, fadeIn = true)
}

fun setViewEnabled(
    view: View,
    enabled: Boolean
) {
    view.isEnabled = enabled
}

fun setViewVisible(
    view: View,
    visible: Boolean
) {
    // Hidden views use GONE and give up their layout space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}
