/*
 * Decides, gesture by gesture, whether this recycler or its parent scrolls. On down it records
 * where the first pointer started and blocks parent interception. On each move it compares
 * horizontal travel with vertical travel and the paging touch slop. A clearly horizontal swipe
 * goes to the parent, unless vertical travel already latched mIsUnableToDrag.
 */
package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import com.coui.appcompat.grid.COUIPercentWidthRecyclerView

import kotlin.math.abs

class CustomRecyclerView : COUIPercentWidthRecyclerView {

    private var mTouchSlop = 0
    private var mActivePointerId = 0
    private var mInitialMotionX = 0f
    private var mInitialMotionY = 0f
    private var mLastMotionX = 0f
    private var mLastMotionY = 0f
    /**
     * Latched true once vertical travel passes the slop; from then until the next down, horizontal
     * swipes stay with this view.
     */
    private var mIsUnableToDrag = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttrs: Int
    ) :
        super(
            context,
            attrs,
            defStyleAttrs
        ) {
        mTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mIsUnableToDrag = false
                mActivePointerId = ev.getPointerId(0)
                val x = ev.x
                mInitialMotionX = x
                mLastMotionX = x
                val y = ev.y
                mInitialMotionY = y
                mLastMotionY = y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                parent.requestDisallowInterceptTouchEvent(true)
                val pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex < 0) {
                    return super.dispatchTouchEvent(ev)
                }
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                val xDiff = x - mLastMotionX
                val yDiff = y - mInitialMotionY
                val xDiffAbs = abs(xDiff)
                val yDiffAbs = abs(yDiff)
                // Horizontal wins only past the slop and when half of it still exceeds the
                // vertical travel: with slop 16, xDiff 40 and yDiff 15 qualify (20 > 15), yDiff 25
                // does not.
                if (xDiffAbs > mTouchSlop && xDiffAbs * 0.5f > yDiffAbs) {
                    mLastMotionY = y
                    // Rebases the horizontal reference to one slop from the start, e.g. start 100,
                    // slop 16, moving right gives 116, so later deltas count from there.
                    mLastMotionX = if (xDiff > 0) {
                        mInitialMotionX + mTouchSlop
                    } else {
                        mInitialMotionX - mTouchSlop
                    }
                    if (mIsUnableToDrag) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                        // Returning false leaves this event unhandled here once the parent may
                        // intercept.
                        return false
                    }
                } else if (yDiffAbs > mTouchSlop) {
                    mIsUnableToDrag = true
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
