/*
 * Keeps the current user's browser tabs in memory and in step with the database, the user settings
 * and files on storage. initialize fills the list from the database, creates a tab from the user's
 * initial URL (or about:blank) when the list is empty, then selects the saved current tab. tabId
 * is the shared selection state, and getTab resolves it, falling back to the last tab. WebView
 * history is kept as marshalled Bundle bytes in a per-tab "webpack<id>" file that recoverTab
 * replays, and screenshots are JPEG files under the tabs directory. delete removes both files, the
 * list entry and the database row.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.View
import android.webkit.WebView
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.data.databases.SqlData
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.ui.StorageManager
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class TabsManager(val context: Context,
                  private val dataBase: SqlData,
                  private val userSettings: SettingsUser,
                  val storage: StorageManager) {

    private val tabList: MutableList<Tab> = mutableListOf()

    /**
     * Zero means nothing is selected yet; getTab treats any value of zero or below as unset.
     */
    var tabId: Long =0
        private set

    val tabs: List<Tab>
        get() = tabList

    init {
        // Runs at construction, so the list is filled and a tab is selected before any other call.
        initialize()
    }

    fun initialize() {
        with(tabList) {
            clear()
            addAll(dataBase.getTabs(userSettings.currentUser))
            if (isEmpty()) {
                val user = dataBase.getUser(userSettings.currentUser)
                val firstUrl = user?.initialUrl ?: ""
                createTab(if (firstUrl.isEmpty()) "about:blank" else firstUrl)
            }
        }
        selectedTab(userSettings.currentTab)
    }

    fun selectedTab(id: Long) {
        tabId = id
        // getTab may replace tabId with the last tab's id when the given id is not found or is
        // zero or below, so the id saved next is one that exists in the list.
        getTab()
        userSettings.saveCurrentTab(tabId)
    }

    /**
     * The new tab becomes current both in memory and in the settings.
     */
    fun createTab(url: String): Tab = createRecord(url).also { tab ->
        with(tabList) {
            add(tab)
            tabId = tab.id
        }
        userSettings.saveCurrentTab(tabId)
    }

    private fun createRecord(url: String): Tab {
        Log.i("Creando", "createTab $url")
        return Tab(
            id = 0L,
            url = url,
            title = "",
            time = System.currentTimeMillis(),
            idUser = userSettings.currentUser
        ).apply {
            // The database's saveTab result replaces the placeholder id of 0.
            id = dataBase.saveTab(
                this.url,
                this.title,
                this.time,
                userSettings.currentUser
            )
        }
    }

    // Persists the WebView back/forward state as a marshalled Parcel, or drops it when there is no history
    private fun saveState(web: WebView?, id: Long) {
        web ?: return
        AppLogic.tryInvoke(this) {

            val bundle = Bundle()
            val stateFile = File(storage.fileStates(), "webpack$id")
            val webBackForwardList = web.saveState(bundle)
            // Only a non-empty back/forward list is written; otherwise the old file is deleted, so
            // recoverTab falls back to loading the URL.
            if (webBackForwardList != null && webBackForwardList.size > 0) {
                val parcel = Parcel.obtain()
                parcel.setDataPosition(0)
                bundle.writeToParcel(parcel, 0)
                val bytes = parcel.marshall()
                parcel.recycle()
                FileOutputStream(stateFile).use { it.write(bytes) }
            }else{
                stateFile.delete()
            }
        }
    }

    fun recoverTab(): Tab {
        val tab = getTab()
        val bundle = recoverState(tab.id)
        // A null bundle means no state file was read, so the stored URL is loaded instead.
        if(bundle==null){
            tab.browser?.loadUrl(tab.url)
        }else{
            tab.browser?.restoreState(bundle)
        }
        Log.i("TabsManager", "Recover Tabs ${tab.url}")
        return tab
    }

    private fun recoverState(id:Long):Bundle? {
        var bundle:Bundle?=null
        AppLogic.tryInvoke (this){
            val stateFile = File(storage.fileStates(), "webpack$id")
            if (stateFile.exists()) {
                val parcel = Parcel.obtain()
                // The file length is narrowed to Int, and readFully fills exactly that many bytes.
                val bytes = ByteArray(stateFile.length().toInt())
                val bis = BufferedInputStream(FileInputStream(stateFile))
                val dis = DataInputStream(bis)
                dis.use { it.readFully(bytes) }
                parcel.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the read position at the end, so it must be reset before the
                // Bundle reads from it.
                parcel.setDataPosition(0)
                bundle = Bundle().also { it.readFromParcel(parcel) }
                parcel.recycle()
            }
        }
        return bundle
    }

    fun saveTabImage(view: WebView?, tab: Tab){

        view ?: return
        val url = view.url ?: ""
        val title = view.title ?: ""
        val oldFile = File(storage.fileTabs(), tab.fileName)
        // Only tabs that have a database id get their row and list entry updated; the screenshot
        // is still taken either way.
        if(tab.id>0){
            tab.time = System.currentTimeMillis()
            dataBase.updateTab(tab.id,url,title,tab.time)
            updateInternal(tab,url,title)
        }

        AppLogic.tryInvoke (this){
            // The file resolved before the update is removed first, then the new bitmap is written
            // under the tab's current fileName.
            oldFile.deleteRecursively()
            getBitmapFromView(view)?.let { bmp ->
                val file = File(storage.fileTabs(), tab.fileName)
                // JPEG at quality 30 keeps the thumbnail files small.
                FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG,  30, it) }
                Log.i("TabsManager", "Save image file.name ${file.name}")
            }
        }
    }

    internal fun getBitmapFromView(vista: View): Bitmap? {
        // A view that has not been laid out has zero size, so no bitmap is made and no image is
        // written.
        if(vista.width>0 && vista.height>0) {
            val bitmap = Bitmap.createBitmap(vista.width,vista.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Shifting by the negative scroll offsets draws the visible part of the page at the
            // bitmap's origin.
            canvas.translate(-vista.scrollX.toFloat(),-vista.scrollY.toFloat())
            vista.draw(canvas)
            return bitmap
        }
        return null
    }

    fun getTab():Tab{
        if(tabId>0){
            tabList.find {
                it.id == tabId
            }?.let {
                return it
            }
        }

        if(tabList.isEmpty()){
            // This only happens when the list is empty, for example after every tab has been
            // deleted.
            createTab(MotorSearch.BASE_URL)
        }
        return tabList.last().also {
            tabId = it.id
        }
    }

    /**
     * Records the visit in history, updates the tab row, persists the WebView state and mirrors
     * the change in the list.
     */
    fun updateHistory(tab:Tab, url: String, title: String) {
        dataBase.insertHistory(title, url, userSettings.currentUser)
        dataBase.updateTab(tab.id,url,title,tab.time)
        saveState(tab.browser, tab.id)
        updateInternal(tab,url,title)
    }

    fun delete(tab:Tab) {
        val file = File(storage.fileTabs(), tab.fileName)
        if (file.exists()) {
            file.delete()
        }
        val stateFile = File(storage.fileStates(), "webpack" + tab.id)
        if (stateFile.exists()) {
            stateFile.delete()
        }
        // The match is by id, so a different Tab object with the same id is still removed.
        tabList.find {
            it.id == tab.id
        }?.let {
            tabList.remove(it)
        }
        dataBase.deleteTab(tab)
    }

    fun getNumTabs(): String {
        return tabList.size.toString()
    }

    /**
     * This updates the list entry with the same id, which may be a different object than source,
     * and does nothing if no entry matches.
     */
    private fun updateInternal(source: Tab, url: String, title: String) {
        tabList.find {
            it.id == source.id
        }?.let { tab ->
            tab.url = url
            tab.title = title
            tab.time = source.time
        }
    }

}
