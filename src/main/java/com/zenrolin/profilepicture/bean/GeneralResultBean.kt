/*
 * Serializable data class holding one mutable list of strings in `words_result`.
 */
package com.zenrolin.profilepicture.bean

import java.io.Serializable

data class GeneralResultBean(var words_result: List<String>) : Serializable
