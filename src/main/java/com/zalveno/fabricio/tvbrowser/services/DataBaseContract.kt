/*
 * Names the Favorite table and its columns, and holds the SQL that DBHelper runs to create and
 * drop it.
 */
package com.zalveno.fabricio.tvbrowser.services

import android.provider.BaseColumns

object DataBaseContract {

    object FavoriteEntry : BaseColumns {
        const val TABLE_NAME = "Favorite"
        const val TITLE = "Title"
        const val URL = "Url"

        /**
         * SqlData reads columns by position 0, 1, 2, so keep _id, Title, Url in this order.
         */
        const val SQL_CREATE_TABLE = "CREATE TABLE $TABLE_NAME (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$TITLE TEXT," +
                "$URL TEXT)"

        /**
         * IF EXISTS stops the drop from failing when the table is absent.
         */
        val SQL_DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

    }

}
