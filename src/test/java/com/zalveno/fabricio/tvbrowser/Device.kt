package com.zalveno.fabricio.tvbrowser

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The host's part under Robolectric: a TV with a WebView installed and room on its storage, whose
 * main looper and background threads are let run until the app settles.
 */
object Device {

    fun prepare(): App {
        val app = RuntimeEnvironment.getApplication() as App
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview"; versionName = "120" })
        ShadowStatFs.registerStats(app.filesDir, 1_000_000, 500_000, 500_000)
        return app
    }

    fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Starts the activity the intent names, as the system does, and lets it settle. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
    }

    /** The next activity that [activity] starts, waiting up to [seconds] for background work. */
    fun nextStarted(activity: Activity, seconds: Int = 100): Intent? {
        repeat(seconds) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            settle()
        }
        return null
    }

    /** Picks the profile at [position] in ChooseUserActivity, started with [intent], and opens the browser. */
    fun chooseProfile(position: Int = 0, intent: Intent = Intent(RuntimeEnvironment.getApplication(), ChooseUserActivity::class.java)): MainActivity {
        val choose = launch<ChooseUserActivity>(intent)
        choose.findViewById<RecyclerView>(R.id.recyclerUsers).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.contentImage).performClick()
        return launch(nextStarted(choose)!!)
    }

    /** The tab that the browser shows after [chooseProfile]. */
    fun openTab(): TabFragment = chooseProfile().supportFragmentManager.fragments.filterIsInstance<TabFragment>().first()

    /** A new process for [app]: its single ApplicationComponent is built again from what is stored. */
    fun restart(app: App) {
        ApplicationComponent::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        App::class.java.getDeclaredField("component\$delegate").apply { isAccessible = true }.set(app, lazy { ApplicationComponent.build(app) })
    }

    /** Each row of [list], once it is laid out on a 960x480 screen. */
    fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 960, 480)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * The public Downloads folder, inside the external storage as on a device (FileProvider's
     * external-path); FileProvider keeps the roots of an earlier test in a static cache.
     */
    fun downloads(): File {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
    }
}
