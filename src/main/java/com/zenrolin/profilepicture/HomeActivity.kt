/*
 * Hosts the three-tab main screen and runs text recognition on a chosen photo. startAction asks
 * the OCR SDK for an access token, and tabClick swaps the fragment in fl_content and recolors the
 * tab row. A picked image's path is kept in imagePath while IdentifyManager reports to
 * resultCallback, which either toasts the error or, through showResult, opens
 * IdentifyResultActivity. currentTab is the selection state that both initView and tabClick read
 * and write.
 */
package com.zenrolin.profilepicture

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralResult
import com.baidu.ocr.sdk.model.WordSimple
import com.luck.picture.lib.entity.LocalMedia
import com.umeng.analytics.MobclickAgent
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.bean.GeneralResultBean
import com.zenrolin.profilepicture.manager.IdentifyManager
import com.zenrolin.profilepicture.manager.ImageListener
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi
import com.zenrolin.profilepicture.ui.fragment.FileLibraryFragment
import com.zenrolin.profilepicture.ui.fragment.HomeFragment
import com.zenrolin.profilepicture.ui.fragment.MineFragment
import com.zenrolin.profilepicture.utils.RequestPermissionUtil
import com.zenrolin.profilepicture.utils.ToastUtils
import com.zenrolin.profilepicture.ui.activity.CameraActivity
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity

import kotlinx.android.synthetic.main.activity_main.*

class HomeActivity : BaseActivity() {

