/*
 * Converts Baidu OCR SDK results into the app's own bean types through companion functions. ID
 * card front, ID card back and bank card results are copied field by field from the typed SDK
 * objects. The business licence result is instead parsed from its raw JSON string. For the
 * licence, each entry under words_result is read through getValue and prefixed with a Chinese
 * label, so a missing entry gives a label with an empty value instead of an error.
 */
package com.zenrolin.profilepicture.manager

import com.baidu.ocr.sdk.model.BankCardResult
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.sdk.model.OcrResponseResult
import com.google.gson.JsonParseException
import com.zenrolin.profilepicture.bean.BankCardResultBean
import com.zenrolin.profilepicture.bean.IDCardResultBackBean
import com.zenrolin.profilepicture.bean.IDCardResultBean
import com.zenrolin.profilepicture.bean.OcrResponseResultBean
import com.zenrolin.profilepicture.utils.StringUtil
import org.json.JSONObject

class BeanConversionManager {

    companion object{

        // 百度识别sdk转换
        internal fun getIDCardResult(iDCardResult: IDCardResult): IDCardResultBean{
            // The front-side bean takes each Word field's words text; a field the SDK left null
            // becomes null through the safe call instead of throwing.
            val result = IDCardResultBean(
                iDCardResult.direction,
                iDCardResult.wordsResultNumber,
                iDCardResult.address?.words,
                iDCardResult.idNumber?.words,
                iDCardResult.birthday?.words,
                iDCardResult.name?.words, iDCardResult.gender?.words,
                iDCardResult.ethnic?.words,
                iDCardResult.idCardSide)
            return result
        }

        /**
         * Back-side fields (sign date, expiry date, issuing authority) use the same safe-call
         * pattern, so absent words arrive as null.
         */
        internal fun getIDCardBackResult(iDCardResult: IDCardResult): IDCardResultBackBean{
            val result = IDCardResultBackBean(
                iDCardResult.idCardSide,
                iDCardResult.riskType,
                iDCardResult.imageStatus,
                iDCardResult.signDate?.words,
                iDCardResult.expiryDate?.words,
                iDCardResult.issueAuthority?.words)
            return result
        }


        // 识别银行卡
        internal fun getBankCardResult(bankCardResult: BankCardResult): BankCardResultBean{
            // The card type is stored as its enum name, or null when the SDK gave no type.
            return BankCardResultBean(
                bankCardResult.bankCardNumber,
                bankCardResult.bankName,
                bankCardResult.bankCardType?.name)
        }

        // 营业执照
        @Suppress("UNREACHABLE_CODE")
        internal fun getBusinessLicenseResult(ocrResponseResult: OcrResponseResult): OcrResponseResultBean.WordResult{

            val json = JSONObject(ocrResponseResult.jsonRes)
            // org.json throws JSONException when words_result is absent, and this call sits
            // outside the try below.
            val wordsResult = json.getJSONObject("words_result")
            return try {
                // Each value is its label plus the extracted text; if the 法人 entry is missing, the
                // result is just "法人:".
                val registeredCapital =  "注册资本:" + getValue(wordsResult,"注册资本")           // 注册资本
                val socialCreditCode = "社会信用代码:" + getValue(wordsResult,"社会信用代码")     // 社会信用代码
                val companyName = "单位名称:" + getValue(wordsResult,"单位名称")              // 单位名称
                val legalPersonName = "法人:" + getValue(wordsResult,"法人")                     // 法人
                val certificateNumber = "证件编号:" + getValue(wordsResult,"证件编号")              // 证件编号
                val compositionForm = "组成形式:" + getValue(wordsResult,"组成形式")          // 组成形式
                val registrationDate = "成立日期:" + getValue(wordsResult,"成立日期")            // 成立日期
                val address = "地址:" + getValue(wordsResult,"地址")              // 地址
                val businessScope = "经营范围:" + getValue(wordsResult,"经营范围")        // 经营范围
                val companyType ="类型:" + getValue(wordsResult,"类型")                       // 类型
                val businessTerm = "有效期:" + getValue(wordsResult,"有效期")                 // 有效期
                OcrResponseResultBean.WordResult(registeredCapital,socialCreditCode,companyName,legalPersonName,certificateNumber,compositionForm,registrationDate,address,businessScope,companyType,businessTerm)
            }catch (e: JsonParseException){
                e.printStackTrace()
                null!!
            }
        }

        /**
         * Reads json[str].words as a string and falls back to an empty string, so callers never
         * receive null.
         */
        private fun getValue(json: JSONObject,str: String): String{
            return try {
                // A missing key makes getJSONObject throw, which the catch below turns into an
                // empty string.
                val js = json.getJSONObject(str)
                val ws = js?.getString("words")
                // The words text is returned only when StringUtil.isNull(ws) is false; otherwise
                // an empty string is returned.
                if (!StringUtil.isNull(ws)){
                    ws!!
                }else{
                    ""
                }
            }catch (e: Exception){
                e.printStackTrace()
                ""
            }
        }

    }

}
