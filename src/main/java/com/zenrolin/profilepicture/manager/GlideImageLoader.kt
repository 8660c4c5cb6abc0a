/*
 * Adapts Glide to the banner library's ImageLoader, so each banner slide's path loads into its
 * ImageView.
 */
package com.zenrolin.profilepicture.manager

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader: ImageLoader(){

  override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {

    // A null context or view throws here because of !!.
    Glide.with(context!!).load(path).into(imageView!!)

  }

}
