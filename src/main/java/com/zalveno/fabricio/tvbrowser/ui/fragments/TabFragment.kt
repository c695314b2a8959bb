/*
 * Runs one browser tab inside the host activity. binding() selects the tab id from the arguments,
 * wires the toolbar buttons, builds the TabBrowser with ad-block and redirect flags taken from
 * per-site options, and observes shared and local LiveData for scripts, tab counts, URL changes,
 * update flags and file-chooser requests. Page callbacks from the browser (start, finish, theme
 * color, history) come back through setPreviewUrl, which refreshes the address text, the scheme
 * icon, the favorite icon and the site options. Menu and dialog actions arrive through the
 * listener overrides, and other activities report back through the result launchers.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.zalveno.fabricio.core.AstAboutActivity
import com.zalveno.fabricio.core.dialogs.AstDialog
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.data.models.SiteOptions
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.databinding.FragmentTapBrowserBinding
import com.zalveno.fabricio.tvbrowser.models.UrlNext
import com.zalveno.fabricio.tvbrowser.service.CustomColorBar
import com.zalveno.fabricio.tvbrowser.service.LogUrl
import com.zalveno.fabricio.tvbrowser.ui.ViewCreated
import com.zalveno.fabricio.tvbrowser.ui.activities.BookmarsAndFavoritesActivity
import com.zalveno.fabricio.tvbrowser.ui.activities.DownloadsActivity
import com.zalveno.fabricio.tvbrowser.ui.activities.SearchActivity
import com.zalveno.fabricio.tvbrowser.ui.activities.TapsActivity
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogEditBookmark
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogNextPage
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogSiteOptions
import com.zalveno.fabricio.tvbrowser.ui.popups.PopOptionsAdb
import com.zalveno.fabricio.tvbrowser.ui.popups.PopSettings
import com.zalveno.fabricio.tvbrowser.ui.profile.ProfileActivity
import com.zalveno.fabricio.tvbrowser.ui.tabs.TabViewModel
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.TabBrowser
import com.core.motorbrowser.Utils
import com.core.motorbrowser.adblock.AdBlocker
import com.core.motorbrowser.callbacks.CallBackBrowser
import com.core.motorbrowser.callbacks.CommandBrowser
import com.core.motorbrowser.models.FileChooser
import com.core.motorbrowser.utils.Event
import com.core.motorbrowser.utils.ShowFileService
import com.core.motorbrowser.viewmodels.BrowserViewModel
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.obrora.ToastWeb

import kotlin.system.exitProcess

class TabFragment() : BaseFragment(), DialogNextPage.DialogNext, PopSettings.IPopSettings, CallBackBrowser {

    private var _binding: FragmentTapBrowserBinding? = null

    /**
     * Throws if read while _binding is null, which is before onCreateView or after unBinding and
     * onDestroy; that is why several callbacks test _binding first.
     */
    private val binding get() = _binding!!

    companion object {
        /**
         * The tab id travels in the arguments under "TAB_ID", and binding() reads it back to
         * select that tab in the component.
         */
        fun getInstance(id: Long): TabFragment {
            return TabFragment().apply {
                arguments = Bundle().apply {
                    putLong("TAB_ID", id)
                }
            }
        }
    }

    private val shareViewModel: BrowserViewModel by activityViewModels()

    private var mContext: Context? = null
    private var mDownloadListener: DownloadListener? = null
    /**
     * On RESULT_OK a "NEW_TAP" string is posted as a new-tab event, and a "TAB_SELECTED" index is
     * posted only when it is 0 or more, since the default -1 means no tab was picked.
     */
    private val resultLauncherTaps: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getStringExtra("NEW_TAP")?.let {
                    shareViewModel.NEW_TAP.postValue(LiveDataBrowser.asEvent(it))
                }
                result.data?.getIntExtra("TAB_SELECTED", -1)?.let {
                    if (it >= 0) {
                        shareViewModel.TAB_SELECCTED.postValue(Event(it))
                    }
                }
            }
        }

    private val resultPicker =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                // A result with no data string, as when nothing is chosen, answers the page's
                // chooser with null.
                if (result.data?.dataString == null) {
                    browser?.setFileResult(null)
                } else {
                    result.data?.dataString?.let { value ->
                        Uri.parse(value)?.let { uri ->
                            browser?.setFileResult(uri)
                        }
                    }
                }
        }

    /**
     * Holds the URL or query chosen in other screens; its urlChange event is observed in binding()
     * and loads the page.
     */
    private val viewModel: TabViewModel by viewModels()


    /**
     * Search and bookmarks screens both answer through this launcher; a "QUERY_CHANGE" string is
     * handed to the TabViewModel rather than loaded directly.
     */
    private val resultUrlChange = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("QUERY_CHANGE")?.let { url ->
                viewModel.setUrlOrQuery(url)
            }
        }
    }

    /**
     * Stays -1 until binding() copies the component's current tab id after the tab has been
     * selected.
     */
    var idTap: Long = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The host context must implement DownloadListener or this cast throws during attach; the
        // listener is later passed to the browser in build().
        mDownloadListener = context as DownloadListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTapBrowserBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * After this the binding getter throws until a new view is inflated.
     */
    override fun unBinding() {
        _binding = null
    }

    override fun binding(savedInstanceState: Bundle?) {

        // A missing key makes getLong yield 0, which is still passed to selectedTab; only a null
        // arguments bundle skips the call.
        arguments?.getLong("TAB_ID")?.also { id ->
            bussines.component.selectedTab(id)
        }

        binding.root.context.also { context ->
            if (!AppLogic.isLandScape(context)) {
                binding.btnBack.visibility = View.GONE
                binding.btnFordware.visibility = View.GONE
            }
        }

        binding.btnReload.setOnClickListener {
            reload()
        }

        binding.btnAddFavorite.setOnClickListener {
            onFavorite()
        }

        binding.btnOptionsSite.setOnClickListener {
            onShowSiteOptions()
        }

        binding.btnOptions.setOnClickListener {
            PopSettings(it.context, this, bussines.component, needUpdate).show(it)
        }

        binding.btnTabs.setOnClickListener {
            onItemClick(it.id)
        }

        binding.urlWebView.setOnClickListener {
            onItemClick(it.id)
        }
        // The current tab is given this web view before anything reads browser. setPreviewUrl also
        // runs configureSite, so siteOptions reflects the tab's URL when the ad-block and redirect
        // flags are read below.
        getCurrentTab().apply {
            browser = binding.tabBrowser
            setPreviewUrl(url)
        }
        idTap = bussines.component.currentTabId
        binding.tabBrowser.build(shareViewModel, mDownloadListener, binding.progressbar, binding.contentMain, binding.fullScreenVideo, bussines.component.userId)
        binding.tabBrowser.also {
            it.configAdBlock(getAdBlocker(siteBlockPubli()))
            it.noRedirect(siteBlockRedirect())
            it.configDesktop(bussines.component.isActiveDesktop)
            it.setShowFileService(ShowFileService())
            it.setCallBackBrowser(this)
            it.setTag("AdvanceBrowser")
        }
        // Runs only after the browser has been built and configured, so whatever it restores sees
        // those settings.
        bussines.component.restoreTab()
        binding.btnBack.setOnClickListener {
            onBack()
        }

        binding.btnFordware.setOnClickListener {
            onFordware()
        }
        // Each posted script is evaluated in the page once; events already handled yield null and
        // are skipped.
        LiveDataBrowser.LOAD_SCRIPT.observe(this) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.also { script: String ->
                binding.tabBrowser.evaluateJavascript(script) {
                    Log.i("TabFragment", "evaluated $it")
                }
            }
        }

        bussines.component.tabs.observe(this) { value ->
            value?.also { num ->
                binding.txtNumTabs.text = "$num"
            }
        }

        viewModel.urlChange.observe(this) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.also { url ->
                loadUrlChange(url)
            }
        }

        // peekContent reads the flag even if another observer already handled the event. The value
        // is kept in needUpdate, which PopSettings receives when the options popup opens.
        shareViewModel.NEED_UPDATE.observe(this) { event ->
            event?.peekContent()?.also { need ->
                needUpdate = need
                binding.updateIndicator.visibility = if (needUpdate) View.VISIBLE else View.GONE
            }
        }

        binding.btnAdb.setOnClickListener { v ->
            PopOptionsAdb(v.context).show(v)
        }

        // Page file-input requests are turned into a chooser intent; the picked result comes back
        // through resultPicker.
        LiveDataBrowser.openChooserFile.observe(this) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.also { value ->
                value.fileChooserParams.createIntent().also { intent ->
                    try {
                        resultPicker.launch(intent)
                    } catch (e: Exception) {
                        // The first launch can throw, for example when no app handles the
                        // requested MIME type. It is retried once with the broadest type, and a
                        // second failure is printed and answers the page's chooser with null.
                        e.printStackTrace()
                        intent.type = "*/*"
                        try {
                            resultPicker.launch(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            browser?.setFileResult(null)
                        }
                    }
                }
            }
        }


        (context as ViewCreated<TabFragment>).apply {
            // The host context must implement ViewCreated<TabFragment>; it is told the fragment is
            // ready only after all wiring above is done.
            onReady(this@TabFragment)
        }
    }

    /**
     * The address bar and site settings are updated before navigation starts, so the bar shows the
     * target right away.
     */
    private fun loadUrl(url: String) {
        setPreviewUrl(url)
        browser?.onGoToUrl(url)

    }

    /**
     * While the view is gone, the URL is sent to LogUrl and an exception is posted to
     * LOGGER_EXCEPTION, and the UI is left alone.
     */
    private fun setPreviewUrl(rawUrl: String) {
        if (_binding == null) {
            LogUrl.send(rawUrl)
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(Exception("TabFragment._binding is null")))
            return
        }
        var url = rawUrl
        configureSite(url)
        logicFavorite(url)
        if (url.isNotEmpty() && context != null) {
            if (url.startsWith("https://", true)) {
                binding.btnOptionsSite.setImageResource(R.drawable.ic_https)
                url = url.replace("https://", "")
            } else if (url.startsWith("http://", true)) {
                binding.btnOptionsSite.setImageResource(R.drawable.ic_http)
                url = url.replace("http://", "")
            }
        }
        binding.urlWebView.text = url
    }

    /**
     * The URL is echoed as a toast unless it contains "javascript:".
     */
    private fun loadUrlChange(url: String) {
        loadUrl(url)
        if (!url.contains("javascript:")) {
            Utils.showToast(context, url)
        }
    }

    /**
     * Clears the binding before super.onDestroy so late callbacks find _binding null and return
     * early.
     */
    override fun onDestroy() {
        _binding = null
        Log.i("TAG", "********** onDestroy : ${javaClass.simpleName} ********")
        viewModel.urlChange.removeObservers(this)
        super.onDestroy()
    }

    /**
     * Clearing lastHost makes configureSite reapply redirect and ad-block settings even on the
     * same host. For example, after DialogSiteOptions is accepted, the edited options take effect
     * on the reload.
     */
    private fun reload() {
        lastHost = null
        configureSite(browser?.getUrl())
        browser?.onReload()
    }

    private fun getCurrentTab(): Tab {
        return bussines.component.tab
    }

    /**
     * Attaches this fragment's web view to the current tab on first use. In that case it touches
     * binding, so it throws if the view is already gone.
     */
    private val browser: CommandBrowser?
        get() {
            if (getCurrentTab().browser == null) {
                getCurrentTab().browser = binding.tabBrowser
            }
            return getCurrentTab().browser as TabBrowser?
        }

    /**
     * If the page URL is already a favorite, an edit dialog offers delete and rename. Otherwise
     * the page is added with its title, which must be non-null here. Each path refreshes the
     * favorite icon afterwards.
     */
    private fun onFavorite() {
        browser?.also { baseBrowser ->
            baseBrowser.getUrl()?.also { url ->
                bussines.component.getFavorite(url)?.let { favorite ->
                    DialogEditBookmark(requireContext()).apply {
                        setText(favorite.title)
                        setDeleteOption {
                            bussines.component.deleteFavorite(url)
                            Utils.showToast(context, getString(R.string.msn_delete_ok))
                            logicFavorite(favorite.url)
                        }
                        setRenameOptions {
                            // An empty name is rejected with a toast and the favorite keeps its
                            // old title.
                            if (it.isEmpty()) {
                                Toast.makeText(context, "Error update bookmark", Toast.LENGTH_LONG).show()
                                return@setRenameOptions
                            }
                            bussines.component.renameFavorite(it, favorite)
                            logicFavorite(favorite.url)
                        }
                        show()
                    }
                } ?: run {
                    bussines.component.addFavorite(browser?.mTitle!!, url)
                    Utils.showToast(context, R.string.msn_added_as_favorite)
                    logicFavorite(url)
                }
            }
        }
    }

    /**
     * Shows the remove icon for favorites and the add icon otherwise; a null URL leaves the icon
     * as it was.
     */
    private fun logicFavorite(url: String?) {
        if (_binding == null) {
            return
        }
        url?.let {
            bussines.component.run {
                if (isFavorite(it)) {
                    binding.btnAddFavorite.setImageResource(R.drawable.ic_remove_favorite)
                } else {
                    binding.btnAddFavorite.setImageResource(R.drawable.ic_add_favorite)
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; ids other than the tabs button and the address text are
     * ignored.
     */
    private fun onItemClick(option: Int) {
        when (option) {
            R.id.btnTabs -> {
                // The current tab's image is saved through saveTabImage before the tab list opens.
                savePageState()
                resultLauncherTaps.launch(Intent(context, TapsActivity::class.java))
            }
            R.id.urlWebView -> onGotoSearch()
        }
    }

    fun savePageState() {
        val currentTab = getCurrentTab()
        bussines.component.saveTabImage(currentTab.browser, currentTab)
    }


    private fun onGotoSearch() {
        // The current URL goes to the search screen as the "mQuey" extra, and its answer returns
        // through resultUrlChange.
        resultUrlChange.launch(Intent(requireContext(), SearchActivity::class.java).also {
            it.putExtra("mQuey", browser?.getUrl())
        })
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    //Logic AdBlocker
    private var mAdblocker: AdBlocker? = null

    /**
     * One AdBlocker is built from the external "adblock" directory and reused. Passing false
     * returns null, which turns blocking off in configAdBlock. If that directory is unavailable,
     * null is returned as well.
     */
    private fun getAdBlocker(value: Boolean): AdBlocker? {
        if (value) {
            if (mAdblocker == null) {
                context?.getExternalFilesDir("adblock")?.also { file ->
                    mAdblocker = AdBlocker(file)
                }
            }
            return mAdblocker
        } else {
            return null
        }
    }

    /**
     * Paints the toolbar, status bar and navigation bar alike; the toolbar's context must be an
     * Activity.
     */
    private fun setColorToolbar(color: Int) {
        binding.toolbarHeader.also {
            it.setBackgroundColor(color)
            (it.context as Activity).window.statusBarColor = color
            (it.context as Activity).window.navigationBarColor = color
        }
    }

    private fun setDefaultColorToolbar() {
        context?.also { context ->
            ContextCompat.getColor(context, R.color.color_base_toolbar).also { base ->
                binding.toolbarHeader.setBackgroundColor(base)
                (context as Activity).window.also { w ->
                    w.statusBarColor = base
                    w.navigationBarColor = base
                }
            }
        }
    }

    /**
     * Set only from NEED_UPDATE and passed into PopSettings.
     */
    private var needUpdate = false

    //Listener
    override fun onChangeViewAsDesktop(value: Boolean) {
        // Saves the choice first, then applies it and reloads so the page is fetched in the new
        // mode.
        bussines.component.settings.saveAsDesktop(value)
        browser?.configDesktop(value)
        browser?.onReload()
    }

    override fun onChangeViewMouse(value: Boolean) {
        bussines.component.settings.saveActiveMouse(value)
        shareViewModel.SHOW_MOUSE.postValue(Event(value))
    }

    /**
     * Options for the host of the most recently configured URL, or null when that host has none.
     */
    var siteOptions: SiteOptions? = null
    /**
     * Host of the last applied siteOptions, not of the page; configureSite compares it to decide
     * when to reapply.
     */
    var lastHost: String? = null

    /**
     * A null or empty URL clears siteOptions; otherwise the options are looked up by the parsed
     * URI's host.
     */
    fun loadSiteOptions(url: String?) {
        AppLogic.tryInvoke(this) {
            if (url.isNullOrEmpty()) {
                siteOptions = null
            } else {
                val uri = Uri.parse(url)
                if (uri != null) {
                    siteOptions = bussines.component.getSiteOptions(uri.host)
                }
            }
        }
    }

    /**
     * With no options for the site, redirects are not blocked.
     */
    private fun siteBlockRedirect(): Boolean {
        return siteOptions?.blockRedirect ?: false
    }

    /**
     * With no options for the site, ad blocking is off.
     */
    private fun siteBlockPubli(): Boolean {
        return siteOptions?.adbBlock ?: false
    }

    //Logic Actions
    override fun onFavorites() {
        activity?.let {
            resultUrlChange.launch(Intent(it, BookmarsAndFavoritesActivity::class.java))
        }
    }


    override fun onDownloads() {
        if (context == null) return
        requireContext().startActivity(Intent(context, DownloadsActivity::class.java))
    }

    /**
     * Accepting reloads the page so the edited options are applied; the translate choice goes to
     * onTranslate.
     */
    override fun onShowSiteOptions() {
        DialogSiteOptions(requireContext(), bussines.component, bussines.component.dataBase, browser?.getUrl(),
                object : DialogSiteOptions.CallbackDialogSiteOptions {
                    override fun accept() {
                        reload()
                    }

                    override fun translate() {
                        onTranslate()
                    }

                }).show()
    }

    override fun onBack() {
        browser?.onGoBack()
    }

    override fun onFordware() {
        browser?.onGoForward()
    }

    override fun onShare() {
        browser?.apply {
            getUrl()?.also { url ->
                context?.also { ctx ->
                    AppLogic.shareText(ctx, url)
                }
            }
        }
    }

    override fun onCopy() {
        browser?.apply {
            getUrl()?.also { url ->
                context?.also { ctx ->
                    AppLogic.addToClipboard(ctx, url)
                }
            }
        }
    }

    override fun onViewInfo() {
        mContext?.also { ctx ->
            startActivity(Intent(ctx, AstAboutActivity::class.java))
        }
    }

    override fun onTranslate() {
        browser?.getUrl()?.also { url ->
            loadUrl("https://translate.google.com/translate?tl=en&js=y&ie=UTF-8&u=${Uri.encode(url)}")
        }
                ?: ToastWeb.showToast(context, getString(R.string.msg_error_format_url))
    }

    override fun onNewTap() {
        // The new tab opens on the component's initial page.
        shareViewModel.NEW_TAP.postValue(Event(bussines.component.getInitialPage()))
    }

    var urlNext: UrlNext? = null

    /**
     * Without a stored UrlNext, a DialogNextPage opens for the current URL at index 1 and answers
     * through nextData. Otherwise the next page computed by urlNext is loaded.
     */
    override fun onNextPage() {
        if (urlNext == null) {
            urlNext ?: DialogNextPage(
                    context = requireContext(),
                    url = browser?.getUrl()!!,
                    index = 1,
                    result = this
            ).show()
            return
        }
        loadUrl(urlNext!!.getNextPage())
    }

    override fun closeApp() {
        // The process ends only after the user confirms in the dialog.
        AstDialog(requireContext()).apply {
            setMessage(getString(R.string.options_close_app))
            setPositiveButton(getString(R.string.btn_accept)) { dialog, _ ->
                dialog.dismiss()
                exitProcess(-1)
            }
        }.show()

    }

    override fun sendSuggestions() {
        // The suggestion screen replaces the fragment_content container and is added to the back
        // stack so Back returns here.
        parentFragmentManager.beginTransaction().replace(R.id.fragment_content, SuggestionFragment()).addToBackStack(null).commit()
    }

    /**
     * The store app is tried first; if no activity handles the market link, the web store page
     * opens instead.
     */
    override fun onNeedUpdate() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.tvbrowser")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.tvbrowser")))
        }
    }

    override fun onShowConsents() {
        // Any error from the privacy options form is shown as an error toast.
        UserMessagingPlatform.showPrivacyOptionsForm(requireActivity()) { formError ->
            formError?.also { error: FormError ->
                ToastWeb.showError(context, error.toString())
            }
        }
    }

    override fun onOpenProfileSettings() {
        mContext?.also { ctx ->
            startActivity(
                    ProfileActivity.navigate(
                            context = ctx,
                            idUser = bussines.component.userId
                    )
            )
        }
    }

    override fun onOtherUsers() {
        startActivity(Intent(context, ChooseUserActivity::class.java))
    }

    /**
     * Storing data lets later onNextPage calls continue the sequence without asking again.
     */
    override fun nextData(url: String, data: UrlNext) {
        loadUrl(url)
        urlNext = data
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    //CallBackBrowser
    override fun onPageStarted(url: String?) {
        // Page callbacks can arrive after the view is gone, so this returns early then.
        if (_binding == null) {
            return
        }
        url?.also { setPreviewUrl(it) }
    }

    /**
     * Options are reloaded for every URL, but the browser is reconfigured only when the options'
     * host changes. For example, going from a.com to b.com reapplies settings if either host has
     * options; two hosts without options both give null and nothing is reapplied.
     */
    private fun configureSite(url: String?) {
        if (url == null) return
        loadSiteOptions(url)
        if (lastHost != siteOptions?.host) {
            lastHost = siteOptions?.host

            browser?.apply {
                noRedirect(siteBlockRedirect())
                configAdBlock(getAdBlocker(siteBlockPubli()))
            }
        }
    }

    override fun onPageFinished(url: String, title: String, color_theme: String?) {
        setPreviewUrl(url)
        // urlNext becomes whatever hostAreEquals returns for the finished URL; a null result makes
        // the next onNextPage open the dialog again.
        urlNext = urlNext?.hostAreEquals(url)
    }

    /**
     * A null theme, or one containing "null", uses the default color. A dark color is applied as
     * it is. A light color, a null answer from isDarkColor or a parse failure all fall back to the
     * default.
     */
    override fun onColorTheme(color_theme: String?) {
        color_theme?.also { theme ->
            if (theme.contains("null")) {
                setDefaultColorToolbar()
            } else {
                try {
                    when (CustomColorBar.isDarkColor(theme)) {
                        true -> { //Color oscuro
                            setColorToolbar(
                                    Color.parseColor(theme)
                            )
                        }
                        false -> { //Color claro
                            setDefaultColorToolbar()
                        }
                        else -> {
                            setDefaultColorToolbar()
                        }
                    }

                } catch (ex: Exception) {
                    //Envio un color por caso por defecto.
                    setDefaultColorToolbar()
                }
            }
        } ?: run {
            setDefaultColorToolbar()
        }
    }

    /**
     * The visit is recorded for the current tab, with a missing title stored as an empty string,
     * before the address bar is refreshed.
     */
    override fun doUpdateVisitedHistory(url: String?, title: String?) {
        if (_binding == null) {
            return
        }
        url?.also { urlTab ->
            bussines.component.also { api ->
                api.updateHistory(getCurrentTab(), urlTab, title ?: "")
            }
            setPreviewUrl(urlTab)
        }

    }

    fun goBack() {
        browser?.onGoBack()
    }

    /**
     * Reports false when no browser is attached.
     */
    fun canGoBack(): Boolean = browser?.canGoBack() ?: false

    /**
     * Needs a live binding and throws otherwise.
     */
    fun getWebView() = binding.tabBrowser
}
