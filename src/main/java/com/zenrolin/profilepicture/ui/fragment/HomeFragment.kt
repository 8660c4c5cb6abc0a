/*
 * Lets the user pick or photograph an image, run one of several OCR recognitions on it and open
 * the result screen. A tap on a row, an icon or a popup item records the recognition mode in
 * index, checks permissions and opens the picker or the camera. onPictureSelected then stores the
 * compressed path in filePath and calls recognize, which dispatches on index to IdentifyManager.
 * The shared listener turns the SDK result into a bean through BeanConversionManager and starts
 * IdentifyResultActivity with the bean, index and path. Because index is read only when the
 * picture comes back, it must be set before the picker opens.
 */
package com.zenrolin.profilepicture.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.BankCardResult
import com.baidu.ocr.sdk.model.GeneralResult
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.sdk.model.OcrResponseResult
import com.luck.picture.lib.entity.LocalMedia
import com.zenrolin.bluelagoon.utils.StatusBarUtil
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.base.BaseFragment
import com.zenrolin.profilepicture.bean.GeneralResultBean
import com.zenrolin.profilepicture.constant.StrConstant
import com.zenrolin.profilepicture.manager.BeanConversionManager
import com.zenrolin.profilepicture.manager.GlideImageLoader
import com.zenrolin.profilepicture.manager.IdentifyManager
import com.zenrolin.profilepicture.manager.ImageListener
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity
import com.zenrolin.profilepicture.ui.activity.MyActivity
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi
import com.zenrolin.profilepicture.utils.RequestPermissionUtil
import com.zenrolin.profilepicture.weight.BottomPopWindow
import com.youth.banner.Banner

