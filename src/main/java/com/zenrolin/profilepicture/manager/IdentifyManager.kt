/*
 * Runs image text recognition through the OCR SDK and turns saved recognition records back into
 * result screens. The four recognize methods each build a request around the image file at
 * filePath, call the matching SDK service, and pass the SDK's result or error on unchanged to the
 * caller's ImageListener. itemToNext works in the other direction: it splits an IdentifyLibInfo's
 * stored words into lines, picks fields out of them according to its type, wraps them in a
 * serializable bean, and starts IdentifyResultActivity with the bean, the type as "index" and the
 * image path. Translate decodes an image from the app's external "image" directory and sends the
 * contents returned by the translation OCR client to the listener.
 */
package com.zenrolin.profilepicture.manager

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.BankCardParams
import com.baidu.ocr.sdk.model.BankCardResult
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.sdk.model.OcrRequestParams
import com.baidu.ocr.sdk.model.OcrResponseResult
import com.baidu.translate.ocr.OcrCallback
import com.baidu.translate.ocr.OcrClientFactory
import com.baidu.translate.ocr.entity.OcrContent
import com.baidu.translate.ocr.entity.OcrResult
import com.zenrolin.profilepicture.bean.BankCardResultBean
import com.zenrolin.profilepicture.bean.GeneralResultBean
import com.zenrolin.profilepicture.bean.IDCardResultBackBean
import com.zenrolin.profilepicture.bean.IDCardResultBean
import com.zenrolin.profilepicture.bean.OcrResponseResultBean
import com.zenrolin.profilepicture.constant.StrConstant
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import com.zenrolin.profilepicture.ui.activity.IdentifyResultActivity
import java.io.File

/**
 * Holds no state of its own; every method takes the Context it needs and gets the SDK client from
 * it on each call.
 */
object IdentifyManager {
    /**
     * Sends the request to the accurate basic service even though it uses GeneralBasicParams;
     * detectDirection asks the service to detect the image's rotation before it reads the text.
     */
    internal fun recognizeGeneralBasic(
        context: Context,
        filePath: String,
        listener: ImageListener
    ) {
        val param = GeneralBasicParams()
        param.detectDirection = true
        param.imageFile = File(filePath)

        // 调用通用文字识别(高精度)服务
        OCR.getInstance(context).recognizeAccurateBasic(
            param,
            object : OnResultListener<GeneralResult> {
                // The SDK model object is handed over without conversion, so the listener receives
                // a GeneralResult here and other result types from the sibling methods.
                override fun onResult(result: GeneralResult) {
                    listener.onResult(result)
                }

                override fun onError(error: OCRError) {
                    listener.onError(error)
                }
            })
    }

    internal fun recognizeBusinessLicense(
        context: Context,
        filePath: String,
        listener: ImageListener
    ) {

        val param = OcrRequestParams()
        param.imageFile = File(filePath)

        // 调用营业执照识别服务
        OCR.getInstance(context).recognizeBusinessLicense(
            param,
            object : OnResultListener<OcrResponseResult> {
                override fun onResult(result: OcrResponseResult) {
                    listener.onResult(result)
                }

                override fun onError(error: OCRError) {
                    listener.onError(error)
                }
            })
    }

    internal fun recognizeBankCard(context: Context, filePath: String, listener: ImageListener) {

        val param = BankCardParams()
        param.imageFile = File(filePath)

        // 调用银行卡识别服务
        OCR.getInstance(context).recognizeBankCard(
            param,
            object : OnResultListener<BankCardResult> {
                override fun onResult(result: BankCardResult) {
                    listener.onResult(result)
                }

                override fun onError(error: OCRError) {
                    listener.onError(error)
                }
            })
    }

    /**
     * Only an index equal to IDENTIFY_IDCARD requests the front side; every other value,
     * IDENTIFY_IDCARD_BACK included, sends "back".
     */
    internal fun recognizeIDCard(
        context: Context,
        filePath: String,
        listener: ImageListener,
        index: Int
    ) {
        // 身份证识别参数设置
        val param = IDCardParams()
        param.imageFile = File(filePath)
        // 设置身份证正反面
        param.idCardSide =
            if (index == StrConstant.IDENTIFY_IDCARD) "front" else "back"

        // 调用身份证识别服务
        OCR.getInstance(context).recognizeIDCard(
            param,
            object : OnResultListener<IDCardResult> {
                override fun onResult(result: IDCardResult) {
                    listener.onResult(result)
                }

                override fun onError(error: OCRError) {
                    listener.onError(error)
                }
            })
    }

