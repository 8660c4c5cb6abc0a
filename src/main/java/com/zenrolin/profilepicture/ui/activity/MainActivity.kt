/*
 * Hosts the app's bottom tab bar and swaps fragments in one container as tabs are picked. It also
 * starts text recognition on a chosen picture. The flow runs from onPictureSelected to recognize,
 * then IdentifyManager, then the listener, then initentText, which opens IdentifyResultActivity.
 * filePath is shared state: it is set before recognition starts and read once the result comes
 * back. A loading dialog is shown before each recognition and dismissed on both the success and
 * error paths. On create, a user dialog appears unless a stored boolean flag is true.
 */
package com.zenrolin.profilepicture.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralResult
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.luck.picture.lib.entity.LocalMedia
import com.umeng.analytics.MobclickAgent
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.bean.GeneralResultBean
import com.zenrolin.profilepicture.bean.TabEntity
import com.zenrolin.profilepicture.constant.StrConstant
import com.zenrolin.profilepicture.manager.IdentifyManager
import com.zenrolin.profilepicture.manager.ImageListener
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi
import com.zenrolin.profilepicture.ui.dialog.UserDialogApi
import com.zenrolin.profilepicture.ui.fragment.FileLibraryFragment
import com.zenrolin.profilepicture.ui.fragment.HomeFragment
import com.zenrolin.profilepicture.ui.fragment.MineFragment
import com.zenrolin.profilepicture.utils.RequestPermissionUtil
import com.zenrolin.profilepicture.utils.SharedPreferencesUtil
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    private val TAG = "MainActivity"
    // Read from SharedPreferences under "is_agina" in onCreate; when it is false, userDialog is
    // shown.
    private var isAgina: Boolean? = false

    companion object {
        public val TAB_HOME = 0
        var TAB_FILELB = 1
            private set
        var TAB_MINE = 2
            private set
    }

    // Index of the visible tab; it starts from the "index" intent extra and is updated by each
    // switchFragment call.
    private var mIndex = 0

    // initTab walks these indices, so the tab bar gets one entry per title even though both icon
    // arrays hold three ids.
    private val mTitles = arrayOf("首页", "文件库")

    private val mIconUnSelectIds = intArrayOf(
            R.mipmap.icon_home_gray,
            R.mipmap.icon_lb_gray,
            R.mipmap.icon_mine_gray
    )

    private val mIconSelectIds = intArrayOf(
            R.mipmap.icon_home_blue,
            R.mipmap.icon_lb_blue,
            R.mipmap.icon_mine_blue
    )

    private val mTabEntities = ArrayList<CustomTabEntity>()

    private var mHomeFragment: HomeFragment? = null
    private var mFileLibraryFragment: FileLibraryFragment? = null
    private var mMineFragment: MineFragment? = null

    private var mExitTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so mIndex already holds the requested tab when initTab and
        // switchFragment run below.
        mIndex = intent.getIntExtra("index", 0)
        super.onCreate(savedInstanceState)
        initTab()
        tab_layout.currentTab = mIndex
        switchFragment(mIndex)

        userDialog = UserDialogApi(this)
        isAgina = SharedPreferencesUtil.getBooleanValues(this, "is_agina")
        if (!isAgina!!) {
            userDialog?.show()
        }
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun startAction() {

    }

    override fun initData() {
        Log.d(TAG, "initData")
        RequestPermissionUtil.requestPermission(this)
    }

    override fun initView() {
        ivCamera.setOnClickListener {
            openCamera(true, 0, 0, 1080, 1920)
        }
    }

    override fun onPictureSelected(list: List<LocalMedia>) {
        super.onPictureSelected(list)
        // Only the first media item is used; filePath is stored here so initentText can forward it
        // once the asynchronous result arrives.
        filePath = list[0].compressPath
        recognize(list[0].compressPath)
    }

    private fun recognize(path: String) {
        LoadDialogApi.getInstance().showDialog(this, "")
        IdentifyManager.recognizeGeneralBasic(this, path, listener)
    }

    private val listener = object : ImageListener {
        // Forces the result non-null and hands it on; initentText decides by its runtime type
        // whether word data goes into the intent.
        override fun <T : Any?> onResult(result: T) {
            Log.i(TAG, "onResult=" + result)
            initentText(result!!)
        }

        override fun onError(error: OCRError) {
            Log.i(TAG, "onError=" + error)
            Toast.makeText(this@MainActivity, "识别出错~~" + error.errorCode, Toast.LENGTH_SHORT).show()
            LoadDialogApi.getInstance().dismiss()
        }
    }
    var filePath = ""

    // Builds the intent for IdentifyResultActivity. Only a GeneralResult adds a "bean" extra; for
    // any other type the activity still opens with just "index" and "path".
    private fun initentText(result: Any) {
        val intent = Intent(this, IdentifyResultActivity::class.java)
        if (result is GeneralResult) {
            val wordList = result.wordList
            val list: MutableList<String> = mutableListOf()
            // Each word entry becomes one string, so a result with two recognized lines yields a
            // two-element list in the same order.
            wordList?.forEach {
                list.add(it?.words?.toString()!!)
            }
            intent.putExtra("bean", GeneralResultBean(list))
        }
        LoadDialogApi.getInstance().dismiss()
        intent.putExtra("index", StrConstant.IDENTIFY_TXT)
        intent.putExtra("path", filePath)
        startActivity(intent)
    }
    private var userDialog: UserDialogApi? = null
    private fun initTab() {
        // Each tab takes the title, selected icon and unselected icon at the same index.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]))
        }
        tab_layout.setTabData(mTabEntities)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                Log.d(TAG, "initTab")
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    // Hides every fragment that already exists, then shows the chosen one, or creates and adds it
    // with a tag on first use. The whole change is committed as one transaction, so only one
    // fragment is visible afterwards.
    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        if (position == TAB_HOME) {
            // When the field is null, the fragment is created and added; otherwise the existing
            // instance is shown again and keeps its state.
            if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                mHomeFragment = HomeFragment.getInstance(mTitles[position])
                transaction.add(R.id.fl_container, mHomeFragment!!, "home")
            }
        } else if (position == TAB_FILELB) {
            if (mFileLibraryFragment == null || transaction.show(mFileLibraryFragment!!) == null) {
                mFileLibraryFragment = FileLibraryFragment.getInstance(mTitles[position])
                transaction.add(R.id.fl_container, mFileLibraryFragment!!, "library")
            }
        } else if (position == TAB_MINE) {
            if (mMineFragment == null || transaction.show(mMineFragment!!) == null) {
                mMineFragment = MineFragment.getInstance(mTitles[position])
                transaction.add(R.id.fl_container, mMineFragment!!, "mine")
            }
        }
        mIndex = position
        tab_layout.currentTab = mIndex
        // The state-loss variant lets the commit go through even after the activity's state has
        // been saved.
        transaction.commitAllowingStateLoss()
    }

    // Null checks are needed because fragments are created lazily, only on their first selection.
    private fun hideFragments(transaction: FragmentTransaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment!!)
        }
        if (mFileLibraryFragment != null) {
            transaction.hide(mFileLibraryFragment!!)
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment!!)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        if (tab_layout != null) {
            // Saves the current tab under the same "index" key that onCreate reads from the
            // intent.
            outState.putInt("index", mIndex)
        }
    }

    // A second back press within two seconds closes the app.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always falls into the else branch. It
            // shows the toast and records the time; a second press 1500 ms later gives 1500 <=
            // 2000 and finishes.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            }
            // Consumes the back key in both branches, so the default back handling never runs for
            // it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause below so Umeng analytics can track when this activity
        // is in the foreground.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
