/*
 * Shows a full-screen cover over a captured screen image, or a bundled placeholder image, with a
 * limit fragment on top that is chosen from the intent's limit_ui_type. onCreate takes the
 * snapshot, binds the layout, reads the intent extras and swaps in the fragment. If
 * EXTRA_SHOW_ANIM is true, background saturation and cover alpha animate together, and the content
 * fades in only after the cover animation ends; otherwise all three are set straight to their
 * final values. onNewIntent redoes the fragment and snapshot in place, onStart decides lock-screen
 * visibility each time, and onDestroy releases the bitmap and animators.
 */
package com.coloros.talrenix.module.setting

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.OplusWindowManager
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.PathInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil

import app.databinding.ExpireTimeCoverBinding

import com.coloros.talrenix.R
import com.oplus.splitscreen.OplusSplitScreenManager
import com.oplus.zoomwindow.OplusZoomWindowManager
import com.oplusx.sysapi.view.OplusSurfaceControlNative

import fragment.AppLimitFragment
import melrelio.ui.LimitMaskFragment

import lockscreen.LockScreenHelper

import log.Logger2

import util.BitmapUtil
import app.binding.visibility.CommonUtils
import app.binding.visibility.OSVersionUtil
import app.binding.visibility.PackageUtil

class ExpireTimeCoverActivity : AppCompatActivity() {

