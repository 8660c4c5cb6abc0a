/*
 * Lists image paths as full-width ImageViews loaded by Glide and reports taps to an optional
 * listener with the row's position and path. The adapter keeps the caller's list reference, so a
 * new list needs setData to refresh the rows. getItemCount treats a null list as empty.
 */
package com.zenrolin.profilepicture.list.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrolin.profilepicture.view.recyclerview.ViewHolder;

import java.util.List;

/**
 * 待编辑的图片列表, 点击一张图片回调它的位置和路径
 */
public class ImageEditAdapter extends RecyclerView.Adapter<ViewHolder> {
    private List<String> data;
    private OnItemClickListener listener;

    public ImageEditAdapter(List<String> data) {
        this.data = data;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Converts 200 dp to pixels, for example 400 px at density 2.0, so row height keeps its
        // physical size across screen densities.
        int height = (int) (200 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The 10 px bottom padding leaves a gap between consecutive images.
        imageView.setPadding(0, 0, 0, 10);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = data.get(position);
        Glide.with(holder.itemView).load(path).into((ImageView) holder.itemView);
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position, path);
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String path);
    }
}
