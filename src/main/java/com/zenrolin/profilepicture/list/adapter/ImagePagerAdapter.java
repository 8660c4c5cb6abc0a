/*
 * setBitmap stores a replacement image for one page in a position-keyed map, remembers it as the
 * latest for getBitmap, and rebinds only that page. setData empties the map so that no replacement
 * outlives the list it belonged to. Because the map is keyed by index, a replacement follows the
 * index, not the path.
 */
package com.zenrolin.profilepicture.list.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolin.profilepicture.utils.BitmapUtils;
import com.zenrolin.profilepicture.view.recyclerview.ViewHolder;

import java.util.List;

/**
 * 多图扫描的翻页列表: 一页一张图。setBitmap 给过图片的页显示那张图片 (如旋转后的), 其余页读取原图。
 */
public class ImagePagerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private List<String> data;
    /**
     * A position missing from this map means that page is decoded from its path on every bind.
     */
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    /**
     * Latest bitmap given to setBitmap; setData does not reset it.
     */
    private Bitmap bitmap;

    public ImagePagerAdapter(List<String> data) {
        this.data = data;
    }

    public void setBitmap(int position, Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmaps.put(position, bitmap);
        notifyItemChanged(position);
    }

    /**
     * 最近一次 setBitmap 给的图片
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 换成新的路径列表, 各页重新读取原图
     */
    public void setData(List<String> data) {
        this.data = data;
        bitmaps.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // decodeBitmap may return null, and setImageBitmap(null) leaves the page empty.
        Bitmap page = bitmaps.get(position);
        ((ImageView) holder.itemView).setImageBitmap(page != null ? page : BitmapUtils.decodeBitmap(data.get(position)));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
