/*
 * Tests ChooseUserActivity's tiles and PIN check, together with ProfileActivity's add, edit and
 * delete of a user and its PIN setup. The results are read from app.component: users, userId,
 * tabList and settings. Tiles are found in the RecyclerView by adapter position. typePin presses
 * DialogPin's digit keys one by one, and fillPin fills the two fields of the PIN setup dialog and
 * presses accept. Where a save or a choice should move on to another screen, the started activity
 * is read with Device.nextStarted(activity, 2).
 */
package com.zalveno.fabricio.tvbrowser.ui.users

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogPin
import com.zalveno.fabricio.tvbrowser.ui.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Profiles: choosing one (PIN if set), the "add" tile, adding, editing and deleting, setting a PIN. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ProfilesTest {

    private lateinit var app: App
    /**
     * A getter, so it reads app at each use and follows the App set in setUp.
     */
    private val component get() = app.component

    @Before
    fun setUp() {
        app = Device.prepare()
    }

    @Test
    fun addTileFollowsTheUsersUntilFour() {
        var choose = chooseUser()
        // With only the default user, the list ends with the "Añadir" add tile, which shows
        // imageAdd.
        assertEquals(listOf("default", "Añadir"), names(choose))
        assertEquals(View.VISIBLE, tile(choose, 1).findViewById<View>(R.id.imageAdd).visibility)

        listOf("Ana", "Luis", "Eva").forEach { component.createUser(User(0, name = it)) }
        choose = chooseUser()
        // With four users there is no add tile left, so the list holds only names.
        assertEquals(listOf("default", "Ana", "Luis", "Eva"), names(choose))
    }

    @Test
    fun choosingUserWithoutPinOpensMainWithItsTabs() {
        // createUser returns the new user's id as a Long. Tests use it as an Int for userId and
        // saveTab.
        val ana = component.createUser(User(0, name = "Ana"))
        component.dataBase.saveTab("https://ana.example/", "Ana", 1L, ana.toInt())
        val choose = chooseUser()

        // Position 1 is Ana, right after the default user. She has no PIN, so the click goes
        // straight to MainActivity.
        tile(choose, 1).performClick()

        assertEquals(MainActivity::class.java.name, Device.nextStarted(choose, 2)?.component?.className)
        assertEquals(ana.toInt(), component.userId)
        // The tab list is loaded for the chosen user, so it holds only the tab saved for Ana.
        assertEquals(listOf("https://ana.example/"), component.tabList.map { it.url })
    }

    @Test
    fun pinAcceptedOnlyWhenRight() {
        val ana = component.createUser(User(0, name = "Ana", password = "1234"))
        val choose = chooseUser()

        tile(choose, 1).performClick()
        val pin = ShadowDialog.getLatestDialog() as DialogPin
        // A wrong PIN keeps the dialog open, shows one toast and starts nothing.
        typePin(pin, "1111")
        assertTrue(pin.isShowing)
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(shadowOf(choose).nextStartedActivity)

        // The right PIN closes the dialog, makes Ana current and starts MainActivity.
        typePin(pin, "1234")
        assertFalse(pin.isShowing)
        assertEquals(MainActivity::class.java.name, Device.nextStarted(choose, 2)?.component?.className)
        assertEquals(ana.toInt(), component.userId)
    }

    @Test
    fun addTileOpensProfileWhoseSaveMakesTheNewUserCurrent() {
        val choose = chooseUser()
        // With only the default user, position 1 is the add tile. It starts ProfileActivity with
        // user_id 0.
        tile(choose, 1).performClick()
        val intent = shadowOf(choose).nextStartedActivity
        assertEquals(0, intent.getIntExtra("user_id", -1))
        val profile = Device.launch<ProfileActivity>(intent)

        // A save with an empty name shows this toast and leaves component.users at size 2.
        profile.findViewById<Button>(R.id.btnSave).performClick()
        assertEquals("Name can´t empty", ShadowToast.getTextOfLatestToast())
        assertEquals(2, component.users.size)

        profile.findViewById<EditText>(R.id.tvNikname).setText("Ana")
        profile.findViewById<EditText>(R.id.tvInitialUrl).setText("https://ana.example/")
        // The auto-update switch is stored as the user's automaticAdb, so turning it off saves
        // false.
        profile.findViewById<SwitchCompat>(R.id.switchAutoUpdate).isChecked = false
        profile.findViewById<Button>(R.id.btnSave).performClick()

        val ana = component.users.single { it.name == "Ana" }
        // Saving a new user also makes it the current user before MainActivity is started.
        assertEquals(ana.id.toInt(), component.userId)
        assertEquals("https://ana.example/", ana.initialUrl)
        assertFalse(ana.automaticAdb)
        assertEquals(MainActivity::class.java.name, Device.nextStarted(profile, 2)?.component?.className)
    }

    @Test
    fun profileEditsUserNameAndPhoto() {
        // navigate(app, 1) builds the intent for user 1, whose name is "default".
        val profile = Device.launch<ProfileActivity>(ProfileActivity.navigate(app, 1))
        val name = profile.findViewById<EditText>(R.id.tvNikname)
        assertEquals("default", name.text.toString())

        profile.findViewById<View>(R.id.imageUser).performClick()
        // Clicking the photo starts a picker for a result. The test answers with a file Uri to a
        // 40x40 PNG written to cacheDir.
        val picker = shadowOf(profile).nextStartedActivityForResult
        val png = File(app.cacheDir, "me.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        name.setText("Papá")
        profile.findViewById<Button>(R.id.btnSave).performClick()

        val user = component.getUser(1)!!
        assertEquals("Papá", user.name)
        // The picked image is kept as the user's photo text, and the save finishes the screen.
        assertTrue(user.photo!!.isNotEmpty())
        assertTrue(profile.isFinishing)
    }

    @Test
    fun deleteShownOnlyBesideAnotherUserAndRemovesIt() {
        // User 1's profile hides delete, while another user's profile shows it.
        assertEquals(View.GONE, Device.launch<ProfileActivity>(ProfileActivity.navigate(app, 1)).findViewById<View>(R.id.btnDelete).visibility)

        val ana = component.createUser(User(0, name = "Ana")).toInt()
        val profile = Device.launch<ProfileActivity>(ProfileActivity.navigate(app, ana))
        val delete = profile.findViewById<View>(R.id.btnDelete)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()

        // Deleting removes the user and returns to the user chooser.
        assertNull(component.getUser(ana))
        assertEquals(ChooseUserActivity::class.java.name, Device.nextStarted(profile, 2)?.component?.className)
    }

    @Test
    fun pinButtonSetsPinAndAsksTheOldOneFirst() {
        val profile = Device.launch<ProfileActivity>(ProfileActivity.navigate(app, 1))
        profile.findViewById<Button>(R.id.btnSetPassword).performClick()
        var config = ShadowDialog.getLatestDialog()
        // A three-digit PIN is refused, and the dialog stays open.
        fillPin(config, "123", "123")
        assertTrue(config.isShowing)
        // Four digits that differ from the second field are refused as well.
        fillPin(config, "1234", "4321")
        assertTrue(config.isShowing)
        // Matching four-digit PINs close the dialog and store "1234" in settings.password.
        fillPin(config, "1234", "1234")
        assertFalse(config.isShowing)
        assertEquals("1234", component.settings.password)

        profile.findViewById<Button>(R.id.btnSetPassword).performClick()
        // With a PIN already set, the button first asks for it in a DialogPin. The right PIN opens
        // a new setup dialog, a different one.
        val pin = ShadowDialog.getLatestDialog() as DialogPin
        typePin(pin, "1234")
        config = ShadowDialog.getLatestDialog()
        assertNotEquals(pin, config)
        assertTrue(config.isShowing)
    }

    private fun chooseUser(): ChooseUserActivity =
        Device.launch(Intent(app, ChooseUserActivity::class.java))

    private fun tiles(choose: ChooseUserActivity): RecyclerView = choose.findViewById(R.id.recyclerUsers)

    private fun names(choose: ChooseUserActivity): List<String> = tiles(choose).let { list ->
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.idName).text.toString() }
    }

    private fun tile(choose: ChooseUserActivity, position: Int): View =
        tiles(choose).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.contentImage)

    private fun typePin(dialog: DialogPin, pin: String) {
        // The keys are listed by digit, so index 0 is btnCero and index 9 is btnNine.
        val keys = listOf(R.id.btnCero, R.id.btnOne, R.id.btnTwo, R.id.btnTree, R.id.btnFour, R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine)
        // it - '0' turns a digit character into its index. For example '3' - '0' is 3, which
        // selects btnTree.
        pin.forEach { dialog.findViewById<View>(keys[it - '0']).performClick() }
    }

    private fun fillPin(dialog: Dialog, pin: String, again: String) {
        dialog.findViewById<EditText>(R.id.tvPin).setText(pin)
        dialog.findViewById<EditText>(R.id.tvPinVery).setText(again)
        // Both fields are filled before accept, so a single press checks length and match
        // together.
        dialog.findViewById<Button>(R.id.btnAccept).performClick()
    }
}
