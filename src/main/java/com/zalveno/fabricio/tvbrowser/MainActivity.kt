/*
 * Hosts the browser's tabs as pages of a ViewPager2 and routes app-wide LiveData events to toasts,
 * downloads, tab creation and tab selection. onCreate builds the pager from the tab list, then
 * stops early if the WebView check or the storage check fails. Only when both pass does it
 * register the observers, open any URL from the launching intent, configure the key and mouse
 * handler, and start the version check and the daily tasks. When a tab fragment reports its view
 * is ready, onReady hands that fragment's WebView to the key handler.
 */
package com.zalveno.fabricio.tvbrowser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.DownloadListener
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.viewpager2.widget.ViewPager2
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.service.HandleKeyEventResult
import com.zalveno.fabricio.tvbrowser.ui.ViewCreated
import com.zalveno.fabricio.tvbrowser.ui.activities.DownloadsActivity
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.tabs.TabsFragmentAdapter
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.TelemetryService
import com.core.motorbrowser.models.FileDownload
import com.core.motorbrowser.utils.Event
import com.core.motorbrowser.viewmodels.BrowserViewModel
import com.obrora.DialogDownload
import com.obrora.HandlerDispatchKeyEvent
import com.obrora.ToastDownload
import com.obrora.ToastWeb

class MainActivity : BaseActivity(), DownloadListener, ViewCreated<TabFragment> {

    /**
     * Shared with the tab fragments through the activity scope; its NEW_TAP, TAB_SELECCTED and
     * SHOW_MOUSE events drive the tab and mouse state.
     */
    private val viewModel:   BrowserViewModel by viewModels()
    lateinit      var viewPager:        ViewPager2
    lateinit var tabsFragmentAdapter:   TabsFragmentAdapter
    lateinit var toastDownload:         ToastDownload
    lateinit var handlerDispatchKeys:   HandlerDispatchKeyEvent


    /**
     * Returns null when the adapter has no fragment at the current pager position or that fragment
     * is not a TabFragment.
     */
    private fun currentFragment(): TabFragment? {
        return tabsFragmentAdapter.getFragment(viewPager.currentItem) as? TabFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {


        // The theme must be set before super.onCreate so that the views inflated afterwards use
        // it.
        setTheme(R.style.Theme_TVBrowser)

        super.onCreate(savedInstanceState)

        Log.i("Yo","\uD83D\uDD34\uD83D\uDD34\uD83D\uDD34\uD83D\uDD34\uD83D\uDD34")

        this.setContentView(R.layout.activity_main)

        viewPager = findViewById<ViewPager2>(R.id.viewPager2)

        val list        = bussines.component.tabsManager

        tabsFragmentAdapter  = TabsFragmentAdapter(list, supportFragmentManager, lifecycle)
        viewPager.adapter = tabsFragmentAdapter

        // The saved tab is selected only on a fresh start; after a recreation the pager keeps its
        // own restored position.
        if (savedInstanceState == null){
            val tabs = bussines.component.tabList

            for (i in tabs.indices)
                if (bussines.component.currentTabId == tabs[i].id)
                    viewPager.setCurrentItem(i, false)
        }

        // Swiping is disabled, so pages change only through setCurrentItem calls in this class.
        viewPager.isUserInputEnabled = false

        toastDownload       = this.findViewById<ToastDownload>(R.id.downloadFile)
        handlerDispatchKeys = this.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)

        AppLogic.cleanFilesOldApp(this)

        // Each of these early returns leaves the observers unregistered and the intent URL
        // unhandled, because everything after them is skipped.
        if (!bussines.webViewIsInstaled()) {
            bussines.component.sendException(Exception("Class com.google.android.webview not found"))
            bussines.dialogNeedWebView(this)
            return
        }

        // Accepting clears the history and the cache directory, then ends the whole process with
        // System.exit.
        if (bussines.component.needSpaceMin()) {
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setTitle(getString(R.string.title_storage))
            builder.setMessage(getString(R.string.msg_min_storage))
            builder.setPositiveButton(getString(R.string.lb_accept)) {
                    dialog, id ->
                dialog?.dismiss()
                bussines.component.deleteAllHistoric()
                builder.context.cacheDir.deleteRecursively()
                System.exit(0)
            }
            builder.show()
            return
        }

        this.registerObservers()
        toastDownload.visibility = View.GONE
        toastDownload.gotoDownload {
            startActivity(Intent(this@MainActivity, DownloadsActivity::class.java)) }


        // A non-empty URL is posted as a NEW_TAP event, which the observer registered above turns
        // into a new tab.
        var url = bussines.getUrlFromIntent( intent)
        if (url.isNullOrEmpty() == false) viewModel.NEW_TAP.postValue(Event(url))

        handlerDispatchKeys.handlerKeys(bussines.component.isActiveMouse)
        handlerDispatchKeys.configMouse(bussines.getMouseOptions())


        bussines.component.getVersion("com.zalveno.fabricio.tvbrowser") { version, lastUpdate ->

            val newVersion: Int = version.replace(".", "").toInt()

            viewModel.NEED_UPDATE.postValue(Event(602043001 < newVersion))
        }


        bussines.component.tabInsert.observe(this) {
            val position = it.getContentIfNotHandledOrReturnNull() ?: return@observe
            // The adapter is refreshed first so the pager knows the new item count; otherwise the
            // new position could be out of range when it is selected.
            tabsFragmentAdapter.notifyDataSetChanged()
            viewPager.setCurrentItem(position, false)
        }

        bussines.component.tabRemove.observe(this) {
            val position = it.getContentIfNotHandledOrReturnNull() ?: return@observe
            tabsFragmentAdapter.notifyDataSetChanged()
        }

        // This block runs only when needSendSdkToDay returns true: it may update the ad block for
        // a user who has automaticAdb enabled, then calls the update check and sends telemetry
        // with the same version string.
        if (bussines.component.needSendSdkToDay()) {

            var id_user = bussines.component.userId
            var user = bussines.component.getUser(id_user)

            if (user?.automaticAdb == true) {
                AppLogic.updateAdBlock(LoaderManager.getInstance(this), this) {

                }
            }
            bussines.component.autoNeedUpdate(this, "6.0.2")

            TelemetryService.sendVersionApp(packageName, "6.0.2")
        }


    }

