// Stand-in for the phone maker's COUI animated search bar (com.coui.appcompat.searchview), which
// is not served: a search view and a cancel button in a row. It sits behind a toolbar's menu
// item; showInToolBar shows it and hides the item, hideInToolBar the reverse, and the cancel
// button calls the cancel listeners.
package com.coui.appcompat.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor builds the row: a search field that is never iconified takes the spare width,
 * and the cancel button walks a copy of the listener list, so a listener may add listeners while
 * it runs; the boolean each one returns is not read.
 */
public class COUISearchViewAnimate extends LinearLayout {

    public interface OnCancelButtonClickListener {
        boolean onClickCancel();
    }

    private final COUISearchView searchView;
    private final Button functionalButton;
    private final List<OnCancelButtonClickListener> cancelListeners = new ArrayList<>();
    private MenuItem menuItem;

    public COUISearchViewAnimate(Context context) {
        this(context, null);
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchView = new COUISearchView(context);
        searchView.setIconifiedByDefault(false);
        addView(searchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        functionalButton = new Button(context);
        functionalButton.setText(android.R.string.cancel);
        addView(functionalButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        functionalButton.setOnClickListener(v -> {
            for (OnCancelButtonClickListener listener : new ArrayList<>(cancelListeners)) {
                listener.onClickCancel();
            }
        });
    }

    public COUISearchView getSearchView() {
        return searchView;
    }

    public Button getFunctionalButton() {
        return functionalButton;
    }

    public void setQueryHint(CharSequence hint) {
        searchView.setQueryHint(hint);
    }

    public void addOnCancelButtonClickListener(OnCancelButtonClickListener listener) {
        cancelListeners.add(listener);
    }

    public void setAtBehindToolBar(Toolbar toolbar, int gravity, MenuItem menuItem) {
        this.menuItem = menuItem;
        setVisibility(View.GONE);
    }

    public void showInToolBar() {
        setVisibility(View.VISIBLE);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        searchView.requestFocus();
    }

    public void hideInToolBar() {
        setVisibility(View.GONE);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        searchView.clearFocus();
    }
}
