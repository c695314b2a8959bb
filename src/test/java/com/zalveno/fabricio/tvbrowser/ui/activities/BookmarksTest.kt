/*
 * Drives bookmarks and history through the UI as a user would. This covers the tab's star button
 * and edit dialog, and the Bookmarks & History screen opened from the menu with a page for each
 * list. It also covers keeping each profile's bookmarks and history apart, upgrading a version-one
 * database, and FavoritesAdapter's favicon binding. visit reports a page through the WebView
 * client, which records history, and click idles the main looper so posted work runs. openScreen
 * returns the request along with the launched screen so its result can be sent back to main. row
 * lays the list out so its view holders exist.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.app.Activity
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.adapters.FavoritesAdapter
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.data.databases.DBHelper
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.models.Favorite
import com.zalveno.fabricio.tvbrowser.services.DBHelper as DBHelperVersion1
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogEditBookmark
import com.zalveno.fabricio.tvbrowser.ui.fragments.BookmarkFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.history.HistoryFragment
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Bookmarks and history (issue 10): the star, the edit dialog, the Bookmarks & History screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class BookmarksTest {

    private lateinit var app: App

    @Before
    fun fresh() {
        app = Device.prepare()
    }

    /**
     * The first TabFragment among main's fragments, the tab shown after choosing a profile.
     */
    private fun tab(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<TabFragment>().first()

    /** The WebView's part: a page is opened and reported as visited. */
    private fun visit(tab: TabFragment, url: String) {
        val web = tab.getWebView()
        web.loadUrl(url)
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
        // Idles the main looper so the history write the client posts has run before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The database file of an older install, kept apart from the one the app has open. */
    private fun oldInstall() = object : ContextWrapper(app) { override fun getDatabasePath(name: String) = File(app.cacheDir, name) }

    /**
     * The resource id the star's drawable was made from, which tells the add icon from the remove
     * icon.
     */
    private fun starIcon(tab: TabFragment) = shadowOf(tab.requireView().findViewById<ImageView>(R.id.btnAddFavorite).drawable).createdFromResId

    private fun editDialog() = ShadowDialog.getLatestDialog() as DialogEditBookmark

    /** Opens the Bookmarks & History screen from the menu, as the user does. */
    private fun openScreen(main: MainActivity): Pair<Intent, BookmarsAndFavoritesActivity> {
        click(tab(main).requireView(), R.id.btnOptions)
        click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, R.id.btnFavorites)
        // The menu starts the screen for a result; its intent is both launched here and used later
        // to send the result back.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        return request to Device.launch(request)
    }

    private fun list(screen: BookmarsAndFavoritesActivity, page: Class<*>): RecyclerView {
        // Picks the page fragment of the given class; each page's view holds its own recycleView.
        val fragment = screen.supportFragmentManager.fragments.first { page.isInstance(it) }
        return fragment.requireView().findViewById(R.id.recycleView)
    }

    private fun row(list: RecyclerView, position: Int): View {
        // The RecyclerView creates view holders only after it is measured and laid out, here at
        // exactly 900 by 400.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 900, 400)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun filter(list: RecyclerView, text: String) {
        ((list.parent as View).findViewById<EditText>(R.id.inputText)).setText(text)
        Device.settle()
    }

    @Test
    fun starAddsBookmarkThenEditDialogRenamesAndDeletes() {
        val main = Device.chooseProfile()
        val tab = tab(main)
        // The title of a new bookmark is this URL, which the refused rename later confirms.
        val url = tab.getWebView().url!!
        click(tab.requireView(), R.id.btnAddFavorite)
        assertEquals(app.getString(R.string.msn_added_as_favorite), ShadowToast.getTextOfLatestToast())
        assertEquals(url, app.component.favorites.single().url)
        assertEquals(R.drawable.ic_remove_favorite, starIcon(tab))

        // On a bookmarked page the star opens the edit dialog; an empty name is refused.
        click(tab.requireView(), R.id.btnAddFavorite)
        var dialog = editDialog()
        dialog.findViewById<EditText>(R.id.textInput).setText("")
        // performClick still calls the listener on a disabled button, so the refusal path runs: it
        // shows an error toast and the title stays the URL.
        assertFalse(dialog.findViewById<View>(R.id.btnRename).isEnabled)
        click(dialog.window!!.decorView, R.id.btnRename)
        assertEquals("Error update bookmark", ShadowToast.getTextOfLatestToast())
        assertEquals(url, app.component.favorites.single().title)

        click(tab.requireView(), R.id.btnAddFavorite)
        dialog = editDialog()
        dialog.findViewById<EditText>(R.id.textInput).setText("Buscador")
        click(dialog.window!!.decorView, R.id.btnRename)
        assertEquals("Buscador", app.component.favorites.single().title)

        click(tab.requireView(), R.id.btnAddFavorite)
        // In this dialog btnCancel deletes the bookmark: the list empties, the delete toast shows
        // and the star returns to the add icon.
        click(editDialog().window!!.decorView, R.id.btnCancel)
        assertTrue(app.component.favorites.isEmpty())
        assertEquals(app.getString(R.string.msn_delete_ok), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_add_favorite, starIcon(tab))
    }

    @Test
    fun screenListsFiltersAndReturnsTheChosenUrlToTheTab() {
        val main = Device.chooseProfile()
        val tab = tab(main)
        visit(tab, "https://news.example.com/today")
        click(tab.requireView(), R.id.btnAddFavorite)
        visit(tab, "https://weather.example.org/")
        click(tab.requireView(), R.id.btnAddFavorite)

        val (request, screen) = openScreen(main)
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(app.getString(R.string.lb_bookmarks), tabs.getTabAt(0)!!.text)
        assertEquals(app.getString(R.string.lb_history), tabs.getTabAt(1)!!.text)
        // The banner went through ServiceAdmob.showBanner; the ads stand-in fills nothing.
        assertEquals(0, screen.findViewById<AdView>(R.id.adView).childCount)

        val bookmarks = list(screen, BookmarkFragment::class.java)
        assertEquals(2, bookmarks.adapter!!.itemCount)
        // Uppercase "NEWS" still matches the news.example.com bookmark, whose title is its URL.
        filter(bookmarks, "NEWS")
        assertEquals(1, bookmarks.adapter!!.itemCount)
        // Choosing a row finishes the screen with RESULT_OK and puts the chosen URL in the result
        // intent.
        row(bookmarks, 0).findViewById<View>(R.id.itemContent).performClick()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result goes back under the original request, and the tab then loads the chosen URL.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://news.example.com/today", tab.getWebView().url)
    }

    @Test
    fun bookmarkMenuEditsAndDeletes() {
        val main = Device.chooseProfile()
        val tab = tab(main)
        visit(tab, "https://news.example.com/today")
        click(tab.requireView(), R.id.btnAddFavorite)
        val (_, screen) = openScreen(main)
        val bookmarks = list(screen, BookmarkFragment::class.java)

        click(row(bookmarks, 0), R.id.btnMore)
        // In the row's menu, btnShare is the item that opens the edit dialog.
        click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, R.id.btnShare)
        val dialog = editDialog()
        dialog.findViewById<EditText>(R.id.textInput).setText("Noticias")
        click(dialog.window!!.decorView, R.id.btnRename)
        assertEquals("Noticias", app.component.favorites.single().title)
        // The filter matches the new title "Noticias" even though the URL does not contain it.
        filter(bookmarks, "notic")
        assertEquals(1, bookmarks.adapter!!.itemCount)

        click(row(bookmarks, 0), R.id.btnMore)
        click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, R.id.btnDelete)
        assertTrue(app.component.favorites.isEmpty())
        assertEquals(0, bookmarks.adapter!!.itemCount)
    }

    @Test
    fun historyFiltersDeletesOneAndAll() {
        val main = Device.chooseProfile()
        val tab = tab(main)
        visit(tab, "https://news.example.com/today")
        visit(tab, "https://weather.example.org/")
        visit(tab, "https://mail.example.net/")
        val (_, screen) = openScreen(main)
        val history = list(screen, HistoryFragment::class.java)
        assertEquals(3, history.adapter!!.itemCount)
        filter(history, "weather")
        assertEquals(1, history.adapter!!.itemCount)
        // The filter is cleared first, so all the remaining rows show before a row is deleted.
        filter(history, "")

        // The row's own btnDelete removes that one entry, both in the database and in the list.
        click(row(history, 0), R.id.btnDelete)
        assertEquals(2, app.component.getHistoric().size)
        assertEquals(2, history.adapter!!.itemCount)

        // The btnDelete in the list's parent is a different button: it clears the whole history.
        click(history.parent as View, R.id.btnDelete)
        assertTrue(app.component.getHistoric().isEmpty())
        assertEquals(0, history.adapter!!.itemCount)
    }

    @Test
    fun anotherProfileSeesNeitherBookmarksNorHistory() {
        val tab = tab(Device.chooseProfile())
        visit(tab, "https://news.example.com/today")
        click(tab.requireView(), R.id.btnAddFavorite)
        app.component.createUser(User(0, name = "Ana"))

        // Profile position 1 is the user just created, whose id is 2.
        val other = Device.chooseProfile(1)
        assertEquals(2, app.component.userId)
        val (_, screen) = openScreen(other)
        assertEquals(0, list(screen, BookmarkFragment::class.java).adapter!!.itemCount)
        assertEquals(0, list(screen, HistoryFragment::class.java).adapter!!.itemCount)

        // Returning to the first profile finds its single bookmark and history entry untouched.
        Device.chooseProfile(0)
        assertEquals(1, app.component.favorites.size)
        assertEquals(1, app.component.getHistoric().size)
    }

    @Test
    fun bookmarksOfAVersionOneDatabaseGoToTheFirstUserOnUpgrade() {
        val old = oldInstall()
        // The version-one helper writes a Favorite without idUser; opening the same file with the
        // current DBHelper upgrades it, and the row must belong to user 1.
        DBHelperVersion1(old).writableDatabase.use { it.execSQL("INSERT INTO Favorite (Title, Url) VALUES (?, ?)", arrayOf("News", "https://news.example.com/")) }
        DBHelper(old).writableDatabase.use { db ->
            db.rawQuery("SELECT Title FROM Favorite WHERE idUser = ?", arrayOf("1")).use { assertTrue(it.moveToFirst()); assertEquals("News", it.getString(0)) }
        }
    }

    @Test
    fun theVersionOneUpgradeLeavesABookmarksTable() {
        val helper = DBHelperVersion1(oldInstall())
        // Runs the version-one onUpgrade from 1 to 2 directly; insert returns the new row id, or
        // -1 on failure, so a positive value shows the Favorite table exists.
        helper.onUpgrade(helper.writableDatabase, 1, 2)
        assertTrue(helper.writableDatabase.insert("Favorite", null, ContentValues().apply { put("Title", "News") }) > 0)
    }

    @Test
    fun olderFavoritesRowShowsItsOwnFaviconOrThePlanet() {
        // Pages kept on the device, each folder with or without its favicon.ico.
        val page = { name: String, icon: Boolean -> File(app.cacheDir, name).apply { mkdirs(); if (icon) ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", File(this, "favicon.ico")) }.path }
        val adapter = FavoritesAdapter().apply { setSource(listOf(Favorite(1, "A", page("a", true)), Favorite(2, "B", page("b", false)), Favorite(3, "C", page("c", true)))) }
        // One view holder is bound again and again, as a RecyclerView recycles rows.
        val row = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(row, 0)
        // Settles so the icon, which loads asynchronously, has been set before the check.
        Device.settle()
        assertTrue(row.imageFavorite.drawable is BitmapDrawable)
        // Recycled for a page with no favicon: the planet, not the earlier page's icon.
        adapter.onBindViewHolder(row, 1)
        Device.settle()
        assertEquals(R.drawable.ic_planet_outline, shadowOf(row.imageFavorite.drawable).createdFromResId)
        // Recycled while another favicon still loads: that one never lands in the row.
        adapter.onBindViewHolder(row, 2)
        // Binds C and then B at once, with no settle in between, so C's late icon must not replace
        // B's planet.
        adapter.onBindViewHolder(row, 1)
        Device.settle()
        assertEquals(R.drawable.ic_planet_outline, shadowOf(row.imageFavorite.drawable).createdFromResId)
    }
}
