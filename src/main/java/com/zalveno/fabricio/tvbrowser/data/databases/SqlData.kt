/*
 * Stores the browser's per-user data in one SQLite database: site options, favorites, history,
 * open tabs and the user profiles themselves. Each read builds a query, walks a Cursor into model
 * objects and closes the cursor before returning. Each write fills ContentValues or runs a raw
 * statement on the writable handle opened when the object is constructed. Most reads and inserts
 * are scoped by the user id column, so callers pass the active user's id, while updates and
 * deletes of favorites, tabs and users match on row _id. The favorite and history deletes catch
 * failures and report them through LiveDataBrowser.LOGGER_EXCEPTION instead of throwing.
 */
package com.zalveno.fabricio.tvbrowser.data.databases

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.zalveno.fabricio.tvbrowser.data.models.Favorite
import com.zalveno.fabricio.tvbrowser.data.models.Historic
import com.zalveno.fabricio.tvbrowser.data.models.SiteOptions
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.utils.Event

class SqlData(private val ctx: Context) {
    private val helperDB: DBHelper = DBHelper(ctx)
    /**
     * Opened once at construction and shared by every write and several reads; other reads go
     * through helperDB.readableDatabase instead.
     */
    private val db: SQLiteDatabase = helperDB.writableDatabase

    fun select(idUser: Int, mhost: String?): SiteOptions {
        val host = mhost ?: ""
        // Defaults returned when no row matches are _id 0, dark mode off, ad blocking on and
        // redirect blocking off. An _id of 0 later makes upsert insert rather than update.
        var site: SiteOptions = SiteOptions(0L, host, false, true, false, idUser)
        val cursor: Cursor = helperDB.readableDatabase
            .rawQuery(
                "SELECT * FROM SiteEntry"
                        + " WHERE HOST = ? AND " + DataBaseContract.TableUser.ID_USER + " = " + idUser,
                arrayOf(host)
            )
        // Columns are read by position, so this assumes SiteEntry keeps the order _id, HOST,
        // DARK_MODE, ADBLOCK, BLOCK_REDIRECT, user id. If several rows match, the last one read
        // wins, and only a stored 1 counts as true.
        while (cursor.moveToNext()) {
            site._id = cursor.getLong(0)
            site.host = cursor.getString(1)
            site.darkMode = cursor.getInt(2) == 1
            site.adbBlock = cursor.getInt(3) == 1
            site.blockRedirect = cursor.getInt(4) == 1
            site.idUser = cursor.getInt(5)
        }
        cursor.close()
        return site
    }


    fun upsert(site: SiteOptions) {
        // A positive _id means the options came from a stored row through select, so that row is
        // updated. The update matches on HOST and user id, not on _id, and it leaves the user id
        // column unchanged.
        if (site._id > 0) {
            val updateValues = ContentValues()
            updateValues.put("HOST", site.host)
            // SQLite stores these booleans as 1 or 0, which is the value select compares against.
            updateValues.put("DARK_MODE", site.darkMode)
            updateValues.put("ADBLOCK", site.adbBlock)
            updateValues.put("BLOCK_REDIRECT", site.blockRedirect)
            db.update(
                "SiteEntry",
                updateValues,
                "HOST = ? AND " + DataBaseContract.TableUser.ID_USER + " = ?",
                arrayOf(site.host, site.idUser.toString())
            )
        } else {
            val insertValues = ContentValues()
            insertValues.put("HOST", site.host)
            insertValues.put("DARK_MODE", site.darkMode)
            insertValues.put("ADBLOCK", site.adbBlock)
            insertValues.put("BLOCK_REDIRECT", site.blockRedirect)
            insertValues.put(DataBaseContract.TableUser.ID_USER, site.idUser)
            // The row id returned by insert is discarded, so the passed SiteOptions keeps _id 0.
            // Passing the same object to upsert again inserts another row unless it is first
            // reloaded through select.
            db.insert("SiteEntry", null, insertValues)
        }
    }


    fun insetFavorite(idUser: Int, title: String, url: String) {
        // An empty url stores nothing; the title is not checked.
        if (url.isEmpty()) return
        val values = ContentValues()
        values.put("Title", title)
        values.put("Url", url)
        values.put(DataBaseContract.TableUser.ID_USER, idUser)
        db.insert("Favorite", null, values)
    }

