/*
 * Reads and writes favorites in the Favorite table through one DBHelper. Callers get the single
 * instance from instance(ctx). They add rows with insetFavorite, find a URL's id with exist, list
 * rows newest first with getFavorites, and remove one by id with delete.
 */
package com.zalveno.fabricio.tvbrowser.services

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import com.zalveno.fabricio.tvbrowser.models.Favorite

class SqlData private constructor(val ctx: Context){

    private val helper = DBHelper(ctx)

    fun insetFavorite(title: String, url: String){
        val values = ContentValues()
        values.put(DataBaseContract.FavoriteEntry.TITLE, title)
        values.put(DataBaseContract.FavoriteEntry.URL,url)
        helper.writableDatabase.insert(DataBaseContract.FavoriteEntry.TABLE_NAME,null,values)
    }

    fun delete(id: Long){
        try {
            helper.writableDatabase.execSQL("Delete from ${DataBaseContract.FavoriteEntry.TABLE_NAME} where _id=$id")
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Returns the _id of the first row whose URL matches exactly, or 0 when none does;
     * AUTOINCREMENT ids start at 1, so 0 means absent.
     */
    fun  exist(url: String) : Long{
        val cursor = helper.readableDatabase.rawQuery("Select  _id FROM ${DataBaseContract.FavoriteEntry.TABLE_NAME} WHERE ${DataBaseContract.FavoriteEntry.URL} = ?", arrayOf(url))
        val id = if (cursor.moveToFirst()) cursor.getLong(0) else 0L
        cursor.close()
        return  id
    }

    fun getFavorites() : List<Favorite>{
        val links = mutableListOf<Favorite>()
        val cursor = helper.readableDatabase.rawQuery("SELECT * FROM ${DataBaseContract.FavoriteEntry.TABLE_NAME} ORDER BY _id DESC", null)
        while (cursor.moveToNext()) {
            links.add(favoriteFromCr(cursor))
        }
        cursor.close()
        return  links
    }

    private fun favoriteFromCr(cursor: Cursor) : Favorite{
        // Positions 0, 1, 2 follow the SQL_CREATE_TABLE column order: _id, Title, Url.
        val id = cursor.getLong(0)
        val title = cursor.getString(1)
        val url = cursor.getString(2)
        return  Favorite(id,title,url)
    }

    companion object {
        private var instance : SqlData? = null
         fun instance(ctx: Context): SqlData {
             synchronized(this) {
                 if (instance == null) Log.i("SQL Data","Data base created")
                 // Only the first context passed is kept; later calls return the existing instance
                 // whatever ctx they give.
                 instance = instance ?: SqlData(ctx)
                 return instance!!
             }
         }
    }
}
