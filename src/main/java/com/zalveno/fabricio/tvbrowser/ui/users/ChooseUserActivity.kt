/*
 * Lists the component's users and, once one is picked, makes them current, initializes the
 * component and opens the main activity with any URL taken from the launching intents. Users with
 * a non-empty password go through DialogPin first, and its dismiss listener continues only while
 * canContinueAfterPin is still true. Ids not above zero open ProfileActivity instead.
 */
package com.zalveno.fabricio.tvbrowser.ui.users

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.databinding.ActivityChooseUserBinding
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogPin
import com.zalveno.fabricio.tvbrowser.ui.profile.ProfileActivity

class ChooseUserActivity : BaseActivity() {
    /**
     * Set true when the PIN dialog opens; onResume clears it before dismissing that dialog, so
     * this dismissal does not start the main activity.
     */
    private var canContinueAfterPin = false
    /**
     * Holds the last non-empty URL seen, so a later intent without a URL keeps the earlier one.
     */
    var pendingUrl: String? = null
    private val adapter = UsersAdapter { onUserSelected(it) }
    private var dialog: DialogPin? = null
    lateinit var binding: ActivityChooseUserBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChooseUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerUsers.adapter = adapter
        processIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so the list matches the component's users after returning from
        // another screen; setSource does not notify, hence the explicit notifyDataSetChanged.
        adapter.setSource(bussines.component.users)
        adapter.notifyDataSetChanged()
        dialog?.let {
            canContinueAfterPin = false
            it.dismiss()
        }
    }

    private fun processIntent(valIntent: Intent?) {
        valIntent?.let {
            val url = bussines.getUrlFromIntent(it)
            if (url.isNullOrEmpty().not()) pendingUrl = url
        }
    }

    /**
     * Without this, URLs sent to an already running instance would be lost, since getIntent still
     * returns the first intent.
     */
    override fun onNewIntent(valIntent: Intent?) {
        super.onNewIntent(valIntent)
        processIntent(valIntent)
    }

    private fun continueOpen() {
        AppLogic.navigateToMainActivity(this, pendingUrl)
    }

    fun onUserSelected(user: User) {
        // Only positive ids are real users; any other id opens ProfileActivity.
        if (user.id > 0) {
            if (user.password.isNullOrEmpty().not()) {
                canContinueAfterPin = true
                val pin = DialogPin(this, user.password!!).apply {
                    setDismissListener {
                        if (canContinueAfterPin) {
                            // setCurrentUser comes before initialize, in the same order as the
                            // branch without a password.
                            bussines.component.setCurrentUser(user.id)
                            bussines.component.initialize()
                            Log.i("Error","DialogPin L62")
                            continueOpen()
                        }
                    }
                }
                dialog = pin
                pin.show()

            } else {
                bussines.component.setCurrentUser(user.id)
                bussines.component.initialize()
                continueOpen()
                Log.i("Error","With out L71")
            }
        } else {
            startActivity(ProfileActivity.navigate(this))
        }
    }
}
