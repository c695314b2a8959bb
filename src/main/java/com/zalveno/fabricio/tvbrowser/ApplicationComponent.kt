/*
 * Holds one process-wide object that builds settings, the SQL store, storage, tab management, the
 * search engine choice and analytics, and lets the UI reach them through thin delegating calls.
 * Tab changes reach observers through three LiveData fields: tabs carries the tab count, tabInsert
 * the position of a new tab, and tabRemove a batch of removed positions. Removing tabs takes two
 * steps: putDelete records a tab's position while it is still in tabList, and notifyDelete later
 * posts the collected positions and refreshes the count. History, favorites, site options and the
 * start page are keyed by the current user id, which is read from settings on every access.
 */
package com.zalveno.fabricio.tvbrowser

import android.content.Context
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.data.databases.SqlData
import com.zalveno.fabricio.tvbrowser.data.models.Favorite
import com.zalveno.fabricio.tvbrowser.data.models.Historic
import com.zalveno.fabricio.tvbrowser.data.models.SiteOptions
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.providers.IServiceAdb
import com.zalveno.fabricio.tvbrowser.providers.ServiceAdmob
import com.zalveno.fabricio.tvbrowser.service.MotorSearch
import com.zalveno.fabricio.tvbrowser.service.SettingsUser
import com.zalveno.fabricio.tvbrowser.service.TabsManager
import com.zalveno.fabricio.tvbrowser.ui.StorageManager
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.utils.Event
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ApplicationComponent private constructor(context: Context) {
    val motorSearch: MotorSearch
    val tabsManager: TabsManager
    val settings: SettingsUser
    val dataBase: SqlData
    val storage: StorageManager
    val serviceAdb: IServiceAdb
    val vAnalytics: VAnalytics
    /**
     * Each tab-changing call updates the count with postValue, so these calls may run off the main
     * thread.
     */
    val tabs = MutableLiveData<Int>()
    val tabInsert = MutableLiveData<Event<Int>>()
    val tabRemove = MutableLiveData<Event<List<Int>>>()
    val firebaseCrashlytics: FirebaseCrashlytics
    /**
     * Positions queued by putDelete, widened to Long; a position is -1 when the id was not found
     * in tabList.
     */
    val deletedPositions: ArrayList<Long>
    val tabList: List<Tab>
        get() = tabsManager.tabs
    val currentTabId: Long
        get() = tabsManager.tabId

    fun sendException(exception: Exception) {
        vAnalytics.sendException(exception)
    }

    fun needSpaceMin(): Boolean {
        return storage.needSpaceMin()
    }

    val isActiveMouse: Boolean
        get() = settings.isActiveMouse()

    fun getVersion(packageName: String, listener: (String, String) -> Unit) {
        vAnalytics.getVersion(packageName, listener)
    }

    fun needSendSdkToDay(): Boolean {
        return settings.needSendSdkToDay()
    }

    fun launchOne(): Boolean {
        return settings.launchOne()
    }

    fun autoNeedUpdate(context: Context, versionName: String) {
        vAnalytics.autoNeedUpdate(context, versionName)
    }

    fun selectedTab(id: Long) {
        tabsManager.selectedTab(id)
    }

    fun createTab(url: String) {
        tabsManager.createTab(url)
        // The posted position is the last index after creation, so a list that now holds 3 tabs
        // posts 2.
        tabInsert.postValue(getLastTab().asEvent())
        updateTotalTabs()
    }

    private fun updateTotalTabs() {
        tabs.postValue(tabList.size)
    }

    /**
     * Returns -1 when no tabs exist.
     */
    fun getLastTab(): Int {
        return tabList.size - 1
    }

    private fun <T> T.asEvent(): Event<T> {
        return Event(this)
    }

    val isActiveDesktop: Boolean
        get() = settings.isActiveDesktop()

    fun restoreTab() {
        tabsManager.recoverTab()
    }

    val tab: Tab
        get() = tabsManager.getTab()

    fun saveTabImage(browser: WebView?, tab: Tab) {
        tabsManager.saveTabImage(browser, tab)
    }

    fun getSiteOptions(host: String?): SiteOptions? {
        return dataBase.select(userId, host)
    }

    fun updateHistory(currentTab: Tab, url: String, title: String) {
        tabsManager.updateHistory(currentTab, url, title)
    }

    // Position of the current tab, or the last position when it is not found
    val currentPositions: Int
        get() {
            val tabId = currentTabId
            val list = tabList
            for ((index, value) in list.withIndex()) {
                if (tabId == value.id) {
                    return index
                }
            }
            // An empty tab list falls through to here and yields -1.
            return list.size - 1
        }

    fun putDelete(id: Long) {
        // Must run before the tab leaves tabsManager, because the position is looked up in the
        // current tabList; an unknown id stores -1, which notifyDelete drops.
        deletedPositions.add(tabList.indexOfFirst { it.id == id }.toLong())
    }

    fun putEvent(type: VAnalytics.TypeEVENT, name: String) {
        vAnalytics.putEvent(type, name)
    }

    /**
     * Posts the positions that putDelete took while the tabs were still in tabList, in the order
     * they were queued, then clears them. The removal event is posted only when something was
     * queued, but the total is always refreshed.
     */
    fun notifyDelete() {
        val list: MutableList<Int> = ArrayList()
        for (position in deletedPositions) {
            if (position >= 0) list.add(position.toInt())
        }
        deletedPositions.clear()
        if (list.isNotEmpty()) {
            tabRemove.postValue(list.asEvent())
        }
        updateTotalTabs()
    }

    val users: List<User>
        get() = dataBase.getUsers()

    fun setCurrentUser(id: Long) {
        settings.setCurrentUser(id)
    }

    val userId: Int
        get() = settings.currentUser

    fun initialize() {
        tabsManager.initialize()
        updateTotalTabs()
        // Only when a stored user exists are its search engine and password applied; otherwise the
        // engine chosen in init stays.
        getUser(userId)?.let {
            motorSearch.setBrowser(it.typeBrowser)
            settings.savePassword(it.password)
        }
    }

    fun createUser(user: User): Long {
        return dataBase.addUser(user)
    }

    fun updateUser(user: User) {
        dataBase.updateUser(user)
    }

    fun getUser(idUser: Int): User? {
        return dataBase.getUser(idUser)
    }

    fun deleteUser(id: Long) {
        dataBase.deleteUser(id)
    }

    fun getHistoric(): List<Historic> = dataBase.getHistoric(userId)

    fun deleteHistoric(id: Long) {
        dataBase.deleteHistoric(id)
    }

    fun deleteAllHistoric() {
        dataBase.deleteAllHistoric(userId)
    }

    fun isFavorite(url: String): Boolean {
        try {
            // A result above zero counts as a favorite; any exception is sent to LOGGER_EXCEPTION
            // and the method returns false.
            return dataBase.exist(userId, url) > 0
        } catch (e: Exception) {
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(e))
        }
        return false
    }

    fun renameFavorite(name: String, item: Favorite) {
        dataBase.updateFavorite(item.id.toInt(), name)
    }

    fun addFavorite(title: String, url: String) {
        dataBase.insetFavorite(userId, title, url)
    }

    val favorites: List<Favorite>
        get() = dataBase.getFavorites(userId)

    fun getInitialPage(): String {
        val url = getUser(userId)?.initialUrl
        // A missing user, a null initialUrl or an empty initialUrl all give about:blank.
        return url.takeUnless { it.isNullOrEmpty() } ?: "about:blank"
    }

    fun setBrowser(browser: String) {
        // The engine changes even when no user exists, but it is persisted only when getUser
        // returns one.
        motorSearch.setBrowser(browser)
        val user = getUser(userId)
        user?.apply {
            typeBrowser = browser
            updateUser(this)
        }
    }

    fun getFavorite(url: String): Favorite? {
        // Reloads every favorite of the current user on each call and compares URLs ignoring case.
        return favorites.find { it.url.equals(url, ignoreCase = true) }
    }

    fun deleteFavorite(url: String) {
        // The value returned by exist is passed to delete as the favorite id.
        val favoriteId = dataBase.exist(userId, url)
        dataBase.delete(favoriteId)
    }

    companion object {
        private var instance: ApplicationComponent? = null

        /**
         * Synchronized so that concurrent first calls build a single instance; once it exists, the
         * context passed to later calls is not used.
         */
        @Synchronized
        fun build(context: Context): ApplicationComponent {
            if (instance == null) {
                instance = ApplicationComponent(context)
            }
            return instance!!
        }
    }

    init {
        // The fields declared above with initializers are already set when this block runs, so
        // updateTotalTabs can post to tabs here.
        vAnalytics = VAnalytics.getInstance(context)
        serviceAdb = ServiceAdmob.getInstance(context)
        settings = SettingsUser(context)
        // settings and dataBase must be set before this point, because userId reads settings and
        // getUser queries dataBase.
        dataBase = SqlData(context)
        val user = getUser(userId)
        // Falls back to "Google" when the current user id has no stored user.
        val type = user?.typeBrowser ?: "Google"
        motorSearch = MotorSearch(type)
        storage = StorageManager(context)
        // Created after storage, dataBase and settings, which it receives, and before
        // updateTotalTabs, which reads tabList through it.
        tabsManager = TabsManager(context, dataBase, settings, storage)
        updateTotalTabs()
        firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        deletedPositions = ArrayList()
    }
}
