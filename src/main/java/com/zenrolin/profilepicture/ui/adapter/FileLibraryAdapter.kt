/*
 * Binds each stored recognition record to a list row showing its image, creation time and word
 * list, and handles row taps and deletion. Deleting asks for confirmation, removes the record
 * through DBApi, then re-reads all records. An empty result is reported to the OnLisenter set via
 * setOnLisenter; otherwise the fresh list replaces the adapter's data through setData. Tapping a
 * row hands its record to IdentifyManager.itemToNext.
 */
package com.zenrolin.profilepicture.ui.adapter

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.api.DBApi
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import com.zenrolin.profilepicture.manager.IdentifyManager
import com.zenrolin.profilepicture.view.recyclerview.ViewHolder
import com.zenrolin.profilepicture.view.recyclerview.adapter.CommonAdapter

class FileLibraryAdapter(mContext: Context, libList: MutableList<IdentifyLibInfo>, layoutId: Int) : CommonAdapter<IdentifyLibInfo>(mContext, libList, layoutId){
    /**
     * Optional; empty() is invoked only when it is non-null.
     */
    var listener:OnLisenter?=null;

    override fun bindData(holder: ViewHolder, data: IdentifyLibInfo, position: Int) {
        // imgPath is parsed as a URI string and loaded straight into the thumbnail view.
        holder.getView<ImageView>(R.id.iv_lb)?.setImageURI(Uri.parse(data.imgPath))
        holder.setText(R.id.tv_time,data.createTime)
        // A row's words are stored one line each (as the result screen saves them) and shown as
        // ";"-terminated items, e.g. "a\nb\n" is shown as "a;b;".
        if(data.words?.isNotEmpty()!!){
            var arrayList:List<String>?=data.words?.trim()?.split("\n");
            var words: StringBuffer = StringBuffer();
            arrayList.let {
                it!!.forEach {
                    words.append(it).append(";");
                }
            }
            holder.setText(R.id.tv_lb,words);
        }

        holder.getView<ImageView>(R.id.iv_delete)?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Deletion happens only from the positive button; the negative button closes the
                // dialog and changes nothing.
                var dialog: AlertDialog = AlertDialog.Builder(mContext).setMessage("确定删除该数据吗？").setPositiveButton("确定") { dialog, which ->
                    DBApi.delete(mContext,data);
                    var identifyLibInfoList: MutableList<IdentifyLibInfo>? = DBApi.selectAll(mContext);
                    // Once the last record is gone, the listener is told and the list is not
                    // re-set.
                    if(identifyLibInfoList?.size==0){
                        if(listener!=null)listener!!.empty();
                        return@setPositiveButton ;
                    }
                    setData(DBApi.selectAll(mContext));
                }.setNegativeButton("取消") { dialog, witch ->

                }.create();
                dialog.show();
            }
        })
        holder.setOnItemClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                IdentifyManager.itemToNext(mContext,data);
            }
        })
    }
    /**
     * Swaps the backing list reference and redraws every row.
     */
    fun setData(mList:List<IdentifyLibInfo>){
        mData = mList
        notifyDataSetChanged()
    }
    internal fun setOnLisenter(listener:OnLisenter){
        this.listener=listener;
    }
    interface OnLisenter{
        fun empty();
    }
}
