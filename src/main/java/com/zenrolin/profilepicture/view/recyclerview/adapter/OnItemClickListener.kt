package com.zenrolin.profilepicture.view.recyclerview.adapter

/**
 * The first argument is the clicked item, mData[position].
 */
interface OnItemClickListener {

    /**

  普通的单个条目的点击事件

     */

    fun onItemClick(item: Any?, position: Int)

}
