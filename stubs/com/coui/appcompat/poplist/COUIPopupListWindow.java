// Stand-in for the phone maker's UI library popup list (com.coui.appcompat.poplist.COUIPopupListWindow),
// which is not served: a COUIPopupWindow listing the titles of the app's PopupMenuItem rows (the
// project's copy of the library's item class), shown below an anchor view.
package com.coui.appcompat.poplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ui.popup.PopupMenuItem;

public class COUIPopupListWindow extends COUIPopupWindow {
    private final Context context;
    private final ListView listView;
    private View anchorView;
    private int offsetX;
    private int offsetY;

    public COUIPopupListWindow(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setItemList(List<PopupMenuItem> items) {
        List<String> titles = new ArrayList<>();
        for (PopupMenuItem item : items) {
            titles.add(item.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    public View getAnchorView() {
        return anchorView;
    }

    /** Scrolls the list so that the row at this position is shown first. */
    public void setSelection(int position) {
        listView.setSelection(position);
    }

    /**
     * The distances from the anchor's edges to the point the list opens at: the list drops from
     * that point (left edge -left, top -top, right edge +right, bottom +bottom).
     */
    public void setOffset(int left, int top, int right, int bottom) {
        offsetX = -left;
        offsetY = bottom;
    }

    /** Shows the list at the offset point of this anchor (below it, with no offset set). */
    public void show(View anchor) {
        anchorView = anchor;
        showAsDropDown(anchor, offsetX, offsetY);
    }

    /** Shows the list below the anchor view set before; without one it does nothing. */
    public void show() {
        if (anchorView != null) {
            showAsDropDown(anchorView);
        }
    }
}
