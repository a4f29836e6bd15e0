/*
 * Fills a dialog list with two-line rows. getView takes each row's title from items, an optional
 * second line from itemValues, and an activated state when the position appears in checkedItems.
 * The constructor keeps the arrays as given and passes both flags to the parent. The parent's
 * applyEdgePadding then adds the edge padding computed here above the first row or below the last.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of a dialog's plain item list: each item's text, with its value (when given) as a
 * second line. Rows whose position is in checkedItems are shown activated.
 */
public class ItemListAdapter extends ChoiceListAdapter {
    private final Context context;
    private final CharSequence[] items;
    private final CharSequence[] itemValues;
    private final int[] checkedItems;

    public ItemListAdapter(Context context, boolean noTopContent, boolean noBottomContent,
                           CharSequence[] items, CharSequence[] itemValues, int[] checkedItems) {
        this.context = context;
        this.items = items;
        this.itemValues = itemValues;
        this.checkedItems = checkedItems;
        setNoTopContent(noTopContent);
        setNoBottomContent(noBottomContent);
    }

    @Override
    public int getCount() {
        // A null items array yields an empty list rather than an exception.
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A linear scan of checkedItems. Duplicate positions are harmless, and a null array means no
     * row is checked.
     */
    private boolean isChecked(int position) {
        if (checkedItems == null) {
            return false;
        }
        for (int checked : checkedItems) {
            if (checked == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflates only when no recycled row is offered. A recycled row has every field reset
            // below, so no state from its earlier position carries over.
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView title = row.findViewById(android.R.id.text1);
        TextView value = row.findViewById(android.R.id.text2);
        title.setText(items[position]);
        // itemValues may be null or shorter than items. For example, three items with two values
        // leave the third row without a second line.
        CharSequence itemValue = itemValues != null && position < itemValues.length ? itemValues[position] : null;
        value.setText(itemValue);
        // GONE rather than INVISIBLE, so a row with no value collapses to a single line.
        value.setVisibility(itemValue == null ? View.GONE : View.VISIBLE);
        row.setActivated(isChecked(position));
        // 8 dp converted to pixels, for example 24 px at density 3.0.
        int edge = Math.round(8 * context.getResources().getDisplayMetrics().density);
        // A base of 0 replaces whatever top and bottom padding the inflated layout carried.
        applyEdgePadding(row, position, 0, edge);
        return row;
    }
}
