package app.adapter;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * A dialog list adapter that knows whether content sits above and below the list: with nothing
 * above, the first row gets extra top padding; with nothing below, the last row gets extra bottom
 * padding, so the list does not touch the dialog's edges.
 */
public abstract class ChoiceListAdapter extends BaseAdapter {
    private boolean noTopContent;
    private boolean noBottomContent;

    public void setNoTopContent(boolean noTopContent) {
        this.noTopContent = noTopContent;
        notifyDataSetChanged();
    }

    public void setNoBottomContent(boolean noBottomContent) {
        this.noBottomContent = noBottomContent;
        notifyDataSetChanged();
    }

    /**
     * Sets the row's vertical padding from its base value and its place in the list.
     */
    protected void applyEdgePadding(View row, int position, int basePadding, int edgePadding) {
        int top = basePadding + (noTopContent && position == 0 ? edgePadding : 0);
        int bottom = basePadding + (noBottomContent && position == getCount() - 1 ? edgePadding : 0);
        row.setPadding(row.getPaddingLeft(), top, row.getPaddingRight(), bottom);
    }
}
