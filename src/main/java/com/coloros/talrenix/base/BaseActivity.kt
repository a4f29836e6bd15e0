/*
 * Gives app screens shared setup. onCreate registers a receiver for the open-state broadcast,
 * reads the navigation mode, makes the system bars transparent, applies theme overlays, hides
 * overlay windows on Android 12 and later, and installs a bottom-inset listener; onDestroy
 * unregisters the receiver. onStart and onStop toggle a started flag that the receiver reads, so
 * the broadcast closes only activities that are not visible. Subclasses also get helpers for the
 * toolbar app bar and for adding tagged fragments, and activity results and back presses are
 * passed to the hosted fragments.
 */
package com.coloros.talrenix.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import arch.BackPressHandler
import com.coui.appcompat.theme.COUIThemeOverlay
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import usage.ui.dpToPx
import log.Logger2
import settings.SettingsCompat
import theme.ThemeColorHelper
import app.binding.visibility.CommonUtils
import app.binding.visibility.OSVersionUtil
import app.binding.visibility.ScreenUtils

abstract class BaseActivity : AppCompatActivity() {

    private var gestureNavigation = false

    private val stateReceiver: ChangeDwbOpenStateReceiver by lazy { ChangeDwbOpenStateReceiver() }

    /**
     * True only between onStart and onStop; the broadcast receiver finishes the activity when it
     * is false.
     */
    private var started = false

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
        if (OSVersionUtil.isAtLeastAndroid13()) {
            registerReceiver(
                stateReceiver, IntentFilter("com.coloros.talrenix.wdb.open.state"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(
                stateReceiver,
                IntentFilter("com.coloros.talrenix.wdb.open.state"),
            )
        }

        // A navigation_mode value of 2 sets gestureNavigation; any other value, or a missing
        // setting read as the default 0, leaves it false.
        gestureNavigation = Settings.Secure.getInt(
            contentResolver,
            "navigation_mode",
            0
        ) == 2
        ScreenUtils.setTransparentSystemBars(this, gestureNavigation)

        COUIThemeOverlay.getInstance().applyThemeOverlays(this)

        if (OSVersionUtil.isAtLeastAndroid12()) {
            // On Android 12 and later, non-system application overlay windows are hidden while
            // this window is shown.
            window?.setHideOverlayWindows(true)
        }
        setupInsetsListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so each activity instance removes its own
        // receiver.
        unregisterReceiver(stateReceiver)
    }

    val attrColor: Int
        get() = ThemeColorHelper.getAttrColor(this, 2130969018)

    override fun onStart() {
        super.onStart()
        Logger2.debug(TAG, "onStart")
        started = true
    }

    override fun onStop() {
        super.onStop()
        Logger2.debug(TAG, "onStop")
        started = false
    }

    /**
     * Check if current display densityDpi above DENSITY_DEVICE_STABLE
     * or not.
     * @return boolean
     */
    fun isLargeDensity(): Boolean {
        return resources.displayMetrics.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE
    }

    fun isGestureNavigation(): Boolean = gestureNavigation

    protected fun initAppbar(
        toolbar: COUIToolbar,
        appBarLayout: AppBarLayout,
        divideLine: View,
        callback: (View) -> Unit = EmptyViewCallback
    ) {
        setSupportActionBar(toolbar)
        val sp = supportActionBar
        if (sp != null) {
            sp.setDisplayShowTitleEnabled(true)
            sp.setDisplayHomeAsUpEnabled(true)
        }
        // The view returned by addStatusBarView goes to callback; the default EmptyViewCallback
        // ignores it.
        callback(CommonUtils.addStatusBarView(this, appBarLayout, false))
        if (CommonUtils.isResourceEnabled(this)) {
            divideLine.visibility = View.GONE
        }
    }

    protected open fun setupInsetsListener() {
        // getInsetsIgnoringVisibility, which the listener uses, needs API 30, so older versions
        // keep the default inset handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        if (!isTaskbarInsetEnabled()) return

        window.decorView
            .findViewById<ViewGroup>(android.R.id.content)
            .setOnApplyWindowInsetsListener(::applyNavigationBarPadding)
    }

    protected open fun isTaskbarInsetEnabled(): Boolean {
        // navBarVisible starts true, so when onCreate calls this, the result depends only on the
        // launcher taskbar setting.
        if (!navBarVisible) return false
        return isTaskbarEnabled()
    }

    open fun isTaskbarEnabled(): Boolean {
        return SettingsCompat.getBoolean(contentResolver, "com.android.launcher.TASKBAR_ENABLE")
    }

    private fun applyNavigationBarPadding(view: View, insets: WindowInsets): WindowInsets {
        val navigationInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
        // The navigation bar counts as visible only when its bottom inset exceeds the dimension
        // resource; if that resolves to 40 px, an inset of 126 px gives bottom padding 126 and an
        // inset of 24 px gives 0.
        navBarVisible = navigationInsets.bottom > resources.getDimensionPixelSize(2131167061)
        val bottomInset = if (navBarVisible) navigationInsets.bottom else 0
        // Top padding is forced to 0, and left and right padding are kept.
        view.setPadding(
            view.paddingLeft,
            0,
            view.paddingRight,
            bottomInset
        )

        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    private var navBarVisible = true

    private object EmptyViewCallback : (View) -> Unit {
        override fun invoke(view: View) {

        }
    }

    protected fun <T : Fragment> addFragment(
        id: Int,
        clazz: Class<T>,
        fragmentTag: String?,
        callback: FragmentCallback<T>?
    ) {
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(fragmentTag)
        // A tagged fragment is reused only when its class matches clazz exactly; otherwise a new
        // one is made by reflection, which needs a public no-argument constructor, and a failure
        // is only logged.
        if (fragment == null || fragment.javaClass != clazz) {
            try {
                fragment = clazz.newInstance()
            } catch (e: IllegalAccessException) {
                Logger2.logException(e)
            } catch (e: InstantiationException) {
                Logger2.logException(e)
            }
        }
        if (fragment != null) {
            // The callback runs before the transaction, so it can configure the fragment before it
            // is attached; commit applies the replace asynchronously.
            callback?.accept(fragment as T, this)
            supportFragmentManager.beginTransaction().replace(id, fragment, fragmentTag).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatchActivityResult(requestCode, resultCode, data)
    }

    private fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragments = supportFragmentManager.fragments
        // Only fragments held directly by the support fragment manager get the result; null
        // entries are skipped.
        for (f in fragments) {
            f?.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (dispatchBackPressedToFragments()) {
            return
        }
        super.onBackPressed()
    }

    private fun dispatchBackPressedToFragments(): Boolean {
        val fragments = supportFragmentManager.fragments

        for (fragment in fragments) {
            // The first BackPressHandler fragment that returns true consumes the press; if none
            // does, the default back handling runs.
            if (fragment is BackPressHandler && fragment.handleBackPressed()) {
                return true
            }
        }

        return false
    }

    private inner class ChangeDwbOpenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != "com.coloros.talrenix.wdb.open.state") return
            Logger2.info(TAG, "ChangeDwbOpenStateReceiver $intent")
            // Only a stopped activity is finished; a visible one stays open.
            if (!this@BaseActivity.started) {
                finish()
            }
        }
    }

    fun interface FragmentCallback<T : Fragment> {
        fun accept(fragment: T, activity: Activity)
    }

    companion object {
        private val TAG = BaseActivity::class.java.simpleName
        /**
         * Converted once when the companion is initialised, not on each call.
         */
        private val PANEL_PEEK_HEIGHT = dpToPx(800)

        fun getPanelPeekHeight(): Int = PANEL_PEEK_HEIGHT

        /** Height of the list panels: the display's height. */
        val panelHeight: Int
            get() = android.content.res.Resources.getSystem().displayMetrics.heightPixels
    }
}
