package com.zenrolin.profilepicture.entity.db

import org.litepal.crud.LitePalSupport

/**
 * One file-library record. id is 0 until the first save; type is the recognition index the record
 * was made with, imgPath the picture (or PDF / Excel file) and words the recognised text.
 */
class IdentifyLibInfo : LitePalSupport() {
    var id: Int = 0
    var imgPath: String? = null
    var type: Int = 0
    var words: String? = null
    var createTime: String? = null
}
