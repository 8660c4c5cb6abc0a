/*
 * Shows a full-width list of text rows at the bottom of a parent view. setList rebuilds the rows,
 * and a click dismisses the popup and then reports the row's index. The listener is read at click
 * time, so setOnItemClick can come before or after setList.
 */
package com.zenrolin.profilepicture.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的选项列表
 */
public class BottomPopWindow extends PopupWindow {

    private final Context context;
    private final LinearLayout content;
    private OnItemClick onItemClick;

    public BottomPopWindow(Context context) {
        super(context);
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Focusable lets the popup take key events, so the back key closes it.
        setFocusable(true);
    }

    public void setList(List<String> list) {
        // Old rows are removed first, so calling setList again replaces the rows rather than
        // adding to them.
        content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // The loop index is copied into a final local for the anonymous listener to capture;
            // for example, the third row always reports 2.
            final int index = i;
            TextView item = new TextView(context);
            item.setText(list.get(i));
            item.setTextColor(Color.BLACK);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            // Padding is in pixels, not dp, so rows look shorter on denser screens.
            item.setPadding(0, 40, 0, 40);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is already closed when the listener runs.
                    dismiss();
                    if (onItemClick != null) {
                        onItemClick.onClickItem(index);
                    }
                }
            });
            content.addView(item);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void showPop(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClick {
        void onClickItem(int index);
    }
}
