/*
 * Serializable holders for an OCR response: the top level keeps words_result untyped as Any,
 * beside two nested records for words and named result fields.
 */
package com.zenrolin.profilepicture.bean

import java.io.Serializable

data  class OcrResponseResultBean (
	 val log_id : String?,
	 val words_result_num : String?,
	 val words_result : Any

	): Serializable {
	data class Words (
		var location: Any?,
		var words: String
	) : Serializable
	data class WordResult(
		var result_money: String?,
	    var result_code: String?,
		var result_name: String?,
		var result_person: String?,
		var result_bcode: String?,
		var result_inc: String?,
		var result_date: String?,
		var result_address: String?,
		var result_range: String?,
		var result_type: String?,
		var result_sigle_date: String?) : Serializable

}
