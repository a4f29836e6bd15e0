/*
 * Shows a week-day picker in a preference row that collapses and expands with a height animation.
 * On each bind it finds the picker and copies in any stored checked days. It then measures the row
 * at full width to record its natural height, and hides the row at height 0. setExpanded runs one
 * of two 250 ms animations, and each frame's height comes from that recorded height. Each change
 * in the picker is sent to the listener as a whole BooleanArray.
 */
package com.coloros.talrenix.module.setting.disabledtime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.preference.PreferenceViewHolder
import app.callback.BooleanArrayCallback
import com.coloros.talrenix.R
import com.coloros.talrenix.view.DigitalDatePicker
import com.coui.appcompat.preference.COUIPreference

/**
 * 设置周几勿扰的控件，包含对应的点击和动画的控制已经对外的设置接口
 */
class CheckWeekDayPreference : COUIPreference {

    /**
     * Looked up again on every bind and null before the first one, so setCheckedDays called before
     * binding only stores the array.
     */
    private var datePicker: DigitalDatePicker? = null
    private var listener: BooleanArrayCallback? = null
    /**
     * Kept so that a later bind can copy the days into the newly found picker.
     */
    private var checkedDays: BooleanArray? = null

    /**
     * The row that both animations resize; while it is null, setExpanded still flips the flag but
     * nothing is animated.
     */
    private var holderView: View? = null
    /**
     * The natural height found at bind time; every animation frame scales it by the interpolated
     * time.
     */
    private var measuredHeight = 0
    private var expanded = false

    constructor(context: Context?, attrs : AttributeSet?,
                defStyleAttr : Int,
                defStyleRes : Int) : super(context,attrs,defStyleAttr,defStyleRes)
    {
        // The shorter constructors all delegate here with zero style values, so every instance
        // uses this layout.
        setLayoutResource(R.layout.check_week_day_preference)
    }

    constructor(context: Context?, attrs : AttributeSet?, defStyleAttr : Int) : this(context,attrs,defStyleAttr, 0)
    constructor(context: Context?, attrs : AttributeSet?) : this(context,attrs,0, 0)
    constructor(context: Context?) : this(context,null,0, 0)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        initPicker(holder?.itemView)
        holderView = holder?.itemView
        // Uses the parent's width once it is laid out, otherwise the screen width; a parent whose
        // width is still 0 falls back to displayMetrics.widthPixels.
        val parentWidth = (holderView?.parent as? View)?.width ?: 0
        val width = if (parentWidth > 0) parentWidth else context.resources.displayMetrics.widthPixels
        // An exact width with an unspecified height gives the height the content wants, which the
        // expand animation grows toward.
        holderView?.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        measuredHeight = holderView?.measuredHeight ?: 0
        // 初始时隐藏View
        holderView?.layoutParams?.height = 0
        holderView?.visibility = View.GONE
        // Every rebind leaves the row collapsed whatever setExpanded set before, so a caller must
        // call setExpanded(true) again to reopen it.
        expanded = false
    }

    /**
     * 初始化控制器
     */
    private fun initPicker(view: View?) {
        datePicker = view?.findViewById(R.id.id_date_picker)
        // Restores the stored days and is skipped if setCheckedDays was never called.
        checkedDays?.toList()?.let { datePicker?.setCheckedIndexes(it) }
        // Each change sends the full array of all days, not just the one that changed; nothing is
        // sent while no listener is set.
        datePicker?.onCheckedChangedListener = {
            val list = datePicker?.getCheckedIndexes()?.toBooleanArray()
            list?.apply {
                listener?.onResult(this)
            }
        }
    }

    /**
     * 对外展示的设置选中星期的方法
     */
    fun setCheckedDays(booleanArray: BooleanArray) {
        checkedDays = booleanArray
        // Updates the picker at once when it is bound; otherwise initPicker applies the array at
        // the next bind.
        datePicker?.setCheckedIndexes(booleanArray.toList())
    }

    /**
     * 设置点击监听接口
     */
    fun setListener(listener: BooleanArrayCallback?) {
        this.listener = listener
    }

    /**
     * 获取控件的展开情况
     */
    fun getExpanded() = this.expanded

    /**
     * 设置展开状态的方法
     */
    fun setExpanded(expanded: Boolean) {
        // A call with the current state returns early, so a running animation is not restarted.
        if (this.expanded == expanded) return
        this.expanded = expanded
        if (this.expanded) {
            expandView(holderView)
        } else {
            collapseView(holderView)
        }
    }

    /**
     * 对控件进行收起操作
     */
    private fun collapseView(view: View?) {
        val animation = CollapseAnimation(view, this)
        animation.duration = 250
        view?.startAnimation(animation)
    }

    /**
     * 对空间进行展开操作
     */
    private fun expandView(view: View?) {
        // Starting visible at height 0 makes the first frame grow from nothing instead of showing
        // the full row.
        view?.layoutParams?.height = 0
        view?.visibility = View.VISIBLE
        val animation = ExpandAnimation(view, this)
        animation.duration = 250
        view?.startAnimation(animation)
    }

    /**
     * 定义动画收起控件的效果
     */
    private class CollapseAnimation(private val view: View?, private val preference : CheckWeekDayPreference) : Animation() {

        override fun applyTransformation(interpolatedTime: Float,
                                         transformation: Transformation
        ) {
            // On the last frame the row leaves the layout and goes back to height 0, ready for the
            // next expand; before that, height = measured - measured*t, so a measured 300 at t 0.4
            // gives 300 - 120 = 180.
            if (interpolatedTime == 1f) {
                view?.visibility = View.GONE
                view?.layoutParams?.height = 0
            } else {
                val layoutParams = view?.layoutParams?.apply {
                    height = preference.measuredHeight - (preference.measuredHeight * interpolatedTime).toInt()
                }
            }
            // Called every frame so the new height takes effect.
            view?.requestLayout()
        }
    }

    /**
     * 定义动画展开控件的效果
     */
    private class ExpandAnimation(private val view: View?, private val preference : CheckWeekDayPreference) : Animation() {

        override fun applyTransformation(interpolatedTime: Float,
                                         transformation: Transformation
        ) {
            // The last frame switches to WRAP_CONTENT, so the row then sizes to its content
            // instead of keeping the measured number; before that, height = measured*t, so 300 at
            // t 0.4 gives 120.
            if (interpolatedTime == 1f) {
                view?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                val layoutParams = view?.layoutParams?.apply {
                    height = (preference.measuredHeight * interpolatedTime).toInt()
                }
            }
            view?.requestLayout()
        }
    }

    companion object

}