    private lateinit var binding: ExpireTimeCoverBinding
    private var limitUiType = 0
    /**
     * Drives onBackPressed: true keeps the default back handling, false calls
     * PackageUtil.backHome2 instead.
     */
    private var jumpToMain = false
    /**
     * Owned by this activity: replaced in onNewIntent and recycled in onDestroy. backgroundView
     * draws it, so it must not be recycled while the view still holds it.
     */
    private var snapshot: Bitmap? = null
    /**
     * Cubic Bezier easing shared by coverAnimator and alphaAnimator. It must stay declared above
     * them, because property initializers run in order and their apply blocks read it.
     */
    private val interpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)

    /**
     * The animators are built with no target or property, and startCoverAnimation fills these in
     * before starting. This one has no interpolator set, so it uses ValueAnimator's default
     * easing.
     */
    private val saturationAnimator = ObjectAnimator.ofFloat(
        null, null as String?, 0.0f, 1.0f
    ).apply { duration = 1300L }

    /**
     * Fades the cover from 0 to 0.6, the same alpha the non-animated path sets directly. Its end
     * listener starts alphaAnimator, so the full entry takes 1300 + 1300 = 2600 ms.
     */
    private val coverAnimator = ObjectAnimator.ofFloat(
        null, null as String?, 0.0f, 0.6f
    ).apply {
        duration = 1300L
        interpolator = this@ExpireTimeCoverActivity.interpolator
    }

    private val alphaAnimator = ObjectAnimator.ofFloat(
        null, null as String?, 0.0f, 1.0f
    ).apply {
        duration = 1300L
        interpolator = this@ExpireTimeCoverActivity.interpolator
    }

    /**
     * 统一的截图入口：根据系统版本决定走 SurfaceControl 截屏方式，
     * 还是回退到预置资源图。
     */
    private fun captureScreenshot(): Bitmap {
        // A live capture needs both version checks to pass; otherwise the placeholder is returned,
        // so callers always get a Bitmap.
        return if (OSVersionUtil.isOplusOsAtLeast22() && OSVersionUtil.isAtLeastAndroid11()) {
            captureSurfaceBitmap()
        } else {
            loadPlaceholder()
        }
    }

    @SuppressLint("NewApi")
    private fun captureSurfaceBitmap(): Bitmap {
        if (OSVersionUtil.isAtLeastAndroid11()) {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val bounds = wm?.currentWindowMetrics?.bounds
            val width = bounds?.width() ?: 0
            val height = bounds?.height() ?: 0

            // 计算合适的采样缩放比例，使输出宽度不超过 540px
            var sampleScale = 1
            // Doubles the scale until the width fits. A width of 1080 px stops at scale 2 (540),
            // and 1440 px stops at scale 4 (360). A missing WindowManager gives a width of 0,
            // which leaves the scale at 1.
            while (width / sampleScale > 540) {
                sampleScale *= 2
            }
            return try {
                OplusSurfaceControlNative.b(
                    Rect(0, 0, width, height),
                    width / sampleScale,
                    height / sampleScale,
                    5,
                    0
                )
            } catch (e: Exception) {
                // Any exception from the native capture falls back to the bundled image instead of
                // failing onCreate or onNewIntent.
                loadPlaceholder()
            }
        } else {
            return loadPlaceholder()
        }
    }

    private fun loadPlaceholder(): Bitmap =
        BitmapUtil.loadBitmap(applicationContext, R.drawable.legal_knowledge)

    /**
     * True only when lock-screen display is supported, the intent's package_name equals one
     * specific package, and the keyguard is currently locked. A missing KeyguardManager counts as
     * unlocked.
     */
    private fun isNeedShowOnLockScreen(): Boolean {
        if (!LockScreenHelper.isLockScreenSupported(this)) {
            return false
        }
        val pkg = CommonUtils.getStringExtraSafe(intent, "package_name")
        if (pkg != "com.heytap.pictorial") {
            return false
        }
        val kgm = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val locked = kgm?.isKeyguardLocked ?: false
        Logger2.i("ExpireTimeCoverActivity", "isNeedShowOnLockScreen: isScreenLocked = $locked")
        return locked
    }

    /**
     * Stores the extras in fields for onBackPressed. switchFragment reads the same extras again
     * from getIntent(), so in onNewIntent setIntent must run before it.
     */
    private fun readIntentParams(intent: Intent) {
        limitUiType = CommonUtils.getIntExtraSafe(
            intent, "limit_ui_type", 0
        )
        jumpToMain = CommonUtils.getBooleanExtraSafe(
            intent, "jump_to_main", false
        )
    }

    @SuppressLint("NewApi")
    private fun switchFragment() {
        val intent = getIntent()
        val limitUiType = CommonUtils.getIntExtraSafe(
            intent, "limit_ui_type", 0
        )
        val pkg = CommonUtils.getStringExtraSafe(
            intent, "package_name"
        )
        val jumpToMain = CommonUtils.getBooleanExtraSafe(
            intent, "jump_to_main", false
        )
        Logger2.d(
            "ExpireTimeCoverActivity",
            "switchFragment $limitUiType ,$jumpToMain"
        )
        // Types 0, 1 and 4 show LimitMaskFragment, and 2 shows AppLimitFragment. Any other value
        // adds nothing and leaves whatever fragment is already in the container. Because replace
        // swaps out the previous fragment, repeated calls from onNewIntent do not stack fragments.
        when (limitUiType) {
            0, 1, 4 -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.full_mask_container, LimitMaskFragment()
                ).commit()
            }
            2 -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.full_mask_container, AppLimitFragment()
                ).commit()
            }
        }
        // Split-screen dismissal, overlay hiding and the window scan run only on Android 12 and
        // above. setHideOverlayWindows hides non-system overlay windows while this window is
        // visible.
        if (OSVersionUtil.isAtLeastAndroid12()) {
            OplusSplitScreenManager.getInstance()
                .dismissSplitScreenMode(11)
            getWindow().setHideOverlayWindows(true)

            // 隐藏被限制应用的浮窗
            val windows = OplusWindowManager().allVisibleWindowInfo
            if (windows != null) {
                for (win in windows) {
                    // hideZoomWindow is called once for every matching visible window of the
                    // limited package.
                    if (win.windowingMode == 100
                        && win.packageName == pkg
                    ) {
                        OplusZoomWindowManager.getInstance()
                            .hideZoomWindow(1)
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (jumpToMain) {
            super.onBackPressed()
        } else {
            PackageUtil.backHome2(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.i("ExpireTimeCoverActivity", "onConfigurationChanged$newConfig")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val flags = 0x100 or 0x400 or 0x200
        val decorView = window.decorView
        decorView.systemUiVisibility =
            decorView.systemUiVisibility or flags

        // Read before super.onCreate; a missing intent counts as no animation.
        val isAnimate = getIntent()?.getBooleanExtra("EXTRA_SHOW_ANIM", false) ?: false
        // 准备截图，作为背景使用
        snapshot = captureScreenshot()
        // The snapshot is taken before super.onCreate and setContentView, while this activity's
        // layout is not yet set.
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_expire_time_cover
        )
        readIntentParams(getIntent())

        // 初始透明，准备入场动画
        binding.flContent.alpha = 0f
        // The animated path later drives saturation from 0 to 1, and the static path below sets it
        // to 1 directly.
        binding.backgroundView.setBitmap(snapshot)

        // 根据系统窗口底部 inset 调整内容区域的底部边距
        binding.flContent.setOnApplyWindowInsetsListener { _, insets ->
            val compatInsets = WindowInsetsCompat.toWindowInsetsCompat(insets)
            val overlay = binding.flContent
            val lp = overlay.layoutParams as ViewGroup.MarginLayoutParams
            // For example, a 48 px bottom system inset gives a 48 px bottom margin. The insets are
            // returned unconsumed, so other views still receive them.
            lp.bottomMargin = compatInsets.systemWindowInsetBottom
            overlay.layoutParams = lp
            insets
        }

        switchFragment()
        if (isAnimate) {
            // Posted to the root view so the animation starts after onCreate returns and the views
            // are attached.
            binding.root.post {
                startCoverAnimation()
            }
        } else {
            // The static path sets the same end state the animations reach: saturation 1, content
            // alpha 1 and cover alpha 0.6.
            binding.backgroundView.setBitmapAndSaturation(snapshot, 1f)
            binding.flContent.alpha = 1f
            binding.coverView.alpha = 0.6f
        }

        // Clears the flag on the activity's intent so later reads of getIntent() see false and the
        // entry animation is not run again from the same intent.
        getIntent().putExtra("EXTRA_SHOW_ANIM", false)
        setIntent(getIntent())
    }

    @SuppressLint("NewApi")
    override fun onDestroy() {
        super.onDestroy()
        // Recycles only a bitmap that is not already recycled, then clears the field so nothing
        // reuses it.
        snapshot?.takeIf { !it.isRecycled }?.also {
            it.recycle()
            snapshot = null
        }
        // Listeners are removed before cancel, because ObjectAnimator.cancel also calls
        // onAnimationEnd, which would otherwise start alphaAnimator during teardown.
        coverAnimator.removeAllListeners()
        alphaAnimator.cancel()
        saturationAnimator.cancel()
        coverAnimator.cancel()
        // onCreate may not have reached the binding assignment, so the lateinit is checked first.
        if (::binding.isInitialized) {
            binding.backgroundView.setBitmap(null)
            binding.backgroundView.clearAnimation()
        }
        if (OSVersionUtil.isAtLeastAndroid13()) {
            Logger2.i("ExpireTimeCoverActivity", "OplusSurfaceControlNative recycle")
            OplusSurfaceControlNative.a()
        }
        Logger2.i("ExpireTimeCoverActivity", "OplusSurfaceControlNative onDestroy")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before switchFragment, which reads its extras from getIntent()
        // rather than from the parameter.
        setIntent(intent)
        readIntentParams(intent)
        switchFragment()
        // Move old snapshot into local, assign new one, then recycle old to prevent leak
        val oldSnapshot = snapshot
        // As in onDestroy, the listener goes first so that cancelling does not fire the content
        // fade-in.
        coverAnimator.removeAllListeners()
        coverAnimator.cancel()
        saturationAnimator.cancel()
        alphaAnimator.cancel()
        snapshot = captureScreenshot()
        // The new bitmap is handed to the view before the old one is recycled, so the view never
        // draws a recycled bitmap. The UI jumps straight to the final state with no entry
        // animation.
        binding.backgroundView.setBitmapAndSaturation(snapshot, 1f)
        binding.flContent.alpha = 1f
        binding.coverView.alpha = 0.6f
        oldSnapshot?.recycle()
    }

    override fun onStart() {
        super.onStart()
        // Re-evaluated on every start because the keyguard state can change between starts. The
        // window flags and setShowWhenLocked are set or cleared together.
        if (isNeedShowOnLockScreen()) {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
            setShowWhenLocked(true)
        } else {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
            setShowWhenLocked(false)
        }
    }

    /** 启动封面入场动画 */
    private fun startCoverAnimation() {
        // 进场：从灰度→彩色
        saturationAnimator.apply {
            propertyName = "saturation"
            target = binding.backgroundView
        }.start()

        coverAnimator.apply {
            propertyName = "alpha"
            target = binding.coverView
        }
        // Adds a listener on each call; onNewIntent and onDestroy remove all listeners before
        // cancelling.
        coverAnimator.addListener(CoverAnimatorListener(this@ExpireTimeCoverActivity))
        coverAnimator.start()
    }

    private class CoverAnimatorListener(
        private val activity: ExpireTimeCoverActivity
    ) : android.animation.Animator.AnimatorListener {

        override fun onAnimationStart(animator: android.animation.Animator) {}

        /**
         * Runs when coverAnimator ends, and also on cancel, which is why the cancel sites remove
         * this listener first. It fades flContent from 0 to 1.
         */
        override fun onAnimationEnd(animator: android.animation.Animator) {
            activity.alphaAnimator.apply {
                propertyName = "alpha"
                target = activity.binding.flContent
            }
            activity.alphaAnimator.start()
        }

        override fun onAnimationCancel(animator: android.animation.Animator) {}

        override fun onAnimationRepeat(animator: android.animation.Animator) {}
    }

    companion object
}
