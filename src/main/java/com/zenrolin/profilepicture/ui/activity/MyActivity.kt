/*
 * Hosts MineFragment in fl_container under the tag "mine".
 */
package com.zenrolin.profilepicture.ui.activity

import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.ui.fragment.MineFragment

/**
 * “我的”界面: MineFragment 放在 Activity 里
 */
class MyActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_my

    override fun initView() {
        // The tag lookup stops a second MineFragment being added when the activity is recreated
        // and the fragment manager has already restored the first.
        if (supportFragmentManager.findFragmentByTag("mine") == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, MineFragment.getInstance("我的"), "mine")
                .commit()
        }
    }
}