    fun updateFavorite(id: Int, title: String) {
        val values = ContentValues()
        values.put("Title", title)
        // Only the title changes; the url and the owning user stay as they were.
        db.update("Favorite", values, "_id = ?", arrayOf(id.toString()))
    }

    fun delete(id: Long) {
        try {
            // Any SQL error is posted as an Event to LiveDataBrowser.LOGGER_EXCEPTION and printed,
            // never rethrown, so the caller cannot tell whether the row was removed.
            db.execSQL("Delete from Favorite where _id=$id")
        } catch (ex: Exception) {
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(ex))
            ex.printStackTrace()
        }
    }


    /**
     * Returns the _id of the first favorite with exactly this url for the user, or 0 when the url
     * is empty or no row matches. A nonzero result is an id that delete and updateFavorite accept.
     */
    fun exist(idUser: Int, url: String): Long {
        var id: Long = 0
        if (url.isEmpty()) return id
        val rawQuery =
            ("Select  " + "_id" + " FROM " + "Favorite" + " WHERE Url = ?"
                    + " AND " + DataBaseContract.TableUser.ID_USER) + " = " + idUser
        val cursor: Cursor = helperDB.readableDatabase.rawQuery(rawQuery, arrayOf(url))
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0)
        }
        cursor.close()
        return id
    }


    fun getFavorites(idUser: Int): List<Favorite> {
        val favorites = ArrayList<Favorite>()
        // Sorted by highest _id first, so the most recently added favorites come first as long as
        // ids grow with each insert.
        val rawQuery = "SELECT * FROM Favorite WHERE " + DataBaseContract.TableUser.ID_USER +
                " = " + idUser + " ORDER BY _id DESC"
        val cursor = helperDB.readableDatabase.rawQuery(rawQuery, null)
        while (cursor.moveToNext()) {
            favorites.add(favoriteFromCr(cursor))
        }
        cursor.close()
        return favorites
    }


    /// historic

    fun insertHistory(title: String, url: String, idUser: Int) {
        if (url.isEmpty()) return
        // Blank pages are dropped by substring match, so any url that contains about:blank is
        // skipped, not just that exact value.
        if (url.contains("about:blank")) return
        val values = ContentValues()
        values.put(DataBaseContract.TableHistory.TITLE, title)
        values.put(DataBaseContract.TableHistory.URL, url)
        // Stores the insert time in epoch milliseconds; getHistoric sorts on this column, newest
        // first.
        values.put(DataBaseContract.TableHistory.DATE_INSERT, System.currentTimeMillis())
        values.put(DataBaseContract.TableUser.ID_USER, idUser)

        db.insert(DataBaseContract.TableHistory.TABLE_NAME, null, values)
    }

    fun getHistoric(userId: Int): List<Historic> {
        val listHistoric = ArrayList<Historic>()
        val rawQuery =
            "SELECT * FROM ${DataBaseContract.TableHistory.TABLE_NAME} WHERE ${DataBaseContract.TableUser.ID_USER}=$userId" +
                    " ORDER BY ${DataBaseContract.TableHistory.DATE_INSERT} DESC"
        val cursor = helperDB.readableDatabase.rawQuery(rawQuery, null)
        while (cursor.moveToNext()) {
            listHistoric.add(historicFromCr(cursor))
        }
        cursor.close()
        return listHistoric
    }

    fun deleteHistoric(id: Long) {
        try {
            db.execSQL("Delete from ${DataBaseContract.TableHistory.TABLE_NAME} where _id=$id")
        } catch (ex: Exception) {
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(ex))
            ex.printStackTrace()
        }
    }

    fun deleteAllHistoric(userId: Int) {
        try {
            // Removes every history row of the given user and leaves other users' rows in place.
            // Errors are reported the same way as in deleteHistoric.
            db.execSQL("Delete from ${DataBaseContract.TableHistory.TABLE_NAME} WHERE _id>0 AND ${DataBaseContract.TableUser.ID_USER}=$userId")
        } catch (ex: Exception) {
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(ex))
            ex.printStackTrace()
        }
    }


    /// tabs
    fun saveTab(url: String, title: String, time: Long, idUser: Int): Long {
        Log.i("Save", "Tab $url")
        val values = ContentValues()
        values.put(DataBaseContract.TableTabs.URL, url)
        values.put(DataBaseContract.TableTabs.DATE_INSERT, time)
        values.put(DataBaseContract.TableTabs.TITLE, title)
        values.put(DataBaseContract.TableUser.ID_USER, idUser)
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails. That id is what updateTab,
        // getTab and deleteTab later match on.
        return db.insert(DataBaseContract.TableTabs.TABLE_NAME, null, values)
    }

    fun updateTab(id: Long, url: String, title: String, time: Long) {
        val values = ContentValues()
        values.put(DataBaseContract.TableTabs.URL, url)
        values.put(DataBaseContract.TableTabs.DATE_INSERT, time)
        values.put(DataBaseContract.TableTabs.TITLE, title)
        // Matches by _id only; the owning user is never changed.
        db.update(DataBaseContract.TableTabs.TABLE_NAME, values, "_id = ?", arrayOf(id.toString()))
    }

    fun getTabs(idUser: Int): List<Tab> {
        val tabs = ArrayList<Tab>()
        // There is no ORDER BY, so tabs come back in the table's natural order. Columns are looked
        // up by name, so their position does not matter.
        val cursor = db.rawQuery(
            "Select * from ${DataBaseContract.TableTabs.TABLE_NAME} WHERE idUser = $idUser",
            null,
            null
        )
        if (cursor.moveToFirst()) {
            do {
                tabs.add(
                    Tab(
                        cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex(DataBaseContract.TableTabs.URL)),
                        cursor.getString(cursor.getColumnIndex(DataBaseContract.TableTabs.TITLE)),
                        cursor.getLong(cursor.getColumnIndex(DataBaseContract.TableTabs.DATE_INSERT)),
                        idUser = cursor.getInt(cursor.getColumnIndex(DataBaseContract.TableUser.ID_USER))
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return tabs
    }

    fun getNumTabs(): Int {
        // Counts the tabs of all users together, with no user filter. The starting value 1 is
        // returned only if the cursor has no first row.
        val cursor = db.rawQuery("Select count('_id') from ${DataBaseContract.TableTabs.TABLE_NAME}", null, null)
        var num = 1
        if (cursor.moveToFirst()) {
            num = cursor.getInt(0)
        }
        cursor.close()
        return num
    }

    fun deleteTab(tab: Tab) {
        db.delete(DataBaseContract.TableTabs.TABLE_NAME, "_id = ?", arrayOf(tab.id.toString()))
    }

    /**
     * Reads by position (id, title, url), so this relies on the Favorite table keeping those as
     * its first three columns.
     */
    private fun favoriteFromCr(cursor: Cursor): Favorite {
        val id = cursor.getLong(0)
        val title = cursor.getString(1)
        val url = cursor.getString(2)
        return Favorite(id, title, url)
    }

    /**
     * Reads by position (id, title, url, insert time), so this relies on the history table keeping
     * those first four columns in that order. The user id column is not read.
     */
    private fun historicFromCr(cursor: Cursor): Historic {
        val id = cursor.getLong(0)
        val title = cursor.getString(1)
        val url = cursor.getString(2)
        val dateInsert = cursor.getLong(3)
        return Historic(id, title, url, dateInsert)
    }

    fun getTab(tabId: Long): Tab {
        // This fallback is returned when no row has this id: id 0, the current time, an empty url
        // and title, and user 1. A result with id 0 therefore signals a miss.
        var tab =
            Tab(id = 0L, time = System.currentTimeMillis(), url = "", title = "", idUser = 1)
        var cursor = db.rawQuery(
            "Select * from  ${DataBaseContract.TableTabs.TABLE_NAME} WHERE _id= $tabId", null, null
        )
        if (cursor.moveToFirst()) {
            do {
                tab = Tab(
                    id = cursor.getLong(cursor.getColumnIndex("_id")),
                    url = cursor.getString(cursor.getColumnIndex(DataBaseContract.TableTabs.URL)),
                    title = cursor.getString(cursor.getColumnIndex(DataBaseContract.TableTabs.TITLE)),
                    time = cursor.getLong(cursor.getColumnIndex(DataBaseContract.TableTabs.DATE_INSERT)),
                    idUser = cursor.getInt(cursor.getColumnIndex(DataBaseContract.TableUser.ID_USER))
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return tab
    }


    // Users
    fun getUsers(): List<User> {
        val users = ArrayList<User>()
        val cursor = db.rawQuery(
            "Select * from  UserEntry", null, null
        )
        if (cursor.moveToFirst()) {
            do {
                users.add(getUserFromCursor(cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()
        // Appends one placeholder User with id 0 and an empty name when fewer than four profiles
        // are stored. For example, 2 stored users give a list of 3, and 4 or more give no
        // placeholder.
        if (users.size < 4) {
            users.add(User(0, null, "", null, isChildren = false))
        }
        return users
    }

    /**
     * Looks columns up by name, so UserEntry's column order does not matter. IsChildren and
     * Automatic_adb count as true only when stored as 1.
     */
    private fun getUserFromCursor(cursor: Cursor): User {
        return User(
            id = cursor.getLong(cursor.getColumnIndex("_id")),
            name = cursor.getString(cursor.getColumnIndex("Name")),
            photo = cursor.getString(cursor.getColumnIndex("Photo")),
            password = cursor.getString(cursor.getColumnIndex("Password")),
            mouse = cursor.getInt(cursor.getColumnIndex("Mouse")),
            mouseVelocity = cursor.getInt(cursor.getColumnIndex("MouseVelocity")),
            mouseSize = cursor.getInt(cursor.getColumnIndex("MouseSize")),
            initialUrl = cursor.getString(cursor.getColumnIndex("Initial_Url")),
            typeBrowser = cursor.getString(cursor.getColumnIndex("Type_Browser")),
            isChildren = cursor.getInt(cursor.getColumnIndex("IsChildren")) == 1,
            automaticAdb = cursor.getInt(cursor.getColumnIndex("Automatic_adb")) == 1
        )
    }

    /**
     * Returns the new _id, or -1 on failure; user.id is not written, so the database assigns the
     * id.
     */
    fun addUser(user: User): Long {
        val values = ContentValues()
        values.put("Photo", user.photo)
        values.put("Name", user.name)
        values.put("Password", user.password)
        values.put("IsChildren", user.isChildren)
        values.put("Automatic_adb", user.automaticAdb)
        values.put("Mouse", user.mouse)
        values.put("MouseSize", user.mouseSize)
        values.put("MouseVelocity", user.mouseVelocity)
        values.put("Initial_Url", user.initialUrl)
        values.put("Type_Browser", user.typeBrowser)
        return db.insert("UserEntry", null, values)
    }

    fun updateUser(user: User) {
        val values = ContentValues()
        values.put("Photo", user.photo)
        values.put("Name", user.name)
        values.put("Password", user.password)
        values.put("IsChildren", user.isChildren)
        values.put("Automatic_adb", user.automaticAdb)
        values.put("Mouse", user.mouse)
        values.put("MouseSize", user.mouseSize)
        values.put("MouseVelocity", user.mouseVelocity)
        values.put("Initial_Url", user.initialUrl)
        values.put("Type_Browser", user.typeBrowser)
        // Matches by user.id and overwrites every listed column, including Password, even when the
        // new value is null.
        db.update("UserEntry", values, "_id = ?", arrayOf(user.id.toString()))
    }

    fun getUser(idUser: Int): User? {
        var user: User? = null
        val cursor =
            db.rawQuery(
                "Select * from  UserEntry WHERE _id = $idUser",
                null,
                null
            )
        // The result stays null when no row has this id.
        if (cursor.moveToFirst()) {
            user = getUserFromCursor(cursor)
        }
        cursor.close()
        return user
    }

    fun deleteUser(id: Long) {
        // Removes only the UserEntry row. Unlike the favorite and history deletes, an SQL error
        // here propagates to the caller.
        db.execSQL("Delete from UserEntry where _id=$id")
    }
}