    /**
     * Each observer returns early when the event has no unhandled content, so an event that has
     * already been handled does not trigger its action again.
     */
    private fun registerObservers(){

        LiveDataBrowser.SHOW_ERROR.observe(this) {
            val message = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            ToastWeb.showError(this@MainActivity, message)
        }

        LiveDataBrowser.LOGGER_EXCEPTION.observe(this) {
            val exception = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            bussines.component.sendException(exception)
        }

        LiveDataBrowser.DOWNLOAD_FILE.observe(this) {
            val file = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            processDownload(file)
        }

        // The new options in the event are not used; the mouse is reconfigured from
        // bussines.getMouseOptions().
        HandleKeyEventResult.instance.mouseOptions.observe(this) {
            val options = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            handlerDispatchKeys.configMouse(bussines.getMouseOptions())
        }

        viewModel.SHOW_MOUSE.observe(this) {
            val isActive = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            handlerDispatchKeys.handlerKeys(isActive)
        }

        viewModel.BLOCK_URL.observe(this) {
            val url = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            ToastWeb.showBlockRedirect(this@MainActivity, url)
        }

        viewModel.SHOW_MESSAGE.observe(this)  {
            val message = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            ToastWeb.showToast(this@MainActivity, message)
        }

        viewModel.NEW_TAP.observe(this){
            val url = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            // The current tab's page state is saved before another tab is created and selected.
            currentFragment()?.savePageState()
            this.createTap(url)
        }

        // The position must be a valid index into tabList, or the lookup throws before the pager
        // moves.
        viewModel.TAB_SELECCTED.observe(this) {
            val position = it?.getContentIfNotHandledOrReturnNull() ?: return@observe
            val list = bussines.component.tabList
            bussines.component.selectedTab(list[position].id)
            this.viewPager.setCurrentItem(position, false)
        }

        // An intent extra named pendingUrl also opens a tab; posting it goes through the same
        // NEW_TAP observer.
        var pendingUrl = intent.getStringExtra("pendingUrl")

        if (pendingUrl != null)
            viewModel.NEW_TAP.postValue(LiveDataBrowser.asEvent(pendingUrl))
    }

    /**
     * The toast is always made visible; a finished file switches it to its end state, and any
     * other file to its running state with the label "Download...".
     */
    private fun processDownload(file: FileDownload) {

        var action = ""

        this.toastDownload.visibility = View.VISIBLE

        if (file.isDownloaded) {
            action = "End"
            this.toastDownload.end()
        }
        else {
            action = "Download..."
            this.toastDownload.start()
        }

        this.toastDownload.show(action, file.name)
    }

    /**
     * A null URL creates no tab, while an empty URL opens the initial page from
     * bussines.component.
     */
    private fun createTap(url: String?) {

        if (url == null) return
        val newUrl: String = url?.let {
            if (url.isEmpty()) bussines.component.getInitialPage() else url

        } ?: bussines.component.getInitialPage()

        bussines.component.createTab(newUrl)
    }

    /**
     * Back navigates within the current tab's history while it has one, and only then falls
     * through to the default handling.
     */
    override fun onBackPressed() {
        val current = currentFragment()
        if (current?.canGoBack() == true) {
            current.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        var name = this.javaClass.simpleName
        Log.i("TAG", "********** onDestroy : $name ********")
        super.onDestroy()
    }

    override fun onDownloadStart(
        url: String?, userAgent: String?,
        contentDisposition: String?, mimetype: String?,
        contentLength: Long
    ) {
        // When this call returns false for the storage permission, no dialog is shown and the
        // download is not started here.
        if (!AppLogic.hasOrRequestPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                null,
                AppLogic.PERMISSION_REQUEST_DOWNLOAD
            )
        )
            return

        DialogDownload(this, url, userAgent, contentDisposition, mimetype, contentLength).show()
    }

    /**
     * Called when a tab fragment's view is ready, so key dispatch and mouse control act on that
     * tab's WebView.
     */
    override fun onReady(frame: TabFragment) {
        handlerDispatchKeys.configView(frame.getWebView())
    }
}
