// Stand-in for the phone maker's COUI view pager (com.coui.appcompat.viewpager.COUIViewPager2),
// which is not served. androidx ViewPager2 is final, so like it this is a frame whose first child
// is a horizontal RecyclerView that snaps one page at a time.
package com.coui.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class COUIViewPager2 extends FrameLayout {
    private final LinearLayoutManager layoutManager;

    public COUIViewPager2(Context context) {
        this(context, null);
    }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page that fills the pager, else the first one partly shown. */
    public int getCurrentItem() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        return position != RecyclerView.NO_POSITION ? position : Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
    }
}
