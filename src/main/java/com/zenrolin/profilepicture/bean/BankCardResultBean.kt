/*
 * Serializable value holder with nullable card number, bank name and card type strings.
 */
package com.zenrolin.profilepicture.bean

import java.io.Serializable

data class BankCardResultBean(val bankCardNumber: String?,
                              val bankName: String?,
                              val bankCardType: String?) : Serializable
