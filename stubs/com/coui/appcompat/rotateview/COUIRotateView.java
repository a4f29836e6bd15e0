// Stand-in for the phone maker's COUI rotate view (com.coui.appcompat.rotateview), which is not
// served: an expand arrow that turns half a turn when expanded.
package com.coui.appcompat.rotateview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class COUIRotateView extends AppCompatImageView {

    public COUIRotateView(Context context) {
        super(context);
    }

    public COUIRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpanded(boolean expanded) {
        animate().rotation(expanded ? 180f : 0f).start();
    }
}
