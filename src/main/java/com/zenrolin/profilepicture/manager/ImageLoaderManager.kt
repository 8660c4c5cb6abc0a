/*
 * Implements the image selector library's ImageLoader by passing each path string to Glide for
 * display.
 */
package com.zenrolin.profilepicture.manager

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yuyh.library.imgsel.common.ImageLoader

class ImageLoaderManager: ImageLoader {
    override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {

        // !! throws when the context or imageView is null.
        Glide.with(context!!).load(path).into(imageView!!)

    }
}
