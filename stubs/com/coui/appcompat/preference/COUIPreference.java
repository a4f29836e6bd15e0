// Stand-in for the phone maker's UI library preference row (com.coui.appcompat.preference.COUIPreference),
// which is not served: an androidx Preference that can show an assignment text at its end and says
// whether a divider is drawn below it.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class COUIPreference extends Preference {
    private static final String ASSIGNMENT_TAG = "coui_assignment";

    private CharSequence assignment;
    private boolean showDivider = true;

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreference(Context context) {
        super(context);
    }

    /** Text shown at the row's end, e.g. the chosen value; null hides it. */
    public void setAssignment(CharSequence assignment) {
        this.assignment = assignment;
        notifyChanged();
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        notifyChanged();
    }

    /** Whether the list draws a divider below this row. */
    public boolean drawDivider() {
        return showDivider;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup widgetFrame = (ViewGroup) frame;
        TextView assignmentView = widgetFrame.findViewWithTag(ASSIGNMENT_TAG);
        if (assignmentView == null && assignment != null) {
            assignmentView = new TextView(getContext());
            assignmentView.setTag(ASSIGNMENT_TAG);
            widgetFrame.addView(assignmentView, 0);
        }
        if (assignmentView != null) {
            assignmentView.setText(assignment);
            assignmentView.setVisibility(assignment == null ? View.GONE : View.VISIBLE);
            widgetFrame.setVisibility(View.VISIBLE);
        }
    }
}
