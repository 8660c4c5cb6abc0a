/*
 * Shows a full-width, white-backed popup with a vertical list of SortModel rows and passes the
 * tapped row's model to one listener. The constructor inflates the layout and sets up the window,
 * but the list has no adapter until setData runs. Each setData call builds a new SortAdapter. The
 * listener field is read at tap time, so it may be set before or after the data.
 */
package com.zenrolin.profilepicture.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolin.profilepicture.R;
import com.zenrolin.profilepicture.sort.SortAdapter;
import com.zenrolin.profilepicture.sort.SortModel;

import java.util.List;

/**
 * 按拼音首字母分组的语言列表, 点选一种语言后回调
 */
public class LanguagePopup extends PopupWindow {

    private final Context context;
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public LanguagePopup(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_language, null);
        recyclerView = view.findViewById(R.id.rv_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches and focus let a tap outside the popup, or the back key, dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setData(List<SortModel> data) {
        SortAdapter adapter = new SortAdapter(context, data);
        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, SortModel sortModel) {
                // If no listener is set, the tap is dropped. Only the model is passed on; the view
                // and position are not.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(sortModel);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(SortModel languageModel);
    }
}
