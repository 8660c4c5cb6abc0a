/*
 * Translates the text in the source box through the Baidu translation API and shows the first
 * result segment. Every trigger ends in translate(): startup, the translate button, picking a
 * language in LanguagePopup, and each edit to the source text. translate() signs the request with
 * AppImpl's id and secret and writes the reply into edtTranslateResult. sourceLangCode and
 * targetLangCode are the shared state: the popup sets one or the other depending on
 * targetLangMode, and each edit resets the target by language detection. loadLanguages fills the
 * popup from a bundled JSON asset sorted by PinyinComparator.
 */
package com.zenrolin.profilepicture.ui.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenrolin.profilepicture.AppImpl
import com.zenrolin.profilepicture.R
import com.zenrolin.profilepicture.api.TranslateService
import com.zenrolin.profilepicture.base.BaseActivity
import com.zenrolin.profilepicture.bean.RespondBean
import com.zenrolin.profilepicture.sort.FillData
import com.zenrolin.profilepicture.sort.PinyinComparator
import com.zenrolin.profilepicture.sort.SortModel
import com.zenrolin.profilepicture.util.AssetUtils
import com.zenrolin.profilepicture.util.LanguageUtils
import com.zenrolin.profilepicture.util.Md5Utils
import com.zenrolin.profilepicture.weight.LanguagePopup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Collections

class TextTranslateActivity:BaseActivity() {
    companion object {
        fun start(activity: Activity, content: String){
            activity.startActivity(Intent(activity,TextTranslateActivity::class.java).apply {
                putExtra("content",content)
            })
        }
    }

    private var pinyinComparator: PinyinComparator? = null
    private var sortedLanguages: List<SortModel>? = null
    private var sourceText: String = ""
    /**
     * Starts as auto and is replaced only when a source language is picked in the popup.
     */
    var sourceLangCode = "auto"
    /**
     * Overwritten on every edit of the source text, so a target picked in the popup lasts only
     * until the next keystroke.
     */
    var targetLangCode = "en"
    /**
     * Tells the shared popup which side a pick applies to: true for the target, false for the
     * source.
     */
    var targetLangMode = false

    private var languagePopup:LanguagePopup?= null

    override fun getLayoutId(): Int = R.layout.activity_text_translate

