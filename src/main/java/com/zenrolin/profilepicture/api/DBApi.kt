/*
 * Reads and writes IdentifyLibInfo rows through LitePal's static API. The methods are @JvmStatic
 * so Java callers can reach them without going through the companion. Both update and insert end
 * in info.save(), and selectTypeWords filters the list that selectAll returns.
 */
package com.zenrolin.profilepicture.api

import android.content.Context
import com.zenrolin.profilepicture.entity.db.IdentifyLibInfo
import org.litepal.LitePal

class DBApi {

    companion object {
        /**
         * 查询所有
         */
        @JvmStatic
        fun selectAll(context: Context): MutableList<IdentifyLibInfo> {
            // Loads the whole table into memory. For example, if rows of type 1 were saved with
            // words "a" and then "b", selectTypeWords(ctx, 1) returns "b", because it takes the
            // last match in the returned list.
            return LitePal.findAll(IdentifyLibInfo::class.java)
        }
        /**
         * 更新 一条
         */
        @JvmStatic
        fun update(context: Context, info: IdentifyLibInfo) {
            // Makes the same call as insert, info.save().
            insert(context, info)
        }

        /**
         * 该类型最近一次保存的文字, 没有时为空
         */
        @JvmStatic
        fun selectTypeWords(context: Context, type: Int): String =
            selectAll(context).lastOrNull { it.type == type }?.words ?: ""

        @JvmStatic
        fun delete(context: Context, info: IdentifyLibInfo) {
            // Deletes by primary key after converting the model's Int id to Long.
            LitePal.delete(IdentifyLibInfo::class.java, info.id.toLong())
        }
        /**
         * 添加一条
         */
        @JvmStatic
        fun insert(context: Context, info: IdentifyLibInfo) {
            info.save()
        }


    }
}
