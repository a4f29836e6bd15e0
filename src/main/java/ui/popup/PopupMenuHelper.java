/*
 * Wraps a popup list window so that it opens at the point where the anchor view was touched.
 * showPopup sets the items and creates a PositionClickHelper on the anchor. The helper's listeners
 * are installed only when setTouchEnabled(true) calls attach. A click then reaches
 * PositionClickListener, which forwards the point to the optional caller callback and offsets the
 * popup to it. It then hides the soft keyboard and shows the popup, after a resource delay if a
 * keyboard was actually hidden.
 */
package ui.popup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.coui.appcompat.poplist.COUIPopupListWindow;
import com.coloros.talrenix.R;

import java.util.ArrayList;

/**
 * PopupMenu Utils
 *
 */
public class PopupMenuHelper {
    /**
     * Starts true and changes only through setTouchEnabled once a touch helper exists. While
     * false, onItemClicked and setOutsideTouchable do nothing.
     */
    private boolean enabled = true;
    private InputMethodManager inputMethodManager;
    private PositionClickHelper.PositionClickCallback clickCallback;
    private final COUIPopupListWindow popupList;
    private PopupDismissListener dismissListener;
    private PositionClickHelper touchHelper;

    /**
     * With a null view there is no anchor, so togglePopup does nothing until an anchor is set.
     */
    public PopupMenuHelper(Context context, View view) {
        this.popupList = new COUIPopupListWindow(context);
        if (view != null) {
            this.popupList.setAnchorView(view);
        }
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void togglePopup() {
        if (this.popupList.isShowing()) {
            this.popupList.dismiss();
            return;
        }
        if (this.popupList.getAnchorView() != null) {
            this.popupList.show();
        }
    }

    /**
     * An empty list leaves the items and touch helper unchanged. Each non-empty call creates a new
     * touch helper, but it listens only after setTouchEnabled(true).
     */
    public void showPopup(View view, ArrayList<PopupMenuItem> arrayList) {
        if (arrayList.size() > 0) {
            this.popupList.setItemList(arrayList);
            this.popupList.setDismissTouchOutside(true);
            view.setClickable(true);
            view.setLongClickable(true);
            this.touchHelper = new PositionClickHelper(view, new PositionClickListener());
        }
    }

    /**
     * The selection is applied even when the list was empty and showPopup changed nothing.
     */
    public void showPopupAt(View view, ArrayList<PopupMenuItem> arrayList, int i) {
        showPopup(view, arrayList);
        this.popupList.setSelection(i);
    }

    public void setOutsideTouchable(boolean touchable) {
        if (this.enabled && this.popupList != null) {
            this.popupList.setOutsideTouchable(touchable);
        }
    }

    /**
     * Has no effect, not even on the enabled flag, before showPopup has created a touch helper.
     */
    public void setTouchEnabled(boolean enabled) {
        if (touchHelper != null) {
            this.enabled = enabled;
            if (enabled) {
                this.touchHelper.attach();
            } else {
                this.touchHelper.detach();
            }
        }
    }

    public void setPopupWidth(int width) {
        if (this.popupList != null) {
            this.popupList.setWidth(width);
        }
    }

    public void onItemClicked(View view) {
        if (this.enabled) {
            this.popupList.show(view);
            if (this.dismissListener != null) {
                this.dismissListener.onPopupShown();
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.popupList.setOnItemClickListener(onItemClickListener);
    }

    public void setItemClickListener(PositionClickHelper.PositionClickCallback positionClickCallback) {
        this.clickCallback = positionClickCallback;
    }

    class PositionClickListener implements PositionClickHelper.PositionClickCallback {

        @Override
        public void onPositionClick(View view, int x, int y) {
            if (clickCallback != null) {
                clickCallback.onPositionClick(view, x, y);
            }
            // For example, a touch at (30, 20) on a 200×100 view gives offsets (-30, -20, -170,
            // -80).
            popupList.setOffset(-x, -y, x - view.getWidth(), y - view.getHeight());
            // hideSoftInputFromWindow returns true only when it actually hid a keyboard. With no
            // input manager, or nothing to hide, the popup shows at once.
            if (inputMethodManager == null || !inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
                onItemClicked(view);
                return;
            }
            // wait for the soft keyboard to hide before showing the popup
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClicked(view);
                }
            }, view.getContext().getResources().getInteger(R.integer.support_menu_click_select_time));
        }
    }
}
