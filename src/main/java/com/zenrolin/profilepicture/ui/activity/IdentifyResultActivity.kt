/*
 * Shows the OCR result for one captured image, picked by the integer "index" extra, and lets the
 * user edit, copy, re-shoot, view the original or save it. initData reads the index, inflates an
 * editable text box into the frame and fills it from a serializable "bean" extra through one
 * per-type builder. It then loads the image from the "path" extra. Each click first copies
 * whatever the text box now holds into sbStr, so copy and save use the user's edited text, not the
 * built string. Saving builds an IdentifyLibInfo, inserts it through DBApi and restarts
 * MainActivity on its file tab in a cleared task.
 */
package com.zenrolin.profilepicture.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.api.DBApi
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.bean.BankCardResultBean
import com.zenrolin.profilepicture.bean.GeneralResultBean
import com.zenrolin.profilepicture.bean.IDCardResultBackBean
import com.zenrolin.profilepicture.bean.IDCardResultBean
import com.zenrolin.profilepicture.bean.OcrResponseResultBean.WordResult
import com.zenrolin.profilepicture.constant.StrConstant
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import com.zenrolin.profilepicture.ui.dialog.LoadDialogApi
import com.zenrolin.profilepicture.utils.DateUtil
import com.zenrolin.profilepicture.utils.StringUtil
import kotlinx.android.synthetic.main.activity_identify_result.*

/**
 * 识别结果
 */
class IdentifyResultActivity : BaseActivity(), View.OnClickListener {
    // Text box inside the inflated layout_identify_txt view; initData assigns it before any
    // builder runs, and onClick reads it on every click.
    private var editText: EditText? = null
    // Image path from the intent; it is shown in the image view, passed to ShowPhotoActivity as
    // "picUrl" and stored in every saved record.
    private var path: String? = null
    // Recognition type from the intent, 0 when absent; it picks both the builder in initData and
    // the save branch in onClick, becomes the saved record's type and is handed back to
    // CameraActivity on re-shoot.
    private var index = 0

    //通用实体类
    private var generalResultBean: GeneralResultBean? = null

    //身份证正面
    private var idCardResultBean: IDCardResultBean? = null

    //身份证反面
    private var idCardResultBackBean: IDCardResultBackBean? = null

    //银行卡
    private var bankCardResultBean: BankCardResultBean? = null

    //营业执照
    private var ocrResponseResultBeanWordResult: WordResult? = null

    //保存组合的字符串
    private var sbStr = StringBuffer()
    // Card builders append "label:value||" pieces here in display order; for example a bank name X
    // and number Y give "名称:X||银行卡号:Y||".
    private val identifyDBStr = StringBuffer()


    override fun getLayoutId(): Int {
        return R.layout.activity_identify_result
    }

    // Routes back, save, re-upload, image and copy clicks to onClick, hides the view named view
    // and shows the save button.
    override fun initView() {
        iv_left?.setOnClickListener(this)
        tv_right?.setOnClickListener(this)
        ll_up_img?.setOnClickListener(this)
        imagview?.setOnClickListener(this)
        ll_copy?.setOnClickListener(this)

        view?.visibility = View.GONE
        tv_right?.visibility = View.VISIBLE

    }

    override fun initData() {
        // A value matching no branch below leaves the text box empty and the title unchanged.
        index = intent?.getIntExtra("index", 0)!!
        // Inflated with no parent, so it is attached only when added to frameLayout further down.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_identify_txt, null)
        editText = view?.findViewById(R.id.et_txt)

        when (index) {
            StrConstant.IDENTIFY_TXT -> {
                identifyTxt(editText!!)
            }
            StrConstant.IDENTIFY_BUSINESS_LICENSE -> {
                identifyBusinessLicense(editText!!)
            }
            StrConstant.IDENTIFY_BANK_CARD -> {
                identifyBankCard(editText!!)
            }
            StrConstant.IDENTIFY_IDCARD -> {
                identifyIDCard(editText!!)
            }
            StrConstant.IDENTIFY_IDCARD_BACK -> {
                identifyIDCardback(editText!!)
            }
            StrConstant.TRANSLATE->{
                translate(editText!!)
            }
        }

        // The frame is cleared only when this exact view is already one of its children; otherwise
        // existing children stay and the view is added after them.
        if (view != null) {
            val alreadyAdded = frameLayout?.let { it.indexOfChild(view) != -1 }!!
            if (alreadyAdded) {
                frameLayout?.removeAllViews()
            }
        }
        frameLayout?.addView(view)
        // The !! makes the "path" extra a requirement: without it this line throws before the
        // image is set.
        path = intent?.getStringExtra("path")!!
        if (path != null) {
            imagview?.setImageURI(Uri.parse(path))
        }
    }

