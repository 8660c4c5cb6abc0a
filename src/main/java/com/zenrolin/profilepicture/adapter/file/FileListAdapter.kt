/*
 * Feeds the document list from a list reference shared with its caller, so setData and remove
 * change that same list. Each row shows one IdentifyLibInfo's picture, recognised words and
 * creation time. Selection is held by EasyAdapter as positions, so anything that shifts positions
 * must also clear the selection, as remove does.
 */
package com.zenrolin.profilepicture.adapter.file

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.hz.android.easyadapter.EasyAdapter
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import com.zenrolin.profilepicture.view.recyclerview.ViewHolder

/**
 * 文档管理列表: 每行图片、文字和时间, 多选由 EasyAdapter 负责
 */
class FileListAdapter(private val context: Context) : EasyAdapter<ViewHolder>() {
    // 与 FileListActivity 的 dataList 是同一个列表, 选中的位置按它取记录
    private var data: MutableList<IdentifyLibInfo> = ArrayList()

    fun setData(list: MutableList<IdentifyLibInfo>?) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    /**
     * 删除一条: 移出列表, 之后的位置都变了, 已选的位置一并清除
     */
    fun remove(info: IdentifyLibInfo) {
        data.remove(info)
        multiSelectedPosition.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // EasyAdapter's own binding runs first, then the row's fields are filled.
        super.onBindViewHolder(holder, position)
        val info = data[position]
        // getView can return null, and then no picture is set for this row.
        holder.getView<ImageView>(R.id.iv_file)?.setImageURI(Uri.parse(info.imgPath))
        holder.setText(R.id.tv_words, info.words)
        holder.setText(R.id.tv_time, info.createTime)
    }
}
