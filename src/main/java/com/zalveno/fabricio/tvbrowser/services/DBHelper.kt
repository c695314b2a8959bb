/*
 * Opens the BrowserDataBase.db SQLite file at schema version 1, creating the Favorite table on
 * first use and recreating it on any upgrade.
 */
package com.zalveno.fabricio.tvbrowser.services

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper(context : Context) : SQLiteOpenHelper(context, "BrowserDataBase.db",null,1) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(DataBaseContract.FavoriteEntry.SQL_CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Dropping first means every stored favorite is lost on upgrade.
        db?.execSQL(DataBaseContract.FavoriteEntry.SQL_DELETE_TABLE)
        onCreate(db)
    }
}