    // 按识别类型解析保存的文字,并打开识别结果页
    internal fun itemToNext(context: Context, info: IdentifyLibInfo) {
        // The when has no else branch, so a type matching none of the five constants opens
        // nothing.
        when (info.type) {
            StrConstant.IDENTIFY_TXT -> {
                // The text case unwraps words with !!, so a null words value throws here; the
                // other cases use orEmpty and open the screen with empty fields instead.
                val words = info.words?.split("\n")
                val bean = GeneralResultBean(ArrayList<String>(words!!))
                val intent = Intent(context, IdentifyResultActivity::class.java)
                intent.putExtra("bean", bean)//只能放可序列化的实体类型
                intent.putExtra("index", info.type)
                // The extra requires a non-null imgPath; the same !! appears in every branch.
                intent.putExtra("path", info.imgPath!!)
                context.startActivity(intent)
            }
            StrConstant.IDENTIFY_BANK_CARD -> {
                val words = info.words?.split("\n")
                var bankName = ""
                var cardNumber = ""
                var cardType = ""
                // Each line is tested against the labels in order, and the first label found wins;
                // a later line with the same label overwrites the earlier value.
                for (str in words.orEmpty()) {
                    if (str.contains("名称")) {
                        // Lines are expected in label:value form, and only the piece between the
                        // first and second colon is kept, e.g. "名称:ABC" gives "ABC", while
                        // "名称:A:B" gives just "A".
                        bankName = str.split(":")[1]
                    } else if (str.contains("银行卡号")) {
                        cardNumber = str.split(":")[1]
                    } else if (str.contains("类型")) {
                        cardType = str.split(":")[1]
                    }
                }

                val bean = BankCardResultBean(cardNumber, bankName, cardType)
                val intent = Intent(context, IdentifyResultActivity::class.java)
                intent.putExtra("bean", bean)//只能放可序列化的实体类型
                intent.putExtra("index", info.type)
                intent.putExtra("path", info.imgPath!!)
                context.startActivity(intent)
            }
            StrConstant.IDENTIFY_IDCARD -> {
                val words = info.words?.split("\n")
                var address = ""
                var idNumber = ""
                var birthDate = ""
                var name = ""
                var gender = ""
                var ethnicity = ""
                for (str in words.orEmpty()) {
                    // "姓名" is tested first, so a line holding both it and another label counts as
                    // the name.
                    if (str.contains("姓名")) {
                        name = str.split(":")[1]
                    } else if (str.contains("性别")) {
                        gender = str.split(":")[1]
                    } else if (str.contains("民族")) {
                        ethnicity = str.split(":")[1]
                    } else if (str.contains("出生年月")) {
                        birthDate = str.split(":")[1]
                    } else if (str.contains("地址")) {
                        address = str.split(":")[1]
                    } else if (str.contains("身份证号码")) {
                        idNumber = str.split(":")[1]
                    }
                }

                // The two leading numbers are fixed at 0 and the side is always "front", matching
                // the side value that recognizeIDCard sends for IDENTIFY_IDCARD.
                val bean = IDCardResultBean(
                    0,
                    0,
                    address,
                    idNumber,
                    birthDate,
                    name,
                    gender,
                    ethnicity,
                    "front"
                )
                val intent = Intent(context, IdentifyResultActivity::class.java)
                intent.putExtra("bean", bean)//只能放可序列化的实体类型
                intent.putExtra("index", info.type)
                intent.putExtra("path", info.imgPath!!)
                context.startActivity(intent)
            }
            StrConstant.IDENTIFY_IDCARD_BACK -> {
                val words = info.words?.split("\n")
                var termOfValidity = ""
                var terminationDate = ""
                var authority = ""
                for (str in words.orEmpty()) {
                    // "有效期" is tested before "失效期", so a line holding both labels fills
                    // termOfValidity.
                    if (str.contains("有效期")) {
                        termOfValidity = str.split(":")[1]
                    } else if (str.contains("失效期")) {
                        terminationDate = str.split(":")[1]
                    } else if (str.contains("签发机关")) {
                        authority = str.split(":")[1]
                    }
                }
                // Only the three parsed fields come from the stored text; the side is fixed to
                // "back", and the two fields after it are always "" and "normal".
                val bean = IDCardResultBackBean(
                    "back",
                    "",
                    "normal",
                    termOfValidity,
                    terminationDate,
                    authority
                )
                val intent = Intent(context, IdentifyResultActivity::class.java)
                intent.putExtra("bean", bean)//只能放可序列化的实体类型
                intent.putExtra("index", info.type)
                intent.putExtra("path", info.imgPath!!)
                context.startActivity(intent)
            }
            StrConstant.IDENTIFY_BUSINESS_LICENSE -> {
                val words = info.words?.split("\n")
                var registeredCapital = ""
                var socialCreditCode = ""
                var companyName = ""
                var legalPersonName = ""
                var certificateNumber = ""
                var compositionForm = ""
                var registrationDate = ""
                var address = ""
                var businessScope = ""
                var companyType = ""
                var businessTerm = ""
                for (str in words.orEmpty()) {
                    if (str.contains("注册资本")) {
                        // Unlike the other types, business license lines are stored whole, label
                        // included, e.g. "注册资本:100" stays "注册资本:100" rather than becoming "100".
                        registeredCapital = str
                    } else if (str.contains("社会信用代码")) {
                        socialCreditCode = str
                    } else if (str.contains("单位名称")) {
                        companyName = str
                    } else if (str.contains("法人")) {
                        // "法人" is a short label checked before "证件编号" and the labels after it, so
                        // any later-checked line that also contains "法人" is taken as the legal
                        // person.
                        legalPersonName = str
                    } else if (str.contains("证件编号")) {
                        certificateNumber = str
                    } else if (str.contains("组成形式")) {
                        compositionForm = str
                    } else if (str.contains("成立日期")) {
                        registrationDate = str
                    } else if (str.contains("地址")) {
                        // "地址" is checked before "经营范围", so a scope line that also mentions an
                        // address ends up in address.
                        address = str
                    } else if (str.contains("经营范围")) {
                        businessScope = str
                    } else if (str.contains("类型")) {
                        // "类型" is checked after "组成形式" and the other labels, so it only catches
                        // lines none of them matched. "有效期" comes after it, so a line holding both
                        // ends up in companyType.
                        companyType = str
                    } else if (str.contains("有效期")) {
                        businessTerm = str
                    }
                }

                // The arguments are positional and must keep this order to line up with the
                // WordResult constructor.
                val bean = OcrResponseResultBean.WordResult(
                    registeredCapital,
                    socialCreditCode,
                    companyName,
                    legalPersonName,
                    certificateNumber,
                    compositionForm,
                    registrationDate,
                    address,
                    businessScope,
                    companyType,
                    businessTerm
                )
                val intent = Intent(context, IdentifyResultActivity::class.java)
                intent.putExtra("bean", bean)//只能放可序列化的实体类型
                intent.putExtra("index", info.type)
                intent.putExtra("path", info.imgPath!!)
                context.startActivity(intent)
            }
        }
    }

