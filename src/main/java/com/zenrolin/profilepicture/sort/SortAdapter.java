/*
 * Shows language names in a RecyclerView with a letter header above the first row of each letters
 * group. The list is expected in grouped order, as PinyinComparator gives. A row shows its header
 * only when it is the first row whose tag starts with the same character, so a letter that comes
 * back after another group gets no second header. Tapping a name reports the row and its SortModel
 * to the listener set with setOnItemClickListener.
 */
package com.zenrolin.profilepicture.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrolin.profilepicture.R;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<SortModel> mData;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    //itemClick的接口。
    public interface OnItemClickListener {
        void onItemClick(View v, int position, SortModel sortModel);
    }


    //set方法设置这个接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list without notifying the RecyclerView; updateList does both.
     */
    public void setData(List<SortModel> sortData) {
        this.mData = sortData;
    }

    public SortAdapter(Context context, List<SortModel> data) {

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the tag's first character, so 'A' gives 65 and "#" gives 35;
        // the tag must be non-empty.
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans linearly from the top, comparing the uppercased first character of each tag, and
        // returns -1 when no row matches. Example: with tags A, A, B, section 66 ('B') returns 2,
        // so only row 2 of that group shows a header.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public void updateList(List<SortModel> list) {
        mData = list;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_tag_tv, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.tvTag = (TextView) view.findViewById(R.id.tv_tag);
        vh.tvName = (TextView) view.findViewById(R.id.tv_part_name);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(mData.get(position).getLetters());

        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        holder.tvName.setText(mData.get(position).getLanguage());
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly, so setOnItemClickListener must run before any
                // name is tapped. The position is the one captured when the row was bound.
                mOnItemClickListener.onItemClick(holder.itemView, position, mData.get(position));
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTag;
        public ViewHolder(View view) {
            super(view);

        }

    }
}
