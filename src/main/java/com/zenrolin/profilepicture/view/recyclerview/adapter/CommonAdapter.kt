package com.zenrolin.profilepicture.view.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrolin.profilepicture.view.recyclerview.MultipleType
import com.zenrolin.profilepicture.view.recyclerview.ViewHolder

/**
 * 描述: RecyclerView通用的适配器
 */

abstract class CommonAdapter<T>(var mContext: Context, var mData: List<T>, private var mLayoutId: Int) : androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {

    protected var mInflater: LayoutInflater? = null // 布局的加载器

    private var mItemClickListener: OnItemClickListener? = null
    private var mItemLongClickListener: OnItemLongClickListener? = null

    /**
     * When this is set, view types are layout ids. When it is null, every row uses mLayoutId.
     */
    private var mTypeSupport: MultipleType<in T>? = null

    init {
        mInflater = LayoutInflater.from(mContext)
    }

    /**
     * 多布局时以viewType作为布局id
     * @param parent ViewGroup?
     * @param viewType Int
     * @return ViewHolder
     */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 下面的viewType,其实是getItemViewType返回的结果
        if (mTypeSupport != null) {
            // In multi-layout mode this overwrites mLayoutId, so the field keeps only the last
            // inflated layout.
            mLayoutId = viewType
        }
        var itemView: View?=mInflater?.inflate(mLayoutId, parent, false)

        return ViewHolder(itemView!!)

    }


    /**
     * The -1 layout is never inflated, because mTypeSupport is set here and onCreateViewHolder
     * replaces it with viewType.
     */
    constructor(context: Context, data: List<T>, typeSupport: MultipleType<in T>) : this( context,data,-1){

        this.mTypeSupport = typeSupport
    }

    /**
     * 在这个方法里面修改多布局
     * @param position Int
     * @return Int
     */
    override fun getItemViewType(position: Int): Int {
        return if (mTypeSupport != null) {
            mTypeSupport!!.getLayoutId(mData[position], position)
        } else super.getItemViewType(position)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        bindData(holder, mData[position], position)

        // 如果设置了回调,则设置点击事件
        if (mItemClickListener != null) {
            // Listeners are attached while binding, so a listener set later only takes effect once
            // rows are bound again.
            // The row's position is read at the tap, as partial notifies move rows without rebinding.
            holder.itemView.setOnClickListener { view ->
                val current = holder.adapterPosition
                if (current != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    mItemClickListener!!.onItemClick(mData[current], current)
                }
            }
        }

        if (mItemLongClickListener != null) {

            holder.itemView.setOnLongClickListener { view ->
                val current = holder.adapterPosition
                current != androidx.recyclerview.widget.RecyclerView.NO_POSITION
                        && mItemLongClickListener!!.onItemLongClick(mData[current], current)
            }
        }

    }


    /**
     * 把ViewHolder和Item对象绑定
     * @param holder ViewHolder
     * @param data T
     * @param position Int
     */

    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)

    override fun getItemCount(): Int = mData.size


    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.mItemClickListener = itemClickListener
    }


    fun setOnItemLongClickListener(itemLongClickListener: OnItemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener
    }
}