class HomeFragment : BaseFragment(), View.OnClickListener {
    var TAG = "HomeFragment"
    /**
     * Drawable resource ids for the banner; filled in initView and handed to the banner in
     * lazyLoad, so initView must run first.
     */
    private val mBannerImgs: ArrayList<Int> = ArrayList()
    override fun getLayoutID(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View) {
        Log.d(TAG, "initView ====>")
        //第一步初始化自己的功能列表
        mBannerImgs.clear()
        // The list is cleared just before this, so a second initView on the same instance still
        // ends with exactly three images.
        mBannerImgs.add(R.mipmap.icon_banner1)
        mBannerImgs.add(R.mipmap.icon_banner2)
        mBannerImgs.add(R.mipmap.icon_banner3)
        // Each lookup uses ?., so a layout without that id gets no listener; all rows route to
        // onClick below.
        val llTxtIdentify = requireView().findViewById<LinearLayout>(R.id.ll_txt_identify)
        llTxtIdentify?.setOnClickListener(this)

        //营业执照
        val llBusinesslicenseIdentify =
            requireView().findViewById<LinearLayout>(R.id.ll_businesslicense_identify)
        llBusinesslicenseIdentify?.setOnClickListener(this)
        //银行卡识别
        val llBankCardIdentify =
            requireView().findViewById<LinearLayout>(R.id.ll_bankcard_identify)
        llBankCardIdentify?.setOnClickListener(this)

        //身份证识别
        val llIdCardIdentify = requireView().findViewById<LinearLayout>(R.id.ll_idcard_identify)
        llIdCardIdentify?.setOnClickListener(this)

        //身份证识别
        val llIdCardBackIdentify = requireView().findViewById<LinearLayout>(R.id.ll_idcardback_identify)
        llIdCardBackIdentify?.setOnClickListener(this)

        //上传图片
        requireView().findViewById<ImageView>(R.id.ivUploadImg)?.setOnClickListener(this)
        //拍照
        requireView().findViewById<ImageView>(R.id.ivCameraImg)?.setOnClickListener(this)

        //票证
        requireView().findViewById<ImageView>(R.id.ivPiaoZheng)?.setOnClickListener(this)

        //我的
        requireView().findViewById<ImageView>(R.id.ivUser)?.setOnClickListener {
            // Opens MyActivity directly without going through onClick, so the recognition mode and
            // openCameraPosition stay as they were.
            startActivity(Intent(activity,MyActivity::class.java))
        }

        //翻译
        requireView().findViewById<ImageView>(R.id.ivTranslate)?.setOnClickListener {
            // Sets index itself and leaves identifyIndex untouched, so a later row or icon tap in
            // onClick replaces TRANSLATE.
            index = StrConstant.TRANSLATE
            selectPicture(
                maxSelectNum = 1,
                isCrop = true,
                ratioX = 0,
                ratioY = 0,
                scaleWidth = 1080,
                scaleHeight = 1920,
                isCamera = true
            )
        }
        // Built once per initView with four labels; onClickItem gets the position, so this order
        // must match the when below: 0 bank card, 1 ID front, 2 ID back, 3 business license.
        pop = BottomPopWindow(activity)
        pop?.setList(listOf("银行卡识别","身份证正面","身份证反面","营业执照识别"))
        pop?.setOnItemClick(object :BottomPopWindow.OnItemClick{
            override fun onClickItem(index: Int) {
                // A position outside 0..3 leaves index at its previous value, yet the picker still
                // opens.
                when(index){
                    0->{
                        // Writes index directly and leaves identifyIndex alone, so the next tap
                        // handled by onClick overwrites this choice with identifyIndex.
                        this@HomeFragment.index = StrConstant.IDENTIFY_BANK_CARD
                    }
                    1->{
                        this@HomeFragment.index = StrConstant.IDENTIFY_IDCARD
                    }
                    2->{
                        this@HomeFragment.index = StrConstant.IDENTIFY_IDCARD_BACK
                    }
                    3->{
                        this@HomeFragment.index = StrConstant.IDENTIFY_BUSINESS_LICENSE
                    }
                }
                // The picker opens only if requestPermission returns true; otherwise a toast asks
                // for camera and file permission, and index keeps the value just set.
                if (RequestPermissionUtil.requestPermission(activity)) {
                    selectPicture(
                        maxSelectNum = 1,
                        isCrop = true,
                        ratioX = 0,
                        ratioY = 0,
                        scaleWidth = 1080,
                        scaleHeight = 1920,
                        isCamera = true
                    )
                }else Toast.makeText(activity,"请打开相机和文件权限",Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun lazyLoad() {
        Log.d(TAG, "lazyLoad ====>")
        // Runs only while attached to an activity; darkMode gets the white color resource and
        // 0.0F.
        activity?.let {
            StatusBarUtil.darkMode(
                it,
                R.color.color_white,
                0.0F
            )
        }
        // Each of these three lines looks the banner up again, and !! throws if the layout lacks
        // R.id.banner; the loader must be set before images and start.
        requireView().findViewById<Banner>(R.id.banner)!!.setImageLoader(GlideImageLoader())
        requireView().findViewById<Banner>(R.id.banner)!!.setImages(mBannerImgs)
        requireView().findViewById<Banner>(R.id.banner)!!.start()

        //文字识别
        val instance = OCR.getInstance(activity);
        // Requests the OCR access token with the API key and secret read from string resources;
        // both callbacks only log, so a failure here does not alert the user.
        instance.initAccessTokenWithAkSk(object : OnResultListener<AccessToken?> {
            override fun onResult(p0: AccessToken?) {
                Log.d(TAG, "onResult ====>$p0")
            }

            override fun onError(p0: OCRError?) {
                Log.d(TAG, "onError ====>$p0")
            }
        }, activity, activity?.resources?.getString(R.string.str_baidu_APIKey), activity?.resources?.getString(R.string.str_baidu_SecretKey))
    }

    /**
     * 1 means pick from the gallery, 2 means open the camera. The rows leave this unchanged and
     * reuse the last mode; ivPiaoZheng only shows the pop.
     */
    private var openCameraPosition = 1

    /**
     * Recording and launching are split: the when only records identifyIndex and
     * openCameraPosition, then the block after it copies identifyIndex into index and opens the
     * camera or the gallery.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_txt_identify -> {
                identifyIndex = StrConstant.IDENTIFY_TXT
            }
            R.id.ivUploadImg -> {
                openCameraPosition = 1
                identifyIndex = StrConstant.IDENTIFY_TXT
            }
            R.id.ivCameraImg -> {
                openCameraPosition = 2
                identifyIndex = StrConstant.IDENTIFY_TXT
            }
            R.id.ivPiaoZheng -> {
                // Only shows the popup anchored at the icon; the mode is set later in onClickItem,
                // and the id check below skips the launch for this view.
                pop?.showPop(requireView().findViewById<ImageView>(R.id.ivPiaoZheng))
            }
            // Example: ivCameraImg sets openCameraPosition to 2; a later tap here sets
            // identifyIndex to IDENTIFY_BANK_CARD, and the block below calls openCamera rather
            // than selectPicture.
            R.id.ll_bankcard_identify -> {
                identifyIndex = StrConstant.IDENTIFY_BANK_CARD
            }
            R.id.ll_businesslicense_identify -> {
                identifyIndex = StrConstant.IDENTIFY_BUSINESS_LICENSE
            }
            R.id.ll_idcard_identify -> {
                identifyIndex = StrConstant.IDENTIFY_IDCARD
            }
            R.id.ll_idcardback_identify -> {
                identifyIndex = StrConstant.IDENTIFY_IDCARD_BACK
            }
        }
        // An id that matches no branch above still reaches this block and launches with the
        // previous identifyIndex.
        if (v.id != R.id.ivPiaoZheng) {
            index = identifyIndex
            if (RequestPermissionUtil.requestPermission(activity)) {
                if (openCameraPosition == 2) {
                    // The camera gets the same 0, 0, 1080, 1920 values that the selectPicture
                    // calls here pass.
                    openCamera(true, 0, 0, 1080, 1920)
                } else if (openCameraPosition == 1) {
                    selectPicture(
                        maxSelectNum = 1,
                        isCrop = true,
                        ratioX = 0,
                        ratioY = 0,
                        scaleWidth = 1080,
                        scaleHeight = 1920,
                        isCamera = false
                    )
                }
            }else {//相机权限
                Toast.makeText(activity,"请打开相机和文件权限",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The mode read by recognize and initentText when the image comes back; it is written by
     * onClick, by the popup and by the translate icon.
     */
    private var index = 0

    /**
     * The mode chosen by the last onClick tap; it is copied into index only in onClick, so popup
     * choices never reach it.
     */
    private var identifyIndex = 0;

    override fun onPictureSelected(list: List<LocalMedia>) {
        super.onPictureSelected(list)
        // Reads only the first entry, so the list must be non-empty; filePath is stored first
        // because the result activity gets the path from this field, not from the recognize
        // argument.
        filePath = list[0].compressPath;
        recognize(list[0].compressPath);
    }

    var filePath = ""
    private fun recognize(absolutePath: String) {
        // The dialog is dismissed by the listener or by the translate callback, on success and on
        // error alike.
        LoadDialogApi.getInstance().showDialog(activity!!, "")
        when (index) {
            StrConstant.IDENTIFY_TXT -> {//文字识别
                IdentifyManager.recognizeGeneralBasic(activity!!, absolutePath, listener)
            }
            StrConstant.IDENTIFY_BUSINESS_LICENSE -> {//识别营业执照
                IdentifyManager.recognizeBusinessLicense(activity!!, absolutePath, listener)
            }
            StrConstant.IDENTIFY_BANK_CARD -> {//识别银行卡
                IdentifyManager.recognizeBankCard(activity!!, absolutePath, listener)
            }
            StrConstant.IDENTIFY_IDCARD -> {//识别身份证
                // Both ID card modes call the same recognizeIDCard and pass index so the side can
                // differ; initentText later picks the front or back conversion from the same
                // index.
                IdentifyManager.recognizeIDCard(
                    activity!!,
                    absolutePath,
                    listener,
                    index = index
                )
            }
            StrConstant.IDENTIFY_IDCARD_BACK -> {//识别身份证
                IdentifyManager.recognizeIDCard(
                    activity!!,
                    absolutePath,
                    listener,
                    index = index
                )
            }
            StrConstant.TRANSLATE -> {//翻译
                // Translation uses its own callback: the result is only logged, and
                // IdentifyResultActivity gets just TRANSLATE and the path, with no bean.
                IdentifyManager.Translate(activity!!, absolutePath, object : ImageListener {
                    override fun <T> onResult(t: T) {
                        Log.i(TAG, "$t")
                        LoadDialogApi.getInstance().dismiss()
                        val intent =
                            Intent(getActivity(), IdentifyResultActivity::class.java)
                        LoadDialogApi.getInstance().dismiss()
                        intent.putExtra("index", StrConstant.TRANSLATE)
                        intent.putExtra("path", filePath)
                        startActivity(intent)
                    }

                    override fun onError(error: OCRError) {
                        Log.i(TAG, "error==" + error.errorCode)
                        LoadDialogApi.getInstance().dismiss()
                    }
                })
            }
        }
    }

    /**
     * Shared by every mode except TRANSLATE. onResult hands the SDK result to initentText, where
     * its type picks the conversion; onError shows the error code in a toast and closes the dialog
     * inside runOnUiThread.
     */
    private val listener: ImageListener = object : ImageListener {
        override fun <T> onResult(it: T) {
            Log.i(TAG, "onResult=$it")
            // !! throws when the result is null.
            initentText(it!!)
        }

        override fun onError(error: OCRError) {
            Log.i(TAG, "onError=$error")
            activity?.runOnUiThread {
                Toast.makeText(
                    activity!!,
                    "识别出错~~" + error.errorCode,
                    Toast.LENGTH_SHORT
                ).show();
                LoadDialogApi.getInstance().dismiss()
            };
        }
    }

    /**
     * Created in initView; onClick shows it for ivPiaoZheng.
     */
    private var pop : BottomPopWindow ?=null

    /**
     * Branches are tried in order and the first matching type wins; a result of none of these
     * types, or a converter returning null, still starts the activity with index and path but no
     * bean extra.
     */
    fun <T> initentText(it: T) {
        val intent = Intent(getActivity(), IdentifyResultActivity::class.java)
        if (it is GeneralResult){
            val words = it.wordList
            val listArr = ArrayList<String>()
            words?.let {
                for (word in words){
                    // Each word entry's text becomes one string in order; a null word or null text
                    // throws at !!.
                    listArr.add(word?.words?.toString()!!)
                }
            }
            intent.putExtra("bean", GeneralResultBean(listArr))
        }
        else if (it is OcrResponseResult) {
            val bean =  BeanConversionManager.getBusinessLicenseResult(it)
            bean?.let {
                intent.putExtra("bean", it)
            }
        }
        else if (it is BankCardResult) {
            val bean =  BeanConversionManager.getBankCardResult(it)
            bean?.let {
                intent.putExtra("bean", it)
            }
        }
        else if (it is IDCardResult) {
            // Uses the front conversion only for IDENTIFY_IDCARD; any other index,
            // IDENTIFY_IDCARD_BACK included, takes the back conversion.
            if (index == StrConstant.IDENTIFY_IDCARD){
                val bean =  BeanConversionManager.getIDCardResult(it)
                bean?.let {
                    intent.putExtra("bean", it)
                }
            }else{
                val bean =  BeanConversionManager.getIDCardBackResult(it)
                bean?.let {
                    intent.putExtra("bean", it)
                }
            }
        }
        LoadDialogApi.getInstance().dismiss()
        // index and path are added on every branch, so the result screen always gets the mode and
        // the stored filePath.
        intent.putExtra("index", index)
        intent.putExtra("path", filePath)
        startActivity(intent)
    }

    companion object {
        /**
         * The title goes straight into mTitle and the attached Bundle stays empty, so the title is
         * not among the fragment's arguments.
         */
        fun getInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.mTitle = title
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the title passed to getInstance; empty for instances built any other way.
     */
    private var mTitle = ""

}
