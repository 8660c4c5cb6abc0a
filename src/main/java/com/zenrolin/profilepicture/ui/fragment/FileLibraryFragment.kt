/*
 * Shows the stored identify-library records in a vertical list, or a no-data view when there are
 * none. initView attaches the adapter and layout manager and registers this fragment as the
 * adapter's listener. lazyLoad reads every record through DBApi and switches between the list and
 * the empty view. resLazyLoad reloads only when the shared StrConstant.IS_IDENTIFY flag is set.
 */
package com.zenrolin.profilepicture.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.api.DBApi
import com.zenrolin.profilepicture.base.BaseFragment
import com.zenrolin.profilepicture.constant.StrConstant
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import com.zenrolin.profilepicture.ui.adapter.FileLibraryAdapter
import com.zenrolin.profilepicture.ui.adapter.FileLibraryAdapter.OnLisenter
import kotlinx.android.synthetic.main.fragment_lib.*

class FileLibraryFragment : BaseFragment(), OnLisenter {
    private var titleView: View? = null
    // Created on first use, which is in initView, so activity must be attached by then or the !!
    // throws.
    private val mAdapter: FileLibraryAdapter by lazy {
        FileLibraryAdapter(activity!!, ArrayList<IdentifyLibInfo>(), R.layout.item_lib)
    }
    private var mTitle = ""
    override fun getLayoutID(): Int {
        return R.layout.fragment_lib
    }

    override fun initView(view: View) {
        recyclerView?.adapter = mAdapter
        recyclerView?.layoutManager = LinearLayoutManager(this.activity)
        titleView = view.findViewById<View>(R.id.title_pub)
        mAdapter.setOnLisenter(this)
        // INVISIBLE hides the left icon but keeps its layout space.
        iv_left?.visibility = View.INVISIBLE
    }

    override fun lazyLoad() {
        val list: List<IdentifyLibInfo>? =
            DBApi.selectAll(this.activity!!)
        // A null result and an empty list both fall through to empty().
        if (null != list && list.size != 0) {
            recyclerView?.visibility = View.VISIBLE
            view_nodata?.visibility = View.GONE
            mAdapter.setData(list)
        } else {
            empty()
        }
    }

    override fun empty() {
        view_nodata?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    override fun resLazyLoad() {
        super.resLazyLoad()
        if (StrConstant.IS_IDENTIFY) {
            lazyLoad()
            // Clearing the flag after reloading means one set of the flag causes exactly one
            // reload.
            StrConstant.IS_IDENTIFY = false
        }
    }


    companion object {
        fun getInstance(title: String): FileLibraryFragment {
            val fragment = FileLibraryFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }
}
