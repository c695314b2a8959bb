/*
 * Fills the about screen once, in onCreate. setContentView must come first, since both TextViews
 * are looked up in that layout.
 */
package com.zalveno.fabricio.core

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the application's label and its version name, both read from the PackageManager.
 */
class AstAboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ast_activity_about)
        findViewById<TextView>(R.id.astAppName).text = applicationInfo.loadLabel(packageManager)
        // versionName can be null, and orEmpty then passes an empty string to the format.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        findViewById<TextView>(R.id.astVersion).text = getString(R.string.ast_version, versionName)
    }
}
