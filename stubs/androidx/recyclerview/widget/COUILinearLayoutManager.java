package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the COUI library's linear layout manager (com.coui recyclerview): lays the list out
 * as androidx's LinearLayoutManager does.
 */
public class COUILinearLayoutManager extends LinearLayoutManager {

    public COUILinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
