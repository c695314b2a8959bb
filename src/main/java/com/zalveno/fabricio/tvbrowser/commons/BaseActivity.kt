/*
 * Shared activity base that forces night mode and keeps the App instance in bussines for
 * subclasses.
 */
package com.zalveno.fabricio.tvbrowser.commons

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

open class BaseActivity : AppCompatActivity() {

    protected lateinit var bussines: App
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the night theme already applies when the activity is
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        super.onCreate(savedInstanceState)
        Log.i(BaseActivity::class.java.simpleName, "\uD83D\uDDA5\uFE0F ${javaClass.simpleName} onCreate")
        bussines = (application as App)
    }

}
