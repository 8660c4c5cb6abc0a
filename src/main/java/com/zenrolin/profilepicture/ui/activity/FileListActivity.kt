/*
 * Shows every IdentifyLibInfo returned by DBApi.selectAll in a multi-select FileListAdapter and
 * lets the user delete the checked records. onResume reloads the list each time the screen comes
 * back, and shows either the RecyclerView or the no-data view depending on whether any record came
 * back. The header's right button flips multiSelect and either inverts or clears the adapter's
 * selection. The delete button maps the adapter's selected positions back to records in dataList,
 * then removes each one from both the adapter and the database. The adapter is created lazily on
 * first use, which happens inside initView.
 */
package com.zenrolin.profilepicture.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hz.android.easyadapter.EasyAdapter.OnItemMultiSelectListener
import com.hz.android.easyadapter.EasyAdapter.Operation
import com.hz.android.easyadapter.EasyAdapter.SelectMode
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.adapter.file.FileListAdapter
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.api.DBApi
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import com.zenrolin.profilepicture.utils.ToastUtils

/**
 * Lists the stored IdentifyLibInfo records. tv_right toggles multi-select, and viewDelete removes
 * the selected records from both the adapter and DBApi.
 */
class FileListActivity: BaseActivity() {
    /**
     * Rebuilt from scratch on each delete press; it holds the picked records themselves, not their
     * positions.
     */
    private val selectedItems = mutableListOf<IdentifyLibInfo>()
    var multiSelect = false//是否多选
    /**
     * Starts as an empty list so the size checks in the click listeners see zero, not null, before
     * onResume runs. It is replaced by selectAll on every resume.
     */
    private var dataList: MutableList<IdentifyLibInfo>? = mutableListOf()
    override fun getLayoutId(): Int = R.layout.activity_file_list
    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_left)!!.setOnClickListener { finish() }
        // Fires for each selection change and only shows the tapped position in a toast; it does
        // not touch selectedItems.
        adapter.setOnItemMultiSelectListener(object : OnItemMultiSelectListener {
            override fun onSelected(operation: Operation?, position: Int, selected: Boolean) {
                Toast.makeText(this@FileListActivity, "multiSelectedPosition:"+position,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        // The button text tracks the mode: while multiSelect is false it reads 全选, and a press
        // inverts the current selection; the next press clears it. Nothing happens when the list
        // is empty.
        findViewById<TextView>(R.id.tv_right)!!.setOnClickListener {
            if (dataList!!.size>0) {
                if (multiSelect) {
                    findViewById<TextView>(R.id.tv_right)!!.text = "全选"
                    multiSelect = false
                    clearSelection()
                } else {
                    findViewById<TextView>(R.id.tv_right)!!.text = "反选"
                    multiSelect = true
                    invertSelection()
                }
            }
        }
        findViewById<TextView>(R.id.viewDelete)!!.setOnClickListener {
            if (dataList!!.size>0) {
                // Records are collected first and removed afterwards, so the removals cannot shift
                // the positions still being looked up; this relies on the adapter's positions
                // lining up with dataList.
                selectedItems.clear()
                if (adapter.multiSelectedPosition.size > 0) {
                    for (i in adapter.multiSelectedPosition.indices) {
                        selectedItems.add(dataList!![adapter.multiSelectedPosition[i]])
                    }
                }
                if (selectedItems.size > 0) {
                    for (i in selectedItems.indices) {
                        // Each record is removed by object from the adapter and deleted from the
                        // database in the same pass.
                        adapter.remove(selectedItems[i])
                        DBApi.delete(this, selectedItems[i])
                    }
                } else {
                    ToastUtils.show(this, "请选择需要删除的文件")
                }
            }
        }
    }



    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_title)!!.text = "文档管理"
        findViewById<TextView>(R.id.tv_right)!!.text = "全选"

        findViewById<TextView>(R.id.tv_right)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.view)!!.visibility = View.GONE

        // Reloaded on every resume, so the list reflects the database each time the screen returns
        // to the foreground.
        dataList = DBApi.selectAll(this)

        if(dataList!!.size!=0) {
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<View>(R.id.view_nodata)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
            adapter.setSelectMode(SelectMode.MULTI_SELECT)
            adapter.setData(dataList)
            findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        }else {
            showEmptyView()
        }
        // The delete button is shown only when there is at least one record to delete.
        if (dataList!!.size>0){
            findViewById<TextView>(R.id.viewDelete)!!.visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.viewDelete)!!.visibility = View.GONE
        }
    }


    fun clearSelection() {
        adapter.clearSelected()
        selectedItems.clear()

    }

    fun invertSelection() {
        adapter.reverseSelected()
    }
    fun showEmptyView() {
        findViewById<View>(R.id.view_nodata)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
    }
    private val adapter: FileListAdapter by lazy {
        FileListAdapter(this)
    }

    companion object{
        fun start(activity: Activity){
            activity.startActivity(Intent(activity, FileListActivity::class.java))
        }
    }
}
