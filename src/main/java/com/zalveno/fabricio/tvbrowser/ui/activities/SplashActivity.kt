package com.zalveno.fabricio.tvbrowser.ui.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.loader.app.LoaderManager
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // When launchOne() is true, the welcome panel stays until Continue is pressed. The
        // ad-block update then must finish before consent loading starts.
        if (bussines.component.launchOne()) {
            findViewById<View>(R.id.btnOnContinue).setOnClickListener {
                val view = findViewById<View>(R.id.contentWelcome)
                view.visibility = View.GONE
                AppLogic.updateAdBlock(LoaderManager.getInstance(this), this) {
                    loadConsents()
                }
            }

        } else {
            findViewById<View>(R.id.contentWelcome).visibility = View.GONE
            loadConsents()
        }
    }

    fun loadConsents() {
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)

        // Unless consent is known to be NOT_REQUIRED (it is still unknown before the first update),
        // consent info is refreshed and the form may show. NOT_REQUIRED goes straight to ad
        // initialisation.
        if (consentInformation.privacyOptionsRequirementStatus != ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED) {
            //Show consentsForms
            createConsentsDialog {
                bussines.component.serviceAdb.initializeAndContinue {
                    startActivity(
                        Intent(
                            this,
                            ChooseUserActivity::class.java
                        )
                    )
                    // finish() removes the splash, so Back from ChooseUserActivity cannot return
                    // here.
                    finish()
                }
            }
        } else {
            bussines.component.serviceAdb.initializeAndContinue {
                startActivity(Intent(this, ChooseUserActivity::class.java))
                finish()
            }
        }
    }

    private fun showConsents(onDone: () -> Any) {
        // The callback runs whether the form was shown, skipped or failed, so onDone always continues.
        // The error is null when nothing failed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
            onDone()
            val text = String.format("%s: %s", it?.errorCode, it?.message)
            Log.w("TAG", text)
        }
    }

    private fun createConsentsDialog(onDone: () -> Any) {
        val params = ConsentRequestParameters.Builder().build()
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)

        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            { showConsents(onDone = onDone) },
            {
                // On update failure the error is shown and onDone still continues past this screen.
                Toast.makeText(this, "Has error in the initialization", Toast.LENGTH_LONG).show()
                Log.w("TAG", String.format("%s: %s", it.errorCode, it.message))
                onDone()
            }
        )
    }
}
