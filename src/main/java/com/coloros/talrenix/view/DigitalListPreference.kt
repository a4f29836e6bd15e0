/*
 * Preference that embeds a RecyclerView. setAdapter stores the adapter and an optional decoration,
 * then calls notifyChanged so the row rebinds. onBindViewHolder attaches them to the bound list.
 */
package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloros.talrenix.R

/**
 * A preference row that holds a list: the adapter and item decoration given by setAdapter are shown
 * in its RecyclerView.
 */
class DigitalListPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Preference(context, attrs) {
    private var adapter: RecyclerView.Adapter<*>? = null
    private var decoration: RecyclerView.ItemDecoration? = null

    init {
        layoutResource = R.layout.layout_recycler_view
        isSelectable = false
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>, decoration: RecyclerView.ItemDecoration?) {
        this.adapter = adapter
        this.decoration = decoration
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val list = holder.findViewById(R.id.recycler_view) as RecyclerView
        // Set only once per list view, since the same bound view can come back across binds.
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(context)
        // Reassigning only when the adapter differs avoids resetting the list's items and scroll
        // on every rebind.
        if (list.adapter !== adapter) list.adapter = adapter
        val d = decoration
        // Added only to a list that has no decoration yet, so rebinding does not stack copies.
        if (d != null && list.itemDecorationCount == 0) list.addItemDecoration(d)
    }
}
