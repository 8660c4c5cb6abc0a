/*
 * Serializable data class with six mutable nullable strings: card side, risk type, image status,
 * sign date, expiry date and issuing authority; equality compares all six.
 */
package com.zenrolin.profilepicture.bean

import java.io.Serializable

data class IDCardResultBackBean(//国徽
                                var idCardSide: String?,
                                var riskType: String?,
                                var imageStatus: String?,
                                var signDate: String?,
                                var expiryDate: String?,
                                var issueAuthority: String?) : Serializable
