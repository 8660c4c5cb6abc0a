/* Stand-in for EasyAdapter (com.hz.android.easyadapter), a RecyclerView adapter with a multi-select
 * mode, under the obfuscated names the app calls: a is the adapter, a.b its multi-select listener,
 * a.d the kind of change, a.e the select mode; e(..) sets the listener, f(..) the mode, a() clears
 * the selection, d() inverts it. A tap on a row selects or unselects it in MULTI_SELECT mode. */
package com.hz.android.easyadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class a<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    private final List<Integer> multiSelected = new ArrayList<>();
    private e selectMode;
    private b listener;

    public void e(b listener) {
        this.listener = listener;
    }

    public void f(e selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /** Selected positions in the order they were selected. */
    public List<Integer> getMultiSelectedPosition() {
        return multiSelected;
    }

    public void a() {
        multiSelected.clear();
        notifyDataSetChanged();
    }

    public void d() {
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
        holder.itemView.setSelected(selectMode == e.MULTI_SELECT && multiSelected.contains(position));
    }

    @Override
    public void onClick(View v) {
        if (selectMode != e.MULTI_SELECT) {
            return;
        }
        Integer position = (Integer) v.getTag();
        boolean selected = !multiSelected.remove(position);
        if (selected) {
            multiSelected.add(position);
        }
        if (listener != null) {
            listener.a(d.ORDINARY, position, selected);
        }
        notifyDataSetChanged();
    }

    public interface b {
        void a(d operation, int position, boolean selected);
    }

    public enum d {
        ORDINARY
    }

    public enum e {
        MULTI_SELECT
    }
}
