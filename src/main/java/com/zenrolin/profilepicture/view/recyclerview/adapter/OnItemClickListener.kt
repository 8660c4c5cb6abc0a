package com.zenrolin.profilepicture.view.recyclerview.adapter

/**
 * The first argument receives the clicked item, mData[position], not a listener.
 */
interface OnItemClickListener {

    /**

  普通的单个条目的点击事件

     */

    fun onItemClick(itemClickListener: Any?, position: Int)

}