    fun Translate(
        context: Context,
        filePath: String,
        listener: ImageListener
    ) {
        // filePath is resolved relative to the app-specific external "image" directory, not used
        // as an absolute path.
        val destPath = File(context.getExternalFilesDir("image"), filePath)
        // Creates the parent directory when it is missing; the decode below still reads from the
        // same path.
        if (!destPath.getParentFile().exists()) {
            destPath.getParentFile().mkdirs()
        }
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that value goes on to the OCR client as is.
        val bitmap = BitmapFactory.decodeFile(destPath.path)

        // The request asks for text read as Chinese ("zh") and translated into English ("en").
        OcrClientFactory.create(
            context,
            "YOUR_APP_ID",
            "YOUR_SECRET_KEY"
        ).getOcrResult("zh", "en", bitmap, object : OcrCallback {
            override fun onOcrResult(ocrResult: OcrResult?) {
                toContentsString(ocrResult?.getContents())
                // The listener receives the content list, or null when the callback delivers no
                // OcrResult.
                listener.onResult(ocrResult?.getContents())
            }
        })
    }

    /**
     * Formats the list like a collection's toString, e.g. two entries give "[" + first + ", " +
     * second + "]"; a null or empty list gives "[]".
     */
    private fun toContentsString(contents: List<OcrContent?>?): String {
        if (contents == null) {
            return "[]"
        }
        val iter = contents.iterator()
        if (!iter.hasNext()) {
            return "[]"
        }
        val sb = StringBuilder()
        sb.append('[')
        // The loop ends only through the return, which runs once the iterator is exhausted, so no
        // separator follows the last entry.
        while (true) {
            val e: OcrContent? = iter.next()
            sb.append(toContentString(e))
            if (!iter.hasNext()) {
                return sb.append(']').toString()
            }
            sb.append(',').append(' ')
        }
    }

    /**
     * A null entry is written as "null"; each other entry starts with a newline and lists its src,
     * dst, rect and lineCount.
     */
    private fun toContentString(content: OcrContent?): String {
        return if (content == null) {
            "null"
        } else "\n OcrContent{" +
                "src='" + content.getSrc() +
                ", dst='" + content.getDst() +
                ", rect=" + content.getRect().toString() +
                ", lineCount=" + content.getLineCount() +
                '}'
    }
}
