/*
 * Shows a list of string resource ids as radio-button rows with one row checked at a time. The
 * checked row is held in selectedPosition. A caller can set it through setSelectedPosition, or a
 * row click can change it; a click then redraws every row and reports the view and position to the
 * listener.
 */
package com.coloros.talrenix.module.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.talrenix.R;

import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.ChoiceViewHolder> {
    public Context context;
    public OnItemClickListener itemClickListener;
    /**
     * Each entry is a string resource id that is turned into text in onBindViewHolder.
     */
    public List<Integer> items;
    /**
     * Starts at 0, so the first row shows as checked until setSelectedPosition is called.
     */
    public int selectedPosition;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public RadioButton radioButton;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            itemLayout = view.findViewById(R.id.item_layout);
            titleView = view.findViewById(R.id.title);
            radioButton = view.findViewById(R.id.radio_button);
        }
    }

    public SingleChoiceAdapter(Context context, List<Integer> list) {
        this.context = context;
        items = list;
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder choiceViewHolder, int i) {
        choiceViewHolder.titleView.setText(context.getString(items.get(i).intValue()));
        // Every bind sets the check state from selectedPosition, so a recycled row never keeps the
        // check from its previous item.
        choiceViewHolder.radioButton.setChecked(i == selectedPosition);
        choiceViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener set, a click changes nothing, not even the selection.
                if (itemClickListener != null) {
                    // Reads the position when the click happens, not the bound index i, because
                    // the row may have moved since it was bound.
                    int layoutPosition = choiceViewHolder.getLayoutPosition();
                    selectedPosition = layoutPosition;
                    // A full refresh is needed so the row that was checked before is unchecked.
                    notifyDataSetChanged();
                    itemClickListener.onItemClick(choiceViewHolder.itemView, layoutPosition);
                }
            }
        });
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.single_choice_item, viewGroup, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /**
     * Only stores the index; rows already on screen show it at their next bind.
     */
    public void setSelectedPosition(int i) {
        selectedPosition = i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