    /**
     * 图片翻译
     */
    fun translate(editText: EditText){
        // Translation reads no bean; it only sets the title and leaves the text box empty.
        tv_title?.text = "图片翻译"
        editText?.setText("")
    }

    /**
     * 文字识别
     */
    private fun identifyTxt(editText: EditText?) {
        // The cast is to a nullable type, so a missing extra gives null and the fallback message.
        generalResultBean = intent?.getSerializableExtra("bean") as GeneralResultBean?
        tv_title?.text = "文字识别"
        if (generalResultBean != null && generalResultBean?.words_result != null
            && generalResultBean?.words_result?.size != 0
        ) {
            val sb = StringBuffer()
            // Every line StringUtil.isNull accepts is followed by a newline; for ["a", x, "b"]
            // with x rejected, the text becomes "a\nb\n".
            for (s in generalResultBean?.words_result!!) {
                if (!StringUtil.isNull(s)) {
                    sb.append(s).append("\n")
                }
            }
            // Overwritten in onClick from the text box before copy or save reads it.
            sbStr = sb
            editText?.setText(sb)
        } else {
            editText?.setText("暂无识别结果")
        }
    }

    /**
     * 营业执照识别
     */
    private fun identifyBusinessLicense(editText: EditText?) {
        tv_title?.text = "营业执照识别"
        ocrResponseResultBeanWordResult =
            intent?.getSerializableExtra("bean") as WordResult?
        if (ocrResponseResultBeanWordResult != null) {
            val sb = StringBuffer()
            // Every field is appended without a label or check, one per line in a fixed order;
            // StringBuffer.append writes the word "null" for a null field.
            sb.append(ocrResponseResultBeanWordResult?.result_money).append("\n") //注册资金
            sb.append(ocrResponseResultBeanWordResult?.result_code).append("\n")
            sb.append(ocrResponseResultBeanWordResult?.result_name).append("\n") //公司名称
            sb.append(ocrResponseResultBeanWordResult?.result_person).append("\n") //法人
            sb.append(ocrResponseResultBeanWordResult?.result_bcode).append("\n") //工商注册号
            sb.append(ocrResponseResultBeanWordResult?.result_inc).append("\n") //企业
            sb.append(ocrResponseResultBeanWordResult?.result_date).append("\n") //成立日期
            sb.append(ocrResponseResultBeanWordResult?.result_address).append("\n") //公司地址
            sb.append(ocrResponseResultBeanWordResult?.result_range).append("\n") //经营范围
            sb.append(ocrResponseResultBeanWordResult?.result_type).append("\n") //公司类型
            sb.append(ocrResponseResultBeanWordResult?.result_sigle_date)
                .append("\n") //营业期限
            editText?.setText(sb)
            sbStr = sb
        } else {
            editText?.setText("暂无识别结果")
        }
    }

    /**
     * 银行卡识别
     */
    private fun identifyBankCard(editText: EditText?) {
        tv_title?.text = "银行卡识别"
        bankCardResultBean = intent?.getSerializableExtra("bean") as BankCardResultBean?
        if (bankCardResultBean != null) {
            // Only fields passing StringUtil.isNull add a "label:value" line, so a card with just
            // a number shows a single line.
            val sb = StringBuffer()
            if (!StringUtil.isNull(bankCardResultBean?.bankName)) {
                sb.append("名称:" + bankCardResultBean?.bankName).append("\n")
                identifyDBStr.append("名称:" + bankCardResultBean?.bankName + "||")
            }
            if (!StringUtil.isNull(bankCardResultBean?.bankCardNumber)) {
                sb.append("银行卡号:" + bankCardResultBean?.bankCardNumber).append("\n")
                identifyDBStr.append("银行卡号:" + bankCardResultBean?.bankCardNumber + "||")
            }
            if (!StringUtil.isNull(bankCardResultBean?.bankCardType)) {
                sb.append("类型:" + bankCardResultBean?.bankCardType).append("\n")
                identifyDBStr.append("类型:" + bankCardResultBean?.bankCardType + "||")
            }
            sbStr = sb
            editText?.setText(sb)
        } else {
            editText?.setText("暂无识别结果")
        }
    }

