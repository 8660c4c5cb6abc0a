/*
 * Holds the text fields of an ID card OCR result in a serializable data class whose mutable
 * properties are filled in place by info.
 */
package com.zenrolin.profilepicture.bean

import com.baidu.ocr.sdk.model.IDCardResult
import java.io.Serializable

data class IDCardResultBean(
    var direction: Int?,
    var wordsResultNumber: Int,
    var address: String?,
    var idNumber: String?,
    var birthday: String?,
    var name: String?,
    var gender: String?,
    var ethnic: String?,
    var idCardSide: String?,
) : Serializable {
    /**
     * Overwrites every property from the given result, storing null where a field is absent, and
     * returns this same instance so it can be filled and used in one expression.
     */
    internal fun info(iDCardResult: IDCardResult): IDCardResultBean {
        direction = iDCardResult.direction
        wordsResultNumber = iDCardResult.wordsResultNumber
        address = iDCardResult.address?.words
        idNumber = iDCardResult.idNumber?.words
        birthday = iDCardResult.birthday?.words
        name = iDCardResult.name?.words
        gender = iDCardResult.gender?.words
        ethnic = iDCardResult.ethnic?.words
        idCardSide = iDCardResult.idCardSide
        return this
    }

}
