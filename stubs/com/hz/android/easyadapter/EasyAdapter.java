/* Stand-in for EasyAdapter (com.hz.android.easyadapter), a RecyclerView adapter with a multi-select
 * mode: only the members FileListActivity calls. A tap on a row selects or unselects it in
 * MULTI_SELECT mode. */
package com.hz.android.easyadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    private final List<Integer> multiSelected = new ArrayList<>();
    private SelectMode selectMode;
    private OnItemMultiSelectListener listener;

    public void setOnItemMultiSelectListener(OnItemMultiSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(SelectMode selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /** Selected positions in the order they were selected. */
    public List<Integer> getMultiSelectedPosition() {
        return multiSelected;
    }

    public void clearSelected() {
        multiSelected.clear();
        notifyDataSetChanged();
    }

    public void reverseSelected() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!multiSelected.remove((Integer) i)) {
                multiSelected.add(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setSelected(selectMode == SelectMode.MULTI_SELECT && multiSelected.contains(position));
    }

    @Override
    public void onClick(View v) {
        if (selectMode != SelectMode.MULTI_SELECT) {
            return;
        }
        Integer position = (Integer) v.getTag();
        boolean selected = !multiSelected.remove(position);
        if (selected) {
            multiSelected.add(position);
        }
        if (listener != null) {
            listener.onSelected(Operation.ORDINARY, position, selected);
        }
        notifyDataSetChanged();
    }

    public interface OnItemMultiSelectListener {
        void onSelected(Operation operation, int position, boolean selected);
    }

    public enum Operation {
        ORDINARY
    }

    public enum SelectMode {
        MULTI_SELECT
    }
}
