/*
 * Shows the picture named by the picUrl extra in iv_photo and closes when it is tapped.
 */
package com.zenrolin.profilepicture.ui.activity

import android.net.Uri
import android.widget.ImageView
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity

/**
 * 查看原图, extra "picUrl" 为图片路径
 */
class ShowPhotoActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_show_photo

    override fun initView() {
        val photo = findViewById<ImageView>(R.id.iv_photo)
        // Without the extra nothing is loaded, but tapping still closes the screen.
        intent.getStringExtra("picUrl")?.let { photo?.setImageURI(Uri.parse(it)) }
        photo?.setOnClickListener { finish() }
    }
}
