package com.zalveno.fabricio.tvbrowser

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.ui.activities.SplashActivity
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program the way an Android TV does, with Robolectric as the device: the launcher
 * opens SplashActivity (or, with -Dstart.url=..., another app sends an ACTION_VIEW link), then
 * every activity that the app itself starts is followed, choosing the first profile. Each screen's
 * class and visible texts are printed and a PNG of it is saved under target/screens/.
 * The app's requests go to the stand-in server (stubs/server/ApiServer.java), which this starts
 * on a free port answering -Dstart.version (default 6.0.2, the app's own) as the latest version;
 * what it received is printed at the end and kept in target/api-server/record.jsonl.
 * -Dstart.server=<port> uses a server already running on 127.0.0.1:<port>; -Dstart.server=none
 * routes nothing.
 *
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.url=https://...]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class StartApp {

    @Test
    fun start() {
        val app = Device.prepare()
        val server = when (val given = System.getProperty("start.server")?.takeIf { it.isNotBlank() }) {
            null -> Network.start(System.getProperty("start.version") ?: "6.0.2", File("target/api-server/record.jsonl"))
            "none" -> null
            else -> Network.route(given.toInt())
        }
        try {
            walk(app)
            Device.settle()
            app.getExternalFilesDir("adblock")?.listFiles()?.sorted()?.forEach { println("== adblock/${it.name}: ${it.length()} bytes") }
            server?.received()?.forEach { println("== server received: $it") }
        } finally {
            server?.stop()
        }
    }

    private fun walk(app: Application) {
        val url = System.getProperty("start.url")?.takeIf { it.isNotBlank() }
        var intent = if (url == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
        else Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, ChooseUserActivity::class.java)
        val screens = File("target/screens").apply { mkdirs() }
        var step = 0
        while (intent != null && step < 6) {
            val activity = Device.launch<Activity>(intent)
            step++
            show(activity, File(screens, "%d-%s.png".format(step, activity.javaClass.simpleName)))
            when (activity) {
                is SplashActivity -> activity.findViewById<View>(R.id.btnOnContinue).takeIf { it.isShown }?.performClick()
                is ChooseUserActivity -> activity.findViewById<RecyclerView>(R.id.recyclerUsers)
                    .findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.contentImage)?.performClick()
            }
            intent = if (activity is MainActivity) null else Device.nextStarted(activity)
        }
    }

    private fun show(activity: Activity, png: File) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.name}")
        texts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${png.path}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