    /**
     * 身份证正面识别
     */
    private fun identifyIDCard(editText: EditText?) {
        tv_title?.text = "身份证正面识别"
        idCardResultBean = intent?.getSerializableExtra("bean") as IDCardResultBean?
        if (idCardResultBean != null) {
            // Same pattern as the bank card: each present field gives one labelled display line
            // and one piece in identifyDBStr.
            val sb = StringBuffer()
            if (!StringUtil.isNull(idCardResultBean?.name)) {
                sb.append("姓名:" + idCardResultBean?.name).append("\n")
                identifyDBStr.append("姓名:" + idCardResultBean?.name + "||")
            }
            if (!StringUtil.isNull(idCardResultBean?.gender)) {
                sb.append("性别:" + idCardResultBean?.gender).append("\n")
                identifyDBStr.append("年龄:" + idCardResultBean?.gender + "||")
            }
            if (!StringUtil.isNull(idCardResultBean?.ethnic)) {
                sb.append("民族:" + idCardResultBean?.ethnic).append("\n")
                identifyDBStr.append("民族:" + idCardResultBean?.ethnic + "||")
            }

            if (!StringUtil.isNull(idCardResultBean?.birthday)) {
                sb.append("出生年月:" + idCardResultBean?.birthday).append("\n")
                identifyDBStr.append("出生年月:" + idCardResultBean?.birthday + "||")
            }

            if (!StringUtil.isNull(idCardResultBean?.address)) {
                sb.append("地址:" + idCardResultBean?.address).append("\n")
                identifyDBStr.append("地址:" + idCardResultBean?.address + "||")
            }
            if (!StringUtil.isNull(idCardResultBean?.idNumber)) {
                sb.append("身份证号码:" + idCardResultBean?.idNumber).append("\n")
                // The ID number piece has no trailing "||", so when present it ends the stored
                // string.
                identifyDBStr.append("身份证号码:" + idCardResultBean?.idNumber)
            }
            sbStr = sb
            editText?.setText(sb)
        } else {
            editText?.setText("暂无识别结果")
        }
    }

    /**
     * 身份证反面识别
     */
    private fun identifyIDCardback(editText: EditText?) {
        tv_title?.text = "身份证反面识别"
        idCardResultBackBean = intent?.getSerializableExtra("bean") as IDCardResultBackBean?
        val sb = StringBuffer()
        // When the bean is missing, the fallback message is shown and nothing is appended to
        // identifyDBStr.
        if (idCardResultBackBean != null) {
            if (!StringUtil.isNull(idCardResultBackBean?.issueAuthority)) {
                sb.append("签发机关:" + idCardResultBackBean?.issueAuthority).append("\n")
                identifyDBStr.append("签发机关:" + idCardResultBackBean?.issueAuthority + "||")
            }
            if (!StringUtil.isNull(idCardResultBackBean?.signDate)) {
                sb.append("有效期:" + idCardResultBackBean?.signDate).append("\n")
                identifyDBStr.append("有效期:" + idCardResultBackBean?.signDate + "||")
            }
            if (!StringUtil.isNull(idCardResultBackBean?.expiryDate)) {
                sb.append("失效期:" + idCardResultBackBean?.expiryDate).append("\n")
                identifyDBStr.append("失效期:" + idCardResultBackBean?.expiryDate + "||")
            }
            sbStr = sb
            editText?.setText(sb)
        } else {
            editText?.setText("暂无识别结果")
        }
    }

    override fun startAction() {

    }

