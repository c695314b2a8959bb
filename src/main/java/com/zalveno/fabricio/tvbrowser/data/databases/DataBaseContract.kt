/*
 * Table names, column names and DDL strings for the five tables that DBHelper creates. Every
 * content table has an idUser column pointing at a UserEntry _id. Favorite exposes its DDL as
 * SQL_CREATE_TABLE, while the others use CREATE_TABLE.
 */
package com.zalveno.fabricio.tvbrowser.data.databases

import android.provider.BaseColumns

object DataBaseContract {

    // Para mejorar identificar los nombres de las tablas usaremos de prefijo Table
    object TableFavorite : BaseColumns {
        const val TABLE_NAME = "Favorite"
        const val TITLE = "Title"
        const val URL = "Url"
        /**
         * idUser here has no NOT NULL or default, unlike the column added during the version 5
         * upgrade.
         */
        val SQL_CREATE_TABLE =
            "CREATE TABLE $TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$TITLE TEXT," +
                    "$URL TEXT, ${TableUser.ID_USER} INTEGER )"

        /**
         * IF EXISTS makes dropping a table that does not exist a no-op.
         */
        val SQL_DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    object TableTabs : BaseColumns {
        val TABLE_NAME = "TABS"
        val URL = "URL"
        val TITLE = "TITLE"
        val DATE_INSERT = "DATE_INSERT"
        /**
         * DATE_INSERT is declared NUMERIC, so SQLite stores numbers written to it as numeric
         * values.
         */
        val CREATE_TABLE = "CREATE TABLE $TABLE_NAME " +
                "(${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, $URL TEXT, $TITLE TEXT, $DATE_INSERT NUMERIC, ${TableUser.ID_USER} INTEGER  )"
        val SQL_DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    object TableHistory : BaseColumns {
        val TABLE_NAME = "History"
        val URL = "URL"
        val TITLE = "TITLE"
        val DATE_INSERT = "DATE_INSERT"
        val CREATE_TABLE = "CREATE TABLE $TABLE_NAME " +
                "(${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, $TITLE TEXT, $URL TEXT, $DATE_INSERT NUMERIC, ${TableUser.ID_USER} INTEGER  )"
        val SQL_DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    object TableSite : BaseColumns {
        const val TABLE_NAME = "SiteEntry"
        const val HOST = "HOST"
        /**
         * Each host row keeps these three settings as INTEGER columns.
         */
        const val DARK_MODE = "DARK_MODE"
        const val ADBLOCK = "ADBLOCK"
        const val BLOCK_REDIRECT = "BLOCK_REDIRECT"
        val CREATE_TABLE = "CREATE TABLE $TABLE_NAME " +
        "(${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT,$HOST TEXT,$DARK_MODE INTEGER,$ADBLOCK INTEGER,$BLOCK_REDIRECT INTEGER, ${TableUser.ID_USER} INTEGER )"


        val SQL_DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
    object TableUser : BaseColumns {
        const val TABLE_NAME = "UserEntry"
        const val NAME = "Name"
        const val PASSWORD = "Password"
        /**
         * SQLite has no real boolean type; BOOLEAN gets numeric affinity, so values are stored as
         * numbers.
         */
        const val IS_CHILDREN = "IsChildren"
        const val AUTOMATIC_ADB = "Automatic_adb"
        const val MOUSE = "Mouse"
        const val MOUSE_SIZE = "MouseSize"
        const val MOUSE_VELOCITY = "MouseVelocity"
        const val INITIAL_URL = "Initial_Url"
        const val TYPE_BROWSER = "Type_Browser"
        const val PHOTO = "Photo"

        /**
         * Declared in TableUser but not a column of UserEntry; it is the link column in the other
         * four tables.
         */
        val ID_USER = "idUser"
        /**
         * Used by onCreate only. The version 5 upgrade writes the same columns inline.
         */
        const val CREATE_TABLE = "CREATE TABLE $TABLE_NAME (${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$NAME TEXT, " +
                "$PASSWORD TEXT, " +
                "$IS_CHILDREN BOOLEAN, " +
                "$AUTOMATIC_ADB BOOLEAN, " +
                "$MOUSE INTEGER, " +
                "$MOUSE_SIZE INTEGER, " +
                "$MOUSE_VELOCITY INTEGER, " +
                "$INITIAL_URL TEXT, " +
                "$TYPE_BROWSER TEXT, " +
                "$PHOTO TEXT )"

        val SQL_DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

    }

}
