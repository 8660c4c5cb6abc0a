/*
 * RecyclerView holder that caches child views by id, so after the first lookup findViewById is
 * skipped. setText and setOnItemClickListener are shortcuts over that cache and over itemView.
 */
package com.zenrolin.profilepicture.view.recyclerview

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mViews = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T? {
        var view = mViews.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            // A null result is stored too, but get returns null for it, so an id with no view is
            // searched again on every call.
            mViews.put(viewId, view)
        }
        return view as T?
    }

    fun setText(viewId: Int, text: CharSequence?) {
        getView<TextView>(viewId)?.text = text
    }

    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}
