/*
 * Edits one user profile. onCreate loads the user named by the "user_id" extra into mUser, fills
 * the form through bindDataUser, and wires the buttons. Choosing a picture goes through the
 * pickImage launcher to onPickImageResult, which stores a Base64 PNG on mUser.photo. onSaveData
 * copies the form and the current global settings into mUser and then creates or updates the user.
 * Every handler reads mUser, so it must be set in onCreate before any click can happen.
 */
package com.zalveno.fabricio.tvbrowser.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import com.zalveno.fabricio.core.dialogs.AstDialog
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.databinding.ActivityProfileBinding
import com.zalveno.fabricio.tvbrowser.ui.activities.CursorSettingsActivity
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogConfigPassword
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogPin
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import java.io.ByteArrayOutputStream

class ProfileActivity : BaseActivity() {
  private lateinit var binding: ActivityProfileBinding
  private lateinit var mUser: User

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityProfileBinding.inflate(layoutInflater)
    setContentView(binding.root)

    intent?.apply {
      val userId = getIntExtra("user_id", 0)
      // A missing extra reads as 0, which is also navigate's default. A user with id 0 is new and
      // unsaved, and onSaveData relies on that to choose between creating and updating.
      mUser = bussines.component.getUser(userId) ?: User(0)
      bindDataUser(mUser)
    }

    binding.contentImage.setOnClickListener { onChooseImage() }
    binding.imageUser.setOnClickListener { onChooseImage() }
    binding.btnSave.setOnClickListener { onSaveData() }
    binding.btnSetPassword.setOnClickListener { onShowSetPassword() }
    binding.btnCursor.setOnClickListener { onViewCursorSettings() }
    binding.btnDelete.setOnClickListener { onDeleteUser() }

    binding.btnChildren.visibility = View.GONE
  }

  /**
   * This is only reachable through btnDelete, which bindDataUser shows only for saved users.
   * Afterwards the user must pick a profile again.
   */
  private fun onDeleteUser() {
    bussines.component.deleteUser(mUser.id)
    gotoChooseProfile()
  }

  private fun gotoChooseProfile() {
    startActivity(Intent(this, ChooseUserActivity::class.java))
    // Finishing keeps the deleted or edited profile screen out of the back stack.
    finish()
  }

  private fun bindDataUser(user: User) {
    // The button starts hidden, so it stays hidden unless both checks pass. For example, with
    // exactly 2 users it stays gone even for a saved user.
    binding.btnDelete.visibility = View.GONE
    // deleting is only offered for saved users when there are more than 2 users
    if (bussines.component.users.size > 2) {
      binding.btnDelete.visibility = if (user.id > 0) View.VISIBLE else View.GONE
    }

    if (user.photo.isNullOrEmpty()) {
      binding.imageUser.setImageDrawable(
          AppCompatResources.getDrawable(binding.imageUser.context, R.drawable.ic_cohete))
    } else {
      binding.imageUser.setImageBitmap(AppLogic.getAsBitmap(user.photo!!))
    }

    binding.tvNikname.setText(user.name)
    binding.tvInitialUrl.setText(user.initialUrl)
    binding.switchAutoUpdate.isChecked = user.automaticAdb
    binding.switchChildren.isChecked = user.isChildren
    // The children section is shown only while the user is not already marked as children.
    binding.contentIsChildren.visibility = if (!user.isChildren) View.VISIBLE else View.GONE
  }

  private fun getBitmapFromUri(uri: Uri): Bitmap? {
    return try {
      // The use block closes the stream. A null stream or an undecodable image gives null, and so
      // does any thrown exception.
      contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  private fun scaleBitmap(bitmap: Bitmap, scaleX: Int, scaleY: Int): Bitmap {
    return Bitmap.createScaledBitmap(bitmap, scaleX, scaleY, true)
  }

  private fun onPickImageResult(result: ActivityResult) {
    if (result.resultCode == RESULT_OK) {
      val uri = result.data?.data!!
      val bitMap = getBitmapFromUri(uri)
      if (bitMap != null) {
        // The image is forced to 250x250 whatever its shape, so a 500x250 picture is squeezed.
        // Decoding the stored Base64 makes the preview show exactly what will be saved.
        val imageB64 = bitmapToBase64(scaleBitmap(bitMap, 250, 250))
        val newBitMap = AppLogic.getAsBitmap(imageB64)
        // The new photo lives only in mUser until onSaveData persists it.
        mUser.photo = imageB64
        binding.imageUser.setImageBitmap(newBitMap)
      }
    }
  }

  /**
   * registerForActivityResult has to run before the activity starts, and a property initializer
   * meets that.
   */
  private val pickImage =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPickImageResult(it)
      }

  private fun onChooseImage() {
    val intent =
        Intent(Intent.ACTION_GET_CONTENT).apply {
          type = "image/*"
        }
    pickImage.launch(Intent.createChooser(intent, "Select Picture"))
  }

  private fun onSaveData() {
    // An empty name stops the save and puts focus back on the name field.
    if (binding.tvNikname.text.length == 0) {
      Toast.makeText(this, "Name can´t empty", Toast.LENGTH_LONG).show()
      binding.tvNikname.requestFocus()
      return
    }

    mUser.apply {
      name = binding.tvNikname.text.toString()
      // Password and cursor values are taken from the current settings, not from this form.
      password = bussines.component.settings.password
      mouseVelocity = bussines.component.settings.mouseVelocity
      mouse = bussines.component.settings.mouse
      mouseSize = bussines.component.settings.mouseSizePx
      initialUrl = binding.tvInitialUrl.text.toString()
      isChildren = binding.switchChildren.isChecked
      automaticAdb = binding.switchAutoUpdate.isChecked
    }

    // A new user is created, made current and initialized, then the app opens the main screen. An
    // existing user is updated and the screen closes.
    if (mUser.id == 0L) {
      val user = bussines.component.createUser(mUser)
      bussines.component.setCurrentUser(user)
      bussines.component.initialize()
      AppLogic.navigateToMainActivity(this)
    } else {
      bussines.component.updateUser(mUser)
      finish()
    }
  }

  private fun onShowSetPassword() {
    val currentPass = bussines.component.settings.password
    // With no password set, the config dialog opens directly. Otherwise the PIN dialog has to
    // succeed first, and its callback opens the config dialog.
    if (currentPass == null) {
      DialogConfigPassword(this).show()
    } else {
      DialogPin(this, currentPass) { DialogConfigPassword(this).show() }.show()
    }
  }

  private fun onViewCursorSettings() {
    // The progress dialog cannot be cancelled. It is dismissed only in the loadBonificado
    // callback, just before cursor settings open.
    val dialogProgress = AstDialog(this)
    dialogProgress.setMessage(getString(R.string.msg_load_information))
    dialogProgress.setViewProgress(true)
    dialogProgress.setCancelable(false)
    dialogProgress.show()
    bussines.component.serviceAdb.loadBonificado(this) {
      dialogProgress.dismiss()
      startActivity(Intent(this, CursorSettingsActivity::class.java))
    }
  }

  companion object {
    /**
     * With the default id of 0, the screen opens as a blank profile for creating a user.
     */
    fun navigate(context: Context, idUser: Int = 0): Intent {
      return Intent(context, ProfileActivity::class.java).apply {
        putExtra("user_id", idUser)
      }
    }
  }

  /**
   * PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT inserts line breaks into
   * the encoded string.
   */
  fun bitmapToBase64(bitmap: Bitmap): String {
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
    val byteArray = stream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
  }
}
