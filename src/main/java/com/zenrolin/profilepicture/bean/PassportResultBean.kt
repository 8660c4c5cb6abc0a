/*
 * Holds a passport OCR response parsed with Gson; each WordResult field takes its JSON key from
 * the Chinese label in @SerializedName, while mRZCode1 and mRZCode2 are matched by property name.
 * Being Serializable, it can be passed in an Intent extra.
 */
package com.zenrolin.profilepicture.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PassportResultBean(
	val log_id: String?,
	val words_result_num: String?,
	val words_result: WordResult
) : Serializable {
	data class WordResult(
		@SerializedName("国家码")
		val guojia: ItemBean?,
		@SerializedName("护照签发地点")
		val qianfadi: ItemBean?,
		val mRZCode2: ItemBean?,
		@SerializedName("有效期至")
		val youxiaoqi: ItemBean?,
		@SerializedName("签发机关")
		val qianfajiguan: ItemBean?,
		val mRZCode1: ItemBean?,
		@SerializedName("护照号码")
		val huzhaohaoma: ItemBean?,
		@SerializedName("签发日期")
		val qianfaTime: ItemBean?,
		@SerializedName("出生地点")
		val chushengdidian: ItemBean?,
		@SerializedName("姓名")
		val name: ItemBean?,
		@SerializedName("姓名拼音")
		val namePingyin: ItemBean?,
		@SerializedName("国籍")
		val guoji: ItemBean?,
		@SerializedName("生日")
		val birthday: ItemBean?,
		@SerializedName("性别")
		val sex: ItemBean?
	):Serializable

	/**
	 * Wraps one recognized value; words stays null when the key is absent.
	 */
	class ItemBean:Serializable{
		var words: String? = null
	}
}
