/*
 * Keeps the browser's user settings in the private SharedPreferences file "WEBBROWSER", giving
 * each read a default when the key was never written. Every write uses apply, so it reaches memory
 * at once and is saved to disk in the background. The current tab is stored under a key built from
 * currentUser, so calling setCurrentUser changes which saved tab currentTab returns.
 * needSendSdkToDay and launchOne both read a flag and then overwrite it, so each answers true only
 * once per day or once ever.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettingsUser (private val context: Context) {


    val mPreferences: SharedPreferences = context.getSharedPreferences(
        "WEBBROWSER", Context.MODE_PRIVATE)


    fun getBrowser(): String {
        // Falls back to "Google" when no engine has been stored.
        return mPreferences.getString("Browser", "Google")!!
    }


    fun isActiveDesktop(): Boolean {
        return mPreferences.getBoolean("AsDesktop", false)
    }
    fun saveAsDesktop (asDesktop: Boolean) {
        mPreferences.edit().putBoolean("AsDesktop", asDesktop).apply()
    }



    // True = Es Mouse
    fun isActiveMouse(): Boolean {
        return mPreferences.getBoolean("Mouse", false)
    }
    fun saveActiveMouse (activeMouse: Boolean) {
        mPreferences.edit().putBoolean("Mouse", activeMouse).apply()
    }

    fun saveCurrentTab(id: Long){
        // The key carries the user id, e.g. "CurrentTab1" for the default user 1.
        mPreferences.edit().putLong("CurrentTab$currentUser", id)
            .apply()
    }
    val currentTab: Long get() {
        // Kept per user; 0 when no tab was ever saved for the current user.
        return mPreferences.getLong("CurrentTab$currentUser", 0)
    }


    fun saveCursor(numberCursor: Int){
        mPreferences.edit().putInt("MouseCursor", numberCursor)
            .apply()
    }
    val mouse: Int get() {
        return mPreferences.getInt("MouseCursor", 0)
    }

    fun saveMouseSizePx(sizeMouse: Int){
        mPreferences.edit().putInt("CursorSize", sizeMouse)
            .apply()

    }

    /**
     * The 30dp default is converted to pixels for this screen, so a density of 2.0 gives 60.
     */
    val mouseSizePx: Int get() {
        return mPreferences.getInt("CursorSize",
            getAsPixel(30)
        )
    }

    fun saveCursorVelocity(velocity: Int){
        mPreferences.edit().putInt("CursorVelocity", velocity)
            .apply()
    }
    val mouseVelocity: Int get() {
        return mPreferences.getInt("CursorVelocity",5)
    }


    fun savePassword(password: String?){
        mPreferences.edit().putString("savePassword", password)
            .apply()
    }
    val password: String? get() {
        return mPreferences.getString("savePassword", null)
    }


    /**
     * Conversions truncate toward zero rather than round.
     */
    private fun getAsPixel(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp.toFloat() * density).toInt()
    }

    private fun getAsDp(px: Int): Int {
        val density = context.resources.displayMetrics.density
        return (px.toFloat() / density).toInt()
    }


    fun needSendSdkToDay(): Boolean {

        val dateFormat = "dd/MM/yyyy"
        val formato = SimpleDateFormat(dateFormat, Locale.getDefault())

        val date = formato.format(Date())
        // The "empty" default never equals a formatted date, so the first call ever returns true.
        val oldDate = mPreferences.getString("last_date","empty")

        // Compares day strings in the device locale; a second call on the same day returns false.
        return if (date == oldDate) {
            false
        } else {
            mPreferences.edit()
                .putString("last_date", date)
                .apply()
            true
        }

    }


    /**
     * Returns true on the first call only, since the flag is cleared right after reading.
     */
    fun launchOne(): Boolean {
        val isFirstLaunch = mPreferences.getBoolean("last_date_launch",true)

        mPreferences.edit()
            .putBoolean("last_date_launch", false)
            .apply()

        return isFirstLaunch
    }

    val currentUser: Int get() {

        return mPreferences.getInt("idUser", 1)
    }
    fun setCurrentUser(idUser: Long){
        // Only the low 32 bits of idUser survive the toInt conversion.
        mPreferences.edit().putInt("idUser", idUser.toInt()).apply()

    }


}
