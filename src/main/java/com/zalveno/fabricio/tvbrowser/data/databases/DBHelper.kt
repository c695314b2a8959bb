/*
 * SQLite helper for the browser database at schema version 5. A fresh install creates all five
 * tables from DataBaseContract and seeds one default user row. Upgrades run cumulative steps that
 * create tables missing from older schemas. The version 5 step then creates the user table,
 * inserts a default user taken from SettingsUser when a context exists, and adds an idUser column
 * with default 1 to tables that existed before. Because the user row is the first in a new
 * AUTOINCREMENT table it gets _id 1, so every existing row is tied to that user.
 */
package com.zalveno.fabricio.tvbrowser.data.databases

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import com.zalveno.fabricio.tvbrowser.service.SettingsUser

class DBHelper(private val context: Context?) : SQLiteOpenHelper(context, "BrowserDataBase.db", null, 5) {


    /**
     * All statements use safe calls, so a null db skips everything. The tables built here already
     * carry the idUser column, nullable and without a default.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(DataBaseContract.TableFavorite.SQL_CREATE_TABLE)
        db?.execSQL(DataBaseContract.TableTabs.CREATE_TABLE)
        db?.execSQL(DataBaseContract.TableHistory.CREATE_TABLE)
        db?.execSQL(DataBaseContract.TableSite.CREATE_TABLE)
        db?.execSQL(DataBaseContract.TableUser.CREATE_TABLE)
        val values = ContentValues().apply {
            put(DataBaseContract.TableUser.NAME, "default")
            put(DataBaseContract.TableUser.MOUSE, 0)
            put(DataBaseContract.TableUser.MOUSE_SIZE, 30)
            put(DataBaseContract.TableUser.MOUSE_VELOCITY, 5)
            put(DataBaseContract.TableUser.INITIAL_URL, "https://google.es")
            put(DataBaseContract.TableUser.TYPE_BROWSER, "Google")
        }
        db?.insert(DataBaseContract.TableUser.TABLE_NAME, null, values)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The branches are cumulative and run in order. For example, oldVersion 3 creates
        // SiteEntry, already with idUser, and then applies the version 5 step, which adds idUser
        // only to the tables that an older version created.
        if (oldVersion < 2 && db != null) {
            db.execSQL(DataBaseContract.TableTabs.CREATE_TABLE)
        }
        if (oldVersion < 3 && db != null) {
            db.execSQL(DataBaseContract.TableHistory.CREATE_TABLE)
        }
        if (oldVersion < 4 && db != null) {
            db.execSQL(DataBaseContract.TableSite.CREATE_TABLE)
        }
        if (oldVersion < 5) {

            // This column list matches TableUser.CREATE_TABLE; a change to one is not picked up by
            // the other.
            db?.execSQL("CREATE TABLE ${DataBaseContract.TableUser.TABLE_NAME} (${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "${DataBaseContract.TableUser.NAME} TEXT, " +
                    "${DataBaseContract.TableUser.PASSWORD} TEXT, " +
                    "${DataBaseContract.TableUser.IS_CHILDREN} BOOLEAN, " +
                    "${DataBaseContract.TableUser.AUTOMATIC_ADB} BOOLEAN, " +
                    "${DataBaseContract.TableUser.MOUSE} INTEGER, " +
                    "${DataBaseContract.TableUser.MOUSE_SIZE} INTEGER, " +
                    "${DataBaseContract.TableUser.MOUSE_VELOCITY} INTEGER, " +
                    "${DataBaseContract.TableUser.INITIAL_URL} TEXT, " +
                    "${DataBaseContract.TableUser.TYPE_BROWSER} TEXT, " +
                    "${DataBaseContract.TableUser.PHOTO} TEXT )")
            // With a context, the password, mouse, size, velocity and browser are copied from
            // SettingsUser into the new row. Without one, the row gets zeros, a null password and
            // an empty browser type.
            context?.let {
                val settingUser = SettingsUser(it)
                val values = ContentValues().apply {
                    put(DataBaseContract.TableUser.NAME, "default")
                    put(DataBaseContract.TableUser.PASSWORD, settingUser.password)
                    put(DataBaseContract.TableUser.MOUSE, settingUser.mouse)
                    put(DataBaseContract.TableUser.MOUSE_SIZE, settingUser.mouseSizePx)
                    put(DataBaseContract.TableUser.MOUSE_VELOCITY, settingUser.mouseVelocity)
                    put(DataBaseContract.TableUser.INITIAL_URL, "https://google.es")
                    put(DataBaseContract.TableUser.TYPE_BROWSER, settingUser.getBrowser())
                }
                db?.insert(DataBaseContract.TableUser.TABLE_NAME, null, values)


            }?: kotlin.run {
                val values = ContentValues().apply {
                    put(DataBaseContract.TableUser.NAME, "default")
                    putNull(DataBaseContract.TableUser.PASSWORD)
                    put(DataBaseContract.TableUser.MOUSE, 0)
                    put(DataBaseContract.TableUser.MOUSE_SIZE, 0)
                    put(DataBaseContract.TableUser.MOUSE_VELOCITY, 0)
                    put(DataBaseContract.TableUser.INITIAL_URL, "https://google.es")
                    put(DataBaseContract.TableUser.TYPE_BROWSER, "")
                }
                db?.insert(DataBaseContract.TableUser.TABLE_NAME, null, values)
            }
            //Agrego la relacion con tabla user
            if (oldVersion >= 2) db?.execSQL("ALTER TABLE ${DataBaseContract.TableTabs.TABLE_NAME} " +
                    "ADD COLUMN ${DataBaseContract.TableUser.ID_USER} INTEGER NOT NULL DEFAULT 1")

            if (oldVersion >= 3) db?.execSQL("ALTER TABLE ${DataBaseContract.TableHistory.TABLE_NAME} " +
                    "ADD COLUMN ${DataBaseContract.TableUser.ID_USER} INTEGER NOT NULL DEFAULT 1")

            if (oldVersion >= 4) db?.execSQL("ALTER TABLE ${DataBaseContract.TableSite.TABLE_NAME} " +
                    "ADD COLUMN ${DataBaseContract.TableUser.ID_USER} INTEGER NOT NULL DEFAULT 1")

            // Favorite is never created in onUpgrade, so it is expected to exist in every older
            // version and is altered unconditionally.
            db?.execSQL("ALTER TABLE ${DataBaseContract.TableFavorite.TABLE_NAME} " +
                    "ADD COLUMN ${DataBaseContract.TableUser.ID_USER} INTEGER NOT NULL DEFAULT 1")


        }
    }
}
