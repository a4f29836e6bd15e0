/*
 * Shows the about screen: a preference fragment with the app version and a policy entry, plus a
 * bottom text view that opens a web page on tap and, on long press, shows a one-item popup that
 * copies its text to the clipboard. onCreate inflates the layout, swaps in the fragment, then
 * calls initViews to wire the text view. The popup is built on the first long press and kept in
 * popupWindow. The tempRect filled with the popup background's padding at that point is reused by
 * showPopupAt for every later placement.
 */
package com.coloros.talrenix.ui.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coui.appcompat.aboutpage.COUIAppInfoPreference
import com.coui.appcompat.poplist.COUIPopupWindow
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.coui.appcompat.pressfeedback.COUIPressFeedbackHelper
import log.Logger2
import app.binding.visibility.ActivityRouter
import java.util.Locale

@SuppressLint("ScreencaptureDetector")
class AboutActivity : BaseActivity() {
    private lateinit var mIcpTextView: TextView
    /**
     * Null until the first long press; after that the same popup is reused for every long press.
     */
    private var popupWindow: COUIPopupWindow? = null

    companion object {
        private const val TAG = "AboutActivity"

        /**
         * A null context is ignored and nothing is started.
         */
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    private fun initViews() {
        mIcpTextView = findViewById(R.id.tv_icp_info)
        COUIPressFeedbackHelper.applyTouchFeedback(mIcpTextView, 3)
        mIcpTextView.setOnClickListener(this::onIcpClick)
        // The long-click lambda keeps this across presses. showIcpPopup fills it with the
        // background padding once, and showPopupAt reads it on each press.
        val tempRect = Rect()
        mIcpTextView.setOnLongClickListener {
            if (popupWindow == null) {
                showIcpPopup(tempRect)
            }
            showPopupAt(tempRect, mIcpTextView)
            true
        }
        // getInsetsIgnoringVisibility needs API 30, so on older releases the margin from the
        // layout stays as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            findViewById<View>(R.id.about_preference_fragment)
                .setOnApplyWindowInsetsListener { _, insets ->
                    val navInsets = insets.getInsetsIgnoringVisibility(
                        WindowInsets.Type.navigationBars(),
                    )
                    // The bottom margin is set, not added to, on each inset dispatch. It equals
                    // the navigation bar height plus dp_20, so a 48px bar and a 60px dimen give
                    // 108px.
                    val params = mIcpTextView.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = navInsets.bottom +
                            mIcpTextView.resources.getDimensionPixelOffset(R.dimen.dp_20)
                    mIcpTextView.layoutParams = params
                    // The insets are passed on unchanged.
                    insets
                }
        }
    }

    @SuppressLint("ClipboardManagerDetector")
    private fun showIcpPopup(tempRect: Rect) {
        val popupWindow = COUIPopupWindow(this)
        popupWindow.contentView =
            LayoutInflater.from(this).inflate(R.layout.icp_menu, null, false)
        val backgroundDrawable = ResourcesCompat.getDrawable(
            this.resources,
            R.drawable.phone_icp_long_click_bg, null
        )
        // If the drawable is not found, tempRect keeps whatever values it already had and no
        // background is set here.
        backgroundDrawable?.let {
            it.getPadding(tempRect)
            popupWindow.setBackgroundDrawable(it)
        }
        val copyICPBtn = popupWindow.contentView.findViewById<TextView>(R.id.copy_icp_item_tv)
        copyICPBtn.text = this.resources.getString(R.string.icp_copy)
        copyICPBtn.setOnClickListener {
            copyIcpToClipboard(copyICPBtn, popupWindow, it)
        }
        // A touch outside the popup closes it.
        popupWindow.setDismissTouchOutside(true)
        this.popupWindow = popupWindow
    }

    private fun copyIcpToClipboard(
        copyICPBtn: TextView,
        popupWindow: COUIPopupWindow,
        view: View
    ) {
        val cmb =
            copyICPBtn.context
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the text shown in mIcpTextView, not the button label, under a null clip label.
        val clip = ClipData.newPlainText(null, mIcpTextView.text)
        cmb.setPrimaryClip(clip)
        // The popup is dismissed before the confirmation toast is shown.
        popupWindow.dismiss()
        Toast.makeText(
            copyICPBtn.context.applicationContext,
            getString(R.string.icp_copy_done),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onIcpClick(view: View?) {
        jumpToIcpPage()
    }

    private fun jumpToIcpPage() {
        // Any exception while building or starting the intent, such as ActivityNotFoundException
        // when nothing handles the link, is only logged, so the tap does nothing visible.
        runCatching {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://beian.miit.gov.cn")
            )
            // Starts the viewer in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }.onFailure {
            Logger2.i(TAG, "jumpToICPPage error")
        }
    }

    // Shows the popup above the anchor, mirrored for right-to-left locales.
    private fun showPopupAt(tempRect: Rect, icpTextView: View) {

        // horizontalOffsetPx is (paddingLeft + paddingRight + margin - viewWidth) / 2. With
        // paddings of 10 and 10, a margin of 20 and a width of 300, this gives -130. Left-to-right
        // locales negate it to 130, and right-to-left locales use 130 - 300 = -170.
        val marginPx = resources.getDimensionPixelOffset(R.dimen.popupWindow_margin)
        val arrowWidthPx = resources.getDimensionPixelOffset(R.dimen.popupWindow_arrow_width)
        val horizontalOffsetPx = (tempRect.left + tempRect.right + marginPx - icpTextView.measuredWidth) / 2
        val arrowHeightPx = resources.getDimensionPixelOffset(R.dimen.popupWindow_arrow_height)
        // The sum is arrow width + arrow height + top padding + view height, for example 20 + 10 +
        // 8 + 60 = 98. It is passed negated as the y offset, which lifts the popup above the
        // anchor.
        val verticalOffsetPx = arrowWidthPx + arrowHeightPx + tempRect.top + icpTextView.measuredHeight
        val locale = Locale.getDefault()
        val horizontalOffSet = if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            -horizontalOffsetPx - icpTextView.measuredWidth
        } else {
            -horizontalOffsetPx
        }

        popupWindow?.showAsDropDown(icpTextView, horizontalOffSet, -verticalOffsetPx)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        // The fragment is replaced on every onCreate, including after recreation. initViews must
        // come after setContentView because it looks up views in that layout.
        supportFragmentManager.beginTransaction()
            .replace(R.id.about_preference_fragment, AboutPreferenceFragment())
            .commit()
        initViews()
    }

    class AboutPreferenceFragment : COUIPreferenceFragment() {
        private var appInfoPreference: COUIAppInfoPreference? = null
        private var jumpPreference: COUIJumpPreference? = null

        override fun getTitle(): String = getString(R.string.about_name)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.about_preference)
            // The key must match one in about_preference; a missing key leaves the field null and
            // the step is skipped.
            appInfoPreference = findPreference("app_info")
            appInfoPreference?.let {
                // The versionName of this app's own package is formatted into the about_version
                // string.
                val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
                it.setAppVersion(getString(R.string.about_version, packageInfo.versionName))
            }
            jumpPreference = findPreference("pref_policy")
            jumpPreference?.let { pref ->
                pref.setOnPreferenceClickListener { preference ->
                    ActivityRouter.launchAnnouncement(pref.context)
                    true
                }
            }
        }
    }
}
