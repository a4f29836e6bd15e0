// Stand-in for the phone maker's UI library dialog panel
// (com.coui.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout), which is not served: a
// LinearLayout with a maximum width and height, a minimum height, and a listener told of size
// changes.
package com.coui.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class COUIAlertDialogMaxLinearLayout extends LinearLayout {

    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }

    private int maxWidth;
    private int maxHeight;
    private int needMinHeight;
    private int scrollMinHeight;
    private int reMeasureLayoutId = View.NO_ID;
    private OnSizeChangeListener sizeChangeListener;

    public COUIAlertDialogMaxLinearLayout(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    /** The panel is never measured shorter than this. */
    public void setNeedMinHeight(int minHeight) {
        needMinHeight = minHeight;
        requestLayout();
    }

    /** The child named by setNeedReMeasureLayoutId keeps at least this height. */
    public void setScrollMinHeight(int minHeight) {
        scrollMinHeight = minHeight;
        requestLayout();
    }

    public void setNeedReMeasureLayoutId(int id) {
        reMeasureLayoutId = id;
        requestLayout();
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        View reMeasured = reMeasureLayoutId == View.NO_ID ? null : findViewById(reMeasureLayoutId);
        if (reMeasured != null && scrollMinHeight > 0) {
            reMeasured.setMinimumHeight(scrollMinHeight);
        }
        setMinimumHeight(needMinHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(w, h, oldw, oldh);
        }
    }
}