    private fun copyToClipboard(text: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = text
        Toast.makeText(
            this,
            "复制成功!",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun initView() {
        pinyinComparator = PinyinComparator()
        findViewById<TextView>(R.id.tv_title)?.text = "文本翻译"
        if (intent != null) {
            // The text is set before the TextWatcher below is attached, so it does not trigger a
            // request; the explicit translate call that follows does. A missing content extra
            // throws here.
            sourceText = intent?.getStringExtra("content")!!
            findViewById<EditText>(R.id.edtYuanWen)?.setText(sourceText)
        }
        translate()

        // Clearing the source box also fires afterTextChanged, which sends a request for the empty
        // text.
        findViewById<ImageView>(R.id.ivDelete)?.setOnClickListener {
            findViewById<EditText>(R.id.edtYuanWen)?.setText("")
            findViewById<TextView>(R.id.edtTranslateResult)?.text = ""
        }
        findViewById<LinearLayout>(R.id.llFanyi)?.setOnClickListener {
            translate()
        }
        // Both language buttons reuse one popup anchored at ivSelectLan, and the window stays
        // dimmed until the popup is dismissed.
        findViewById<LinearLayout>(R.id.llMubiao)?.setOnClickListener {
            targetLangMode = true
            setWindowAlpha(0.5f)
            languagePopup?.showAsDropDown(findViewById(R.id.ivSelectLan))
        }
        findViewById<TextView>(R.id.tvYuan)?.setOnClickListener {
            targetLangMode = false
            setWindowAlpha(0.5f)
            languagePopup?.showAsDropDown(findViewById(R.id.ivSelectLan))
        }

        // Created after the click listeners above, which works because they only read
        // languagePopup when tapped.
        languagePopup = LanguagePopup(this)
        languagePopup?.setOnItemClickListener(object : LanguagePopup.OnItemClickListener {
            override fun onItemClick(languageModel: SortModel) {
                languagePopup?.dismiss()

                // The old result is cleared at once, so it is not shown beside the new language
                // choice while the request is pending.
                findViewById<TextView>(R.id.edtTranslateResult)?.text = ""
                if (targetLangMode) {
                    findViewById<TextView>(R.id.tvSelectLan)?.text = languageModel.language
                    targetLangCode = languageModel.languageCode
                } else {
                    findViewById<TextView>(R.id.tvYuan)?.text = languageModel.language
                    sourceLangCode = languageModel.languageCode
                }
                translate()
            }
        })
        languagePopup?.setOnDismissListener { setWindowAlpha(1f) }
        loadLanguages()

        findViewById<LinearLayout>(R.id.ll_copy_yuan)?.setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edtYuanWen)?.text.toString())) {
                val text =
                    findViewById<EditText>(R.id.edtYuanWen)?.text.toString().trim()
                copyToClipboard(text)
            } else {
                Toast.makeText(
                    this@TextTranslateActivity,
                    "内容为空!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        findViewById<LinearLayout>(R.id.ll_yiwen)?.setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.edtTranslateResult)?.text.toString())) {
                val text = findViewById<TextView>(R.id.edtTranslateResult)?.text.toString().trim()
                copyToClipboard(text)
            } else {
                Toast.makeText(
                    this@TextTranslateActivity,
                    "译文内容为空!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        findViewById<EditText>(R.id.edtYuanWen)?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (null != s) {
                    val text = s.toString()
                    // A false result from LanguageUtils.isChinese picks zh and a true one picks
                    // en, replacing any target chosen in the popup.
                    targetLangCode = if (!LanguageUtils.isChinese(text)) {
                        "zh" //中文
                    } else {
                        "en" //英文
                    }
                    translate()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<ImageView>(R.id.iv_left)?.setOnClickListener {
            finish()
        }
    }

    /**
     * 请求翻译结果
     */
    fun translate() {
        var source: String
        val sourceEdit = findViewById<EditText>(R.id.edtYuanWen)
        //原文
        source = sourceEdit?.text.toString()
        // Newlines are removed so the text is sent as one line, and the signature below is
        // computed over this same stripped text.
        if (source.contains("\n")) {
            source = source.replace("\n", "")
        }
        Log.i("TextTranslateActivity", source)
        val appId: String = AppImpl.getAppId()
        // A random Double in [1, 101) turned into text, for example 57.123..., so the salt changes
        // on every request.
        val salt = (Math.random() * 100 + 1).toString()
        // MD5 of appId + text + salt + secret key in this order. The same appId, source and salt
        // values are sent alongside it.
        val sign: String =
            Md5Utils.md5(appId + source + salt + AppImpl.getSecretKey())
        // A new Retrofit client is built on each call, and earlier requests are not cancelled.
        // With fast typing several requests may be in flight, and the last reply to arrive
        // overwrites the result box.
        val translateService =  Retrofit.Builder()
            .baseUrl("https://fanyi-api.baidu.com/api/trans/vip/")
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(TranslateService::class.java)
        translateService.translate(source, sourceLangCode,targetLangCode,appId,salt,sign)
            .enqueue(object : Callback<RespondBean?> {
                // Failures are only logged; the result box keeps whatever it held.
                override fun onFailure(call: Call<RespondBean?>, t: Throwable) {
                    Log.d(
                        "TAG",
                        "onResponse: 请求失败 $t"
                    )
                }
                override fun onResponse(
                    call: Call<RespondBean?>,
                    response: Response<RespondBean?>
                ) {
                    val value = response.body()
                    if (value != null) {
                        // Only the first segment's dst is shown; a body with no trans_result
                        // leaves transResult null and the box empty.
                        val transResult = value.trans_result?.get(0)?.dst
                        findViewById<TextView>(R.id.edtTranslateResult)?.text = transResult
                    }
                }
            })
    }

    /**
     * 设置窗口背景透明度
     */
    fun setWindowAlpha(f: Float) {
        val window = window
        val layoutParams = window.attributes
        // Each call also adds FLAG_KEEP_SCREEN_ON, and restoring the alpha to 1 does not remove
        // it.
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON //保持屏幕常亮
        layoutParams.alpha = f
        window.attributes = layoutParams
    }

    fun loadLanguages() {
        // If the asset text is empty, nothing is parsed and the popup gets no list.
        val infoStr = AssetUtils.readAsset("language.json", this)
        if (!TextUtils.isEmpty(infoStr)) {
            val result =
                Gson().fromJson<List<SortModel>>(infoStr, object : TypeToken<List<SortModel?>?>() {}.type)
            if (!result.isEmpty()) {
                // FillData.filledData runs before the sort, and pinyinComparator has already been
                // set by initView when this is called.
                sortedLanguages = FillData.filledData(result)
                //根据a-z进行排序
                Collections.sort(sortedLanguages,pinyinComparator)
                sortedLanguages?.let { languagePopup?.setData(it) }
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
