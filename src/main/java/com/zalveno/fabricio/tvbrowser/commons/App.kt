/*
 * The application object lazily builds the dependency component and wraps parts of it: search
 * engine, tabs, settings and cursor. It turns incoming view, share and web-search intents into a
 * URL, and checks for the system WebView package. It also counts started activities to decide when
 * to ask for a PIN. needShowPassword starts true and is set true again whenever the started count
 * falls to zero. The next MainActivity start that finds the count at zero then shows DialogPin, if
 * a password is stored.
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
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.ApplicationComponent
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.models.MouseOptions
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogPin
import kotlin.system.exitProcess

open class App : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Built on first access, which happens at the latest in onCreate when the analytics instance
     * is read from it.
     */
    val component: ApplicationComponent by lazy { ApplicationComponent.build(this) }

    private var needShowPassword = false

    init {
        // Runs at construction, before onCreate, so the very first activity start is already
        // counted.
        registerActivityLifecycleCallbacks(this)
        needShowPassword = true

    }

    override fun onCreate() {
        super.onCreate()

        AppLogic.mAnalytics = component.vAnalytics
        var idUser = component.userId
        Log.e(App::class.java.simpleName, "onCreate app instance to user: $idUser ")
        // The WebView data directory suffix must be set before any WebView is created in the
        // process, which is why this sits in Application.onCreate. Only user ids above 1 get one,
        // so user 3 gets suffix "3" and user 1 keeps the default directory.
        if (idUser > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(component.userId.toString())
        }


    }

    val iconBrowser get() = component.motorSearch.getIconBrowser()

    fun getAsUrl(query: String): String = component.motorSearch.getAsUrl(query)

    fun deleteTab(tab: Tab) {
        component.tabsManager.delete(tab)
    }

    /**
     * Returns an empty string when no branch matches, and null when a SEND intent has no
     * EXTRA_TEXT. A web-search query is turned into a URL by the configured search engine.
     */
    fun getUrlFromIntent(intent: Intent): String? {
        var url: String? = ""
        if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
            Log.i("Action", "Intent.ACTION_VIEW")
            url = intent.dataString
        } else if (intent.action == Intent.ACTION_SEND && "text/plain" == intent.type) {
            Log.i("Action", "Intent.ACTION_SEND")
            url = intent.getStringExtra(Intent.EXTRA_TEXT)
        } else if (intent.action == "android.intent.action.WEB_SEARCH" && intent.getStringExtra(SearchManager.QUERY) != null) {
            Log.i("Action", "ACTION_WEB_SEARCH")
            url = getAsUrl(intent.getStringExtra(SearchManager.QUERY)!!)
        }


        // Drop any text that precedes the first "http"
        if (url != null && url.contains("http") && !url.startsWith("http", true)) {
            url = url.substring(url.indexOf("http"))
        }

        return url
    }
    /**
     * Stays false unless getPackageInfo finds the package. NameNotFoundException is swallowed and
     * leaves the result false.
     */
    fun webViewIsInstaled(): Boolean {
        var isInstalled = false
        packageManager?.apply {
            try {
                getPackageInfo("com.google.android.webview", PackageManager.GET_ACTIVITIES)
                isInstalled = true
            } catch (ex: PackageManager.NameNotFoundException) {
            }
        }

        return isInstalled
    }

    /**
     * The dialog cannot be cancelled, and both buttons end the process. Accept first opens the
     * store page for the WebView package in a new task and exits with status 1; cancel exits with
     * 0.
     */
    fun dialogNeedWebView(context: Context){
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)

        builder.setTitle(getString(R.string.title_no_webview))
        builder.setMessage(getString(R.string.message_webview_notfound))
        builder.setPositiveButton(getString(R.string.btn_accept)) { dialog, which ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            dialog.dismiss()
            exitProcess(1)
        }
        builder.setNeutralButton(getString(R.string.btn_cancel)) { dialog, which ->
            dialog.dismiss()
            exitProcess(0)
        }
        builder.show()


    }


    /**
     * Pairs with getCursor, which reads the stored value back through settings.mouse.
     */
    fun saveCursor(cursor: Int) {
        component.settings.saveCursor(cursor)
    }

    fun getCursor(): Int {
        return component.settings.mouse
    }

    /**
     * Control de Password
     */

    override fun onActivityPaused(activity: Activity) {

    }

    /**
     * nActivities counts activities between onStart and onStop. isDialogShowing stops a second PIN
     * dialog from stacking on one still open.
     */
    private var nActivities = 0
    private var isDialogShowing = false

    override fun onActivityStarted(activity: Activity) {
        val isMainActivity = activity is MainActivity
        // Example: the app goes to background (count 1→0, flag set), then MainActivity starts with
        // count 0 and the dialog shows. The flag is cleared even when the password is null or
        // empty, so then no dialog appears until the next full background.
        if (isMainActivity && nActivities == 0 && needShowPassword && !isDialogShowing) {
            component.settings.password?.takeIf { it.isNotEmpty() }?.let {
                val dialogPin = DialogPin(activity, it)
                dialogPin.setDismissListener { isDialogShowing = false }
                dialogPin.show()
                isDialogShowing = true
            }
            needShowPassword = false
        }
        nActivities++

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        nActivities--
        if (nActivities == 0) needShowPassword = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Combines the two cursor drawables with the stored speed and size, then calls loadIcon with
     * the stored mouse value.
     */
    fun getMouseOptions(): MouseOptions {
        return MouseOptions(R.drawable.ic_cursor,
            R.drawable.ic_cursor_push,
            component.settings.mouseVelocity,
            component.settings.mouseSizePx).loadIcon(component.settings.mouse)
    }

}
