/*
 * Long-press callback; CommonAdapter passes the row's item and position and returns the result.
 */
package com.zenrolin.profilepicture.view.recyclerview.adapter

interface OnItemLongClickListener {


    fun onItemLongClick(item: Any?, position: Int): Boolean

}