    private var fragments: MutableList<Fragment>? = null
    // The tab view last selected; tabClick compares ids against it to ignore a repeat click on the
    // same tab.
    private var currentTab: View? = null
    // Time in milliseconds of the last back press that showed the exit toast; it starts at zero,
    // so the first press always toasts.
    private var lastBackPressTime: Long = 0
    // Set in onPictureSelected and read later in showResult, so the result screen gets the same
    // file path that was recognized.
    private var imagePath=""

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        fragments = ArrayList(3)
        fragments?.add(HomeFragment())
        fragments?.add(FileLibraryFragment())
        fragments?.add(MineFragment())
        TabPagerAdapter(supportFragmentManager, fragments)
        // Puts a HomeFragment in fl_content at once, so the first screen shows content before any
        // tab click.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, HomeFragment())
            .commitAllowingStateLoss()
        // On a first pass the home tab is only recorded, without calling tabClick, so the tab
        // colors stay as the layout sets them.
        if (currentTab == null) {
            currentTab = findViewById(R.id.tab_home)
        } else {
            val view = currentTab
            // Cleared before calling tabClick so its same-tab guard does not return early for the
            // view being re-selected.
            currentTab = null
            tabClick(view!!)
            currentTab = view
        }
        // activity_main's tab_layout belongs to MainActivity; this screen uses the row of tab_home.
        tab_layout.visibility = View.GONE
        (tab_home.parent as View).visibility = View.VISIBLE
        ivCamera.visibility=View.VISIBLE
        ivCamera.setOnClickListener {
            CameraActivity.startCameraActivity(this,1)
        }
    }

    override fun initListener() {

    }

    override fun onPictureSelected(selectList: List<LocalMedia>) {
        super.onPictureSelected(selectList)
        // Only the first selected item is used; an empty list would throw here.
        Log.i(TAG,"path=="+selectList[0].compressPath)
        imagePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selectList[0].androidQToPath
        } else {
            selectList[0].path
        }
        startRecognition(imagePath)
    }

    private fun startRecognition(filePath: String) {
        // The loading dialog opened here is closed by resultCallback, either directly in onError
        // or in showResult on success.
        LoadDialogApi.getInstance().showDialog(this,"")
        IdentifyManager.recognizeGeneralBasic(this,filePath,resultCallback)
    }

    private val resultCallback: ImageListener =
        object : ImageListener {
            override fun <T> onResult(result: T) {
                Log.i(HomeActivity.getLogTag(), "onResult=" + result)
                showResult(result!!)
            }

            override fun onError(error: OCRError) {
                Log.i(HomeActivity.getLogTag(), "onError=" + error)
                Toast.makeText(this@HomeActivity, "识别出错~~" + error.errorCode, Toast.LENGTH_SHORT)
                    .show()
                LoadDialogApi.getInstance().dismiss()
            }
        }

    /**
     * 显示识别结果
     */
    private fun showResult(data: Any) {
        val i = Intent(this, IdentifyResultActivity::class.java)
        // Only a GeneralResult adds the bean extra; any other result type opens the result screen
        // with just index and path.
        when (data) {
            is GeneralResult -> {
                val strs = ArrayList<String>()
                val wordsResultList: List<WordSimple>? = data.getWordList()
                if (wordsResultList != null) {
                    // Words are copied in list order, so a result with the words first and second
                    // gives [first, second]; a null word list gives an empty bean.
                    for (word in wordsResultList) {
                        strs.add(word?.getWords()?.toString()!!)
                    }
                }
                val wordList = GeneralResultBean(strs)
                i.putExtra("bean", wordList)
            }
        }
        LoadDialogApi.getInstance().dismiss()
        i.putExtra("index", 1)
        i.putExtra("path", imagePath)
        startActivity(i)
    }

    fun tabClick(view: View) {
        Log.i(TAG, "tabClick last: $currentTab current: $view")
        // A click on the already-selected tab does nothing, not even a recolor.
        if (currentTab != null && currentTab!!.id == view.id) return
        currentTab = view
        // All tabs go back to their unselected color and icon first; the branch below then
        // highlights only the clicked one.
        resetTabColors()
        var fragment: Fragment? = null
        when (view.id) {
            R.id.tab_home -> {
                ivCamera.visibility=View.VISIBLE
                fragment = HomeFragment.getInstance("")
                mTvHome.setTextColor(
                    resources.getColor(R.color.tabC2)
                )
                mTvHome.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(
                        R.drawable.zjz1
                    ), null, null
                )
            }
            R.id.tab_process -> {
                ivCamera.visibility=View.VISIBLE
                fragment = FileLibraryFragment.getInstance("")
                mTvFile.setTextColor(
                    resources.getColor(R.color.tabC2)
                )
                mTvFile.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(
                        R.drawable.geren1
                    ), null, null
                )
            }
            R.id.tab_my -> {
                ivCamera.visibility=View.GONE
                fragment = MineFragment.getInstance("")
                mtvMy.setTextColor(resources.getColor(R.color.tabC2))
                mtvMy.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(
                        R.drawable.kefu1
                    ), null, null
                )
            }
        }
        // An already attached fragment is not replaced again; executePendingTransactions runs the
        // replacement at once rather than on a later loop pass.
        if (fragment != null && !fragment.isAdded) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment)
                .commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        } else {
            Log.w(TAG, "fragment added!")
        }
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Two presses within 2000 ms exit: a press at 10,000 ms then one at 11,500 ms gives 1,500
        // and exits, while one at 12,500 ms gives 2,500 and only toasts again.
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils.show(this,"再按一次退出程序")
            lastBackPressTime = currentTime
        } else {
            finish()
            System.exit(0)
        }
    }

    override fun onDestroy() {
        currentTab = null
        super.onDestroy()
    }

    // Pages over the fragment list; getCount reports zero when the list is null.
    private inner class TabPagerAdapter constructor(
        manager: FragmentManager?,
        private val fragments: List<Fragment>?
    ) :
        FragmentPagerAdapter(manager!!) {
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return if (fragments == null) 0 else fragments.size
        }

    }

    override fun onPause() {
        super.onPause()
        // Umeng session reporting follows the activity lifecycle, pausing here and resuming in
        // onResume.
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    // The token request is sent before permissions are requested; AccessTokenListener stores the
    // token whenever the SDK answers, using the apiKey and secretKey string resources.
    override fun startAction() {
        OCR.getInstance(this).initAccessTokenWithAkSk(
            AccessTokenListener(),
            this,
            resources?.getString(R.string.apiKey),
            resources?.getString(R.string.secretKey)
        )
        RequestPermissionUtil.requestPermission(this)

    }

    /**
     * 重置tab颜色
     */
    private fun resetTabColors() {
        // Each of the three tabs gets color tabC and its unselected icon; tabClick then gives the
        // chosen tab tabC2 and the matching icon whose name ends in 1.
        mTvHome.setTextColor(
            resources.getColor(R.color.tabC)
        )
        mTvHome.setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(R.drawable.zjz),
            null,
            null
        )
        mTvFile.setTextColor(
            resources.getColor(R.color.tabC)
        )
        mTvFile.setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(R.drawable.geren),
            null,
            null
        )
        mtvMy.setTextColor(resources.getColor(R.color.tabC))
        mtvMy.setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(R.drawable.kefu),
            null,
            null
        )
    }

    companion object {

        private val TAG = HomeActivity::class.java.simpleName

        /**
         * Lets AccessTokenListener and the OCR callbacks log under this activity's class name.
         */
        fun getLogTag(): String {
            return TAG
        }
    }
}
