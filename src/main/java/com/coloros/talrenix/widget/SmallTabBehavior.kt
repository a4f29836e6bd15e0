/*
 * Fades in a container view on the pager's current page, and narrows its side margins, as the
 * content under an AppBarLayout scrolls up. onStartNestedScroll always returns false, so the
 * behavior never takes part in the nested scroll. It uses that call to find the tab layout, pager,
 * page container and scrolling view, then attaches a scroll listener. Each scroll update runs
 * refreshChildYPosView, which reads the window Y of the target's first visible child. The app bar
 * geometry is captured once, but the container and target are found again on every nested scroll.
 */
package com.coloros.talrenix.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.coloros.talrenix.R
import com.coui.appcompat.tablayout.COUITabLayout
import com.coui.appcompat.viewpager.COUIViewPager2
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import app.binding.visibility.OSVersionUtil

class SmallTabBehavior : CoordinatorLayout.Behavior<AppBarLayout>, AbsListView.OnScrollListener {
    private var scrollActive = false
    private var tabLayout: COUITabLayout? = null
    private var viewPager: COUIViewPager2? = null
    private var scrollTarget: View? = null
    private var firstVisibleView: View? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var alphaView: View? = null
    private var alphaViewParams: ViewGroup.MarginLayoutParams? = null
    private val location = IntArray(2)
    /**
     * Window Y of the app bar, subtracted in getHeight so child positions become relative to the
     * app bar's top.
     */
    private var appBarLayoutYPosOffset = 0
    private var appBarHeight = 0
    private var collapsedHeaderHeight = 0
    private var marginHeaderHeight = 0
    private val resources: Resources
    private var alphaStartOffset = 0
    private var marginStartOffset = 0
    private var tabLayoutStartOffset = 0
    /**
     * Shared scratch value: refreshChildYPosView writes the alpha distance and then the margin
     * distance, and onStartNestedScroll reads the last one.
     */
    private var currentOffsetHeight = 0
    private var mMarginRatio = 0f
    private var mAlphaRatio = 0f
    private var mCommonMargin = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        resources = context.resources.also {
            collapsedHeaderHeight = it.getDimensionPixelOffset(R.dimen.small_tablayout_collapsed_header_height)
            marginHeaderHeight = it.getDimensionPixelOffset(R.dimen.small_wellbeing_shadow_offset)
            mCommonMargin = it.getDimensionPixelOffset(R.dimen.common_margin)
        }
    }

    /**
     * True when no target is known yet, or when the target's first visible child starts above the
     * app bar's measured bottom.
     */
    private fun isScrollChild(appBarLayout: AppBarLayout): Boolean {
        return scrollTarget == null || getHeight(scrollTarget!!) < appBarLayout.measuredHeight
    }

    /**
     * Uses the first visible child of a group, otherwise the view itself, and returns its window Y
     * relative to the app bar.
     */
    private fun getHeight(view: View): Int {
        var child: View = view
        if (view is ViewGroup && view.getChildCount() > 0) {
            for (i in 0 until view.getChildCount()) {
                if (view.getChildAt(i).visibility == View.VISIBLE) {
                    child = view.getChildAt(i)
                    break
                }
            }
        }
        val tempLocation = IntArray(2)
        child.getLocationInWindow(tempLocation)
        return tempLocation[1] - appBarLayoutYPosOffset
    }

    /**
     * Does nothing until onStartNestedScroll has found a container on the current page.
     */
    private fun refreshChildYPosView() {
        if (alphaView == null) {
            return
        }
        firstVisibleView = null
        if (scrollTarget is ViewGroup && (scrollTarget as ViewGroup).getChildCount() > 0) {
            val scrollTargetView = scrollTarget as ViewGroup?
            for (i in 0 until scrollTargetView!!.getChildCount()) {
                if (scrollTargetView.getChildAt(i).visibility == View.VISIBLE) {
                    firstVisibleView = scrollTargetView.getChildAt(i)
                    break
                }
            }
        }
        if (firstVisibleView == null) {
            firstVisibleView = scrollTarget
        }
        firstVisibleView?.getLocationInWindow(location)
        val locationY = location[1]
        // With appBarHeight 300 and collapsedHeaderHeight 100, alphaStartOffset is 200. A
        // locationY of 250 gives a distance of 50 and alpha 0.5, a locationY of 150 gives alpha 1,
        // and a locationY above 300 gives alpha 0.
        currentOffsetHeight = if (locationY < alphaStartOffset) collapsedHeaderHeight else if (locationY > appBarHeight) 0 else appBarHeight - locationY
        if (locationY > alphaStartOffset) {
            mAlphaRatio = abs(currentOffsetHeight).toFloat() / collapsedHeaderHeight
            alphaView?.alpha = mAlphaRatio
        } else {
            alphaView?.alpha = 1f
        }
        // With marginStartOffset 200 and marginHeaderHeight 20, a locationY of 190 gives a ratio
        // of 0.5 and halves the common margin, and a locationY below 180 gives a ratio of 1 and
        // zero side margins.
        currentOffsetHeight = if (locationY < tabLayoutStartOffset) marginHeaderHeight else if (locationY > marginStartOffset) 0 else marginStartOffset - locationY
        // At exactly marginStartOffset the else branch runs with a distance of 0, so the full
        // margin is kept there too.
        if (locationY > marginStartOffset) {
            mMarginRatio = 0f
            // Top and bottom margins are kept; only the start and end margins change.
            alphaViewParams?.setMargins(mCommonMargin, alphaViewParams!!.topMargin, mCommonMargin, alphaViewParams!!.bottomMargin)
            alphaView?.layoutParams = alphaViewParams
        } else {
            mMarginRatio = abs(currentOffsetHeight).toFloat() / marginHeaderHeight
            alphaViewParams?.setMargins((mCommonMargin * (1 - mMarginRatio)).toInt(),
                    alphaViewParams!!.topMargin, (mCommonMargin * (1 - mMarginRatio)).toInt(), alphaViewParams!!.bottomMargin)
            alphaView?.layoutParams = alphaViewParams
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, appBarLayout: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        // One-time setup. If several tab layouts exist, the last one found is kept.
        if (tabLayout == null) {
            for (i in 0 until appBarLayout.childCount) {
                if (appBarLayout.getChildAt(i) is COUITabLayout) {
                    tabLayout = appBarLayout.getChildAt(i) as COUITabLayout
                }
            }
            viewPager = coordinatorLayout.findViewById(R.id.home_view_pager)
            // The page views are looked up through the RecyclerView that the pager keeps as its
            // first child.
            layoutManager = if (viewPager?.getChildAt(0) is RecyclerView) (viewPager?.getChildAt(0) as RecyclerView).layoutManager else null
            val loc = IntArray(2)
            appBarLayout.getLocationInWindow(loc)
            appBarLayoutYPosOffset = loc[1]
            appBarHeight = appBarLayout.measuredHeight
            // Alpha and margin changes start one collapsed header height above the app bar's
            // bottom, and margins reach zero after a further marginHeaderHeight.
            alphaStartOffset = appBarHeight - collapsedHeaderHeight
            marginStartOffset = alphaStartOffset
            tabLayoutStartOffset = marginStartOffset - marginHeaderHeight
        }
        // Looked up on every nested scroll because the current page may have changed since the
        // last one.
        alphaView = if (layoutManager != null) layoutManager!!.findViewByPosition(viewPager!!.currentItem)?.findViewById<View>(R.id.home_alpha_view_container) else null
        if (alphaView != null) {
            alphaViewParams = alphaView!!.layoutParams as? ViewGroup.MarginLayoutParams
        }
        // With the tabs disabled, no listener is attached and tracking stops for this scroll.
        if (!tabLayout!!.isEnabled()) {
            scrollActive = false
            return false
        }
        scrollTarget = target
        if (OSVersionUtil.isDisplayFeatureAllowed()) {
            if (scrollTarget != null) {
                // Setting this replaces any scroll-change listener already on the target.
                scrollTarget!!.setOnScrollChangeListener { view, i, i1, i2, i3 -> refreshChildYPosView() }
            }
        } else {
            // In this branch only list views get updates, through this class's AbsListView
            // callbacks.
            if (scrollTarget is AbsListView) {
                (target as AbsListView).setOnScrollListener(this)
            }
        }
        // Tracking stays active while the content starts above the app bar's bottom or the margin
        // is still partly reduced.
        scrollActive = isScrollChild(appBarLayout) || currentOffsetHeight != 0
        return false
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
    /**
     * Each list scroll recomputes the alpha and margins from the current child position.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        refreshChildYPosView()
    }

    companion object
}
