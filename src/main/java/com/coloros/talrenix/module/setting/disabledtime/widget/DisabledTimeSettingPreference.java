/*
 * A time-setting row that always binds collapsed and can then animate open or shut. On bind it
 * measures the row's natural height, then hides it with zero height. setExpanded then grows or
 * shrinks the row between 0 and that measured height over 250 ms.
 */
package com.coloros.talrenix.module.setting.disabledtime.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.preference.PreferenceViewHolder;

import com.coloros.talrenix.widget.TimeSettingsPreference;

public class DisabledTimeSettingPreference extends TimeSettingsPreference {
    public boolean expanded = false;
    private View itemView = null;
    private int expandedHeight = 0;

    public DisabledTimeSettingPreference(Context context) {
        super(context);
        initDefaults();
    }

    private void initDefaults() {
        // Follows the system's 12/24-hour setting as it stands when the preference is built.
        setIs24HourFormat(DateFormat.is24HourFormat(getContext()));
        setOptionEnabled(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.itemView = holder.itemView;
        this.itemView.measure(-1, -2);
        // The measured height is the target the expand animation grows toward.
        this.expandedHeight = this.itemView.getMeasuredHeight();
        this.itemView.getLayoutParams().height = 0;
        this.itemView.setVisibility(8);
        // Every bind resets the row to collapsed, so a rebind hides a row that was expanded.
        this.expanded = false;
    }

    public void expand(final View view) {
        view.getLayoutParams().height = 0;
        // Height is set to 0 before the row becomes visible, so it grows from nothing instead of
        // flashing at full size.
        view.setVisibility(0);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float f, Transformation transformation) {
                // On the last frame the height switches to wrap-content so later content changes
                // are not clipped; at f = 0.5 with expandedHeight 200, the height is 100.
                if (f == 1.0f) {
                    view.getLayoutParams().height = -2;
                } else {
                    view.getLayoutParams().height = (int) (((float) DisabledTimeSettingPreference.this.expandedHeight) * f);
                }
                view.requestLayout();
            }
        };
        animation.setDuration(250);
        view.startAnimation(animation);
    }

    public void collapse(final View view) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float f, Transformation transformation) {
                if (f == 1.0f) {
                    view.setVisibility(8);
                    view.getLayoutParams().height = 0;
                } else {
                    // Shrinks in step with the animation, so at f = 0.25 with 200 the height is
                    // 200 - 50 = 150; the last frame hides the row at height 0, which matches the
                    // bound state.
                    view.getLayoutParams().height = DisabledTimeSettingPreference.this.expandedHeight - ((int) (((float) DisabledTimeSettingPreference.this.expandedHeight) * f));
                }
                view.requestLayout();
            }
        };
        animation.setDuration(250);
        view.startAnimation(animation);
    }

    public void setExpanded(boolean z) {
        // Asking for the current state does nothing, so repeated calls don't restart the
        // animation; a prior bind is needed, because itemView is set only in onBindViewHolder.
        if (this.expanded != z) {
            this.expanded = z;
            if (z) {
                expand(this.itemView);
            } else {
                collapse(this.itemView);
            }
        }
    }

    public DisabledTimeSettingPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDefaults();
    }

    public DisabledTimeSettingPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initDefaults();
    }

    public DisabledTimeSettingPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        initDefaults();
    }
}