    override fun onClick(v: View?) {
        // Runs for every click, back included; the !! relies on editText having been set in
        // initData.
        val shownText = editText?.text?.toString()
        sbStr = StringBuffer(shownText!!)
        when (v?.id) {
            R.id.iv_left -> {
                finish()
            }
            R.id.tv_right -> {//保存
                // The dialog is shown and dismissed in the same call around a synchronous save;
                // for an index with no branch, such as TRANSLATE, nothing is saved and the screen
                // stays open.
                LoadDialogApi.getInstance().showDialog(this, "")
                when (index) {
                    StrConstant.IDENTIFY_TXT -> {
                        insertOrUpdateTxt()
                    }
                    // Business license saves share the ID card front path, so they also set
                    // StrConstant.IS_IDENTIFY; only text recognition saves without that flag.
                    StrConstant.IDENTIFY_BUSINESS_LICENSE -> {//营业执照-正面
                        insertOrUpdateIDCardZ()
                    }
                    StrConstant.IDENTIFY_IDCARD_BACK -> {//身份证反面
                        insertOrUpdateIDCardF()
                    }
                    StrConstant.IDENTIFY_BANK_CARD -> {//银行卡识别
                        insertOrUpdateBankCard()
                    }
                    StrConstant.IDENTIFY_IDCARD -> {//身份证正面
                        insertOrUpdateIDCardZ()
                    }

                }
                LoadDialogApi.getInstance().dismiss()
            }
            R.id.imagview -> {//查看原图
                val intent = Intent(this, ShowPhotoActivity::class.java)
                intent.putExtra("picUrl", path)
                startActivity(intent)
            }
            R.id.ll_up_img -> {//重新上传
                val intent = Intent(this, CameraActivity::class.java)
                intent.putExtra("index", index)
                // Re-shoot keeps the same index so the camera returns to the same recognition
                // type, then this screen closes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
            R.id.ll_copy -> {//复制
                copyTextToClipboard(sbStr.toString())
            }
        }
    }

    /**
     * 保存文字识别记录
     */
    private fun insertOrUpdateTxt() {
        // An empty shown text is stored as "", anything else as the full text including the user's
        // edits.
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        val info = info()
        if (!TextUtils.isEmpty(sbStr)) {
            info?.words = sbStr.toString()
        } else {
            info?.words = ""
        }
        DBApi.insert(this, info)
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("index", MainActivity.TAB_FILELB)
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so pressing back in MainActivity
        // does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * 保存身份证正面识别记录
     */
    private fun insertOrUpdateIDCardZ() {
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        val info = info()
        info?.words = sbStr.toString()
        DBApi.insert(this, info)
        // Static flag set for card and license saves.
        StrConstant.IS_IDENTIFY = true
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("index", MainActivity.TAB_FILELB)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * 保存身份证反面识别
     */
    private fun insertOrUpdateIDCardF() {
        // The saved record differs from a front-side save only by its type, which comes from
        // index.
        insertOrUpdateIDCardZ()
    }

    /**
     * 保存银行卡识别
     */
    private fun insertOrUpdateBankCard() {
        // Delegates the same way; the bank card type again comes from index.
        insertOrUpdateIDCardZ()
    }


    // Builds a fresh record from path, index and the current date; callers fill in words before
    // inserting.
    private fun info(): IdentifyLibInfo {
        val info = IdentifyLibInfo()
        info.imgPath = path
        info.type = index
        info.createTime = DateUtil.getCurrentDate()
        return info
    }

    /**
     * 复制到粘贴板
     */
    private fun copyTextToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Setting text on ClipboardManager replaces the primary clip with this plain text.
        clipboard.text = text
        Toast.makeText(this, "复制成功!", Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * 打开识别结果页, 带上图片路径 "path" 和识别类型 "index"
         */
        @JvmField
        val launcher = Launcher

        object Launcher {
            /**
             * Puts the "path" and "index" extras that initData reads and starts this activity from
             * the given one.
             */
            fun start(activity: android.app.Activity, path: String, index: Int, flag: Boolean) {
                val intent = Intent(activity, IdentifyResultActivity::class.java)
                intent.putExtra("path", path)
                intent.putExtra("index", index)
                activity.startActivity(intent)
            }
        }
    }
}
