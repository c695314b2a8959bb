/*
 * Acts as the app's Application object: it builds the shared services once and exposes thin
 * wrappers over the database, user settings, search engine and tab manager. All lateinit fields
 * are assigned in onCreate, so any wrapper used before it runs throws
 * UninitializedPropertyAccessException. It also reads a URL or query from incoming intents and
 * checks that the WebView package is installed. As its own activity lifecycle listener, it counts
 * started activities and shows the PIN dialog when the first activity starts after all of them had
 * stopped.
 */
package com.zalveno.fabricio.tvbrowser.commons

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.data.databases.SqlData
import com.zalveno.fabricio.tvbrowser.data.models.Favorite
import com.zalveno.fabricio.tvbrowser.data.models.Historic
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.providers.IServiceAdb
import com.zalveno.fabricio.tvbrowser.providers.ServiceAdmob
import com.zalveno.fabricio.tvbrowser.service.MotorSearch
import com.zalveno.fabricio.tvbrowser.service.SettingsUser
import com.zalveno.fabricio.tvbrowser.service.TabsManager
import com.zalveno.fabricio.tvbrowser.ui.StorageManager
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogPin
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.utils.Event
import kotlin.system.exitProcess

class BrowserBussines : Application(), Application.ActivityLifecycleCallbacks {
    lateinit var dataBase: SqlData
    lateinit var serviceAdb: IServiceAdb
    lateinit var settings: SettingsUser
    lateinit var motorSearch: MotorSearch
    lateinit var storage: StorageManager
    lateinit var tabsManager: TabsManager

    /**
     * Number of activities started but not yet stopped; zero means no activity is visible.
     */
    private var nActivities: Int = 0
    /**
     * True at launch and again after the count drops to zero; cleared once the PIN check has run.
     */
    private var needShowPassword: Boolean = true
    /**
     * Stops a second PIN dialog from opening on top of one still open; the dialog's dismiss
     * listener clears it.
     */
    private var isDialogShowing: Boolean = false

    /**
     * Registered at construction, before onCreate, so no activity start is missed.
     */
    init {
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Settings are created before motorSearch, which takes the saved browser, and before
     * tabsManager, which receives dataBase, settings and storage.
     */
    override fun onCreate() {
        super.onCreate()
        AppLogic.vAnalytics = VAnalytics.getInstance(this)
        serviceAdb = ServiceAdmob.getInstance(this)
        settings = SettingsUser(this)
        dataBase = SqlData(this)
        motorSearch = MotorSearch(settings.getBrowser())
        storage = StorageManager(this)
        tabsManager = TabsManager(this, dataBase, settings, storage)
    }

    fun getAsUrl(query: String): String {
        return motorSearch.getAsUrl(query)
    }

    /**
     * Saves the choice and updates the live engine, so the next getAsUrl uses it and it is
     * restored on the next launch.
     */
    fun setBrowser(browser: String) {
        settings.saveBrowser(browser)
        motorSearch.setBrowser(browser)
    }

    /**
     * Returns "" when the intent matches none of the three cases, and may return null if
     * dataString or EXTRA_TEXT is absent. For example, ACTION_SEND with type "text/plain" and
     * EXTRA_TEXT "foo" returns "foo".
     */
    fun getUrlFromIntent(intent : Intent):String? {
        var text: String? = ""
        if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
            Log.i("Action", "Intent.ACTION_VIEW")
            text = intent.dataString
        } else if (Intent.ACTION_SEND == intent.action && "text/plain" == intent.type) {
            Log.i("Action", "Intent.ACTION_SEND")
            text = intent.getStringExtra(Intent.EXTRA_TEXT)
        } else if ("android.intent.action.WEB_SEARCH" == intent.action && intent.getStringExtra(
                SearchManager.QUERY
            ) != null
        ) {
            Log.i("Action", "ACTION_WEB_SEARCH")
            text = intent.getStringExtra(SearchManager.QUERY)
        }
        return text
    }

    val iconBrowser: Int
        get() = motorSearch.getIconBrowser()

    fun webViewIsInstaled(): Boolean
    {
        // Only the package's presence matters; the versionName read is discarded, and
        // NameNotFoundException means false.
        try {
            return if (packageManager != null) {
                val info = packageManager.getPackageInfo("com.google.android.webview", PackageManager.GET_ACTIVITIES)
                info.versionName
                true
            } else
                false
        }
        catch (e : PackageManager.NameNotFoundException){
            return false
        }
    }

    /**
     * The dialog cannot be cancelled, and both buttons end the process: accept opens the store
     * page and exits with 1, cancel exits with 0.
     */
    fun dialogNeedWebView(context: Context)
    {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.title_no_webview))
        builder.setMessage(getString(R.string.message_webview_notfound))
        builder.setPositiveButton(getString(R.string.btn_accept)) { dialogInterface, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
            // NEW_TASK lets startActivity work when the given context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            dialogInterface.dismiss()
            exitProcess(1)
        }
        builder.setNeutralButton(getString(R.string.btn_cancel)) { dialogInterface, _ ->
            dialogInterface.dismiss()
            exitProcess(0)
        }
        builder.show()
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    // Asks for the PIN when the app comes back to the foreground
    override fun onActivityStarted(activity: Activity) {
        // At launch, the count is 0 and the flag is true, so the dialog shows if a password is
        // saved. Moving between activities starts the new one before the old one stops (count
        // 1→2→1), so no prompt appears. The flag is cleared even when no password exists.
        if (nActivities == 0 && needShowPassword && !isDialogShowing) {
            settings.getPassword()?.let {
                val dialogPin = DialogPin(activity, it)
                dialogPin.setDismissListener { isDialogShowing = false }
                dialogPin.show()
                isDialogShowing = true
            }
            needShowPassword = false
        }
        nActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        // Reaching zero re-arms the PIN check for the next return to the foreground.
        nActivities--
        if (nActivities == 0) needShowPassword = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    fun getHistoryc(): MutableList<Historic> {
        return dataBase.getHistoric()
    }

    fun saveCursor(value: Int) {
        settings.saveCursor(value)
    }

    fun getCursor(): Int {
        return settings.getCursor()
    }

    /**
     * Any database exception is posted to LOGGER_EXCEPTION and reported as not a favorite.
     */
    fun isFavorite(url: String): Boolean {
        try {
            return dataBase.exist(url) > 0
        } catch (e: Exception) {
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(e))
        }
        return false
    }

    fun addFavorite(title: String, url: String) {
        dataBase.insetFavorite(title, url)
    }

    fun deleteFavorite(url: String) {
        // The value from exist, which isFavorite compares with zero, is passed straight to delete.
        dataBase.delete(dataBase.exist(url))
    }

    fun getFavorites(): MutableList<Favorite> {
        return dataBase.getFavorites()
    }

    fun deleteHistoric(id: Long) {
        dataBase.deleteHistoric(id)
    }

    fun renameFavorite(name: String, item: Favorite) {
        dataBase.updateFavorite(name, item)
    }

    fun deleteAllHistoric() {
        dataBase.deleteAllHistoric()
    }

    fun deleteTab(tab: Tab) {
        tabsManager.delete(tab)
    }
}
