// Stand-in for the phone maker's COUI search view (com.coui.appcompat.searchview), which is not
// served: an androidx SearchView that hands out its text field.
package com.coui.appcompat.searchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

public class COUISearchView extends SearchView {

    public COUISearchView(Context context) {
        super(context);
    }

    public COUISearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView.SearchAutoComplete getSearchAutoComplete() {
        return findViewById(androidx.appcompat.R.id.search_src_text);
    }
}
