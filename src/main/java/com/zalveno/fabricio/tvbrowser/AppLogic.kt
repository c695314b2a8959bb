/*
 * Holds the app's shared constants and stateless helpers. The only mutable state is mAnalytics.
 * File helpers expose a File through a FileProvider content Uri, with authority packageName +
 * ".provider" and a MIME type taken from the extension. They then start an Intent, catching a
 * missing handler where noted. updateAdBlock runs AdblockRulesLoader through the caller's
 * LoaderManager. Search-engine and settings reads go through the App component, so the application
 * class must be App.
 */
package com.zalveno.fabricio.tvbrowser

import android.app.Activity
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.util.Base64
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.Utils
import com.core.motorbrowser.utils.Event
import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.adblock.AdblockRulesLoader
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.data.models.User
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Constantes y utilidades compartidas por las pantallas de la app.
 */
object AppLogic {

    const val PATH = "PATH"
    const val URLFILE = "URLFILE"
    /**
     * Pass this to hasOrRequestPermission; the answer arrives in the activity's
     * onRequestPermissionsResult with the same code.
     */
    const val PERMISSION_REQUEST_DOWNLOAD = 1001
    /**
     * updateAdBlock restarts and destroys the loader under this id, so no other loader in the same
     * LoaderManager may use it.
     */
    private const val LOADER_ADBLOCK = 7

    const val google = "Google"
    const val yahoo = "Yahoo"
    const val duckDuckGo = "DuckDuckGo"
    const val bing = "Bing"
    const val wikipedia = "Wikipedia"
    /**
     * getIconBrowser maps these names to icons; any other name gets the DuckDuckGo icon.
     */
    val TYPE_SEARCH = listOf(google, yahoo, duckDuckGo, bing, wikipedia)

    /**
     * The index is the cursor code saved in the settings (MouseOptions.loadIcon).
     */
    val CURSORS = listOf(
        R.drawable.ic_cursor, R.drawable.ic_cursor_basic, R.drawable.ic_cursor_pink,
        R.drawable.ic_cursor_br, R.drawable.ic_cursor_co, R.drawable.ic_cursor_ec,
        R.drawable.ic_cursor_id, R.drawable.ic_cursor_in, R.drawable.ic_cursor_mx,
        R.drawable.ic_cursor_ru, R.drawable.ic_cursor_us, R.drawable.ic_cursor_spacial_1,
        R.drawable.ic_cursor_spacial_2, R.drawable.ic_cursor_spacial_3, R.drawable.ic_cursor_spacial_4
    )

    /**
     * Extensions have no leading dot and are matched by isType ignoring case, so "MP3" counts as
     * music.
     */
    val MUSIC_FILES = listOf("mp3", "wav", "ogg", "m4a", "aac", "flac")
    val VIDEO_FILES = listOf("mp4", "mkv", "webm", "3gp", "avi", "mov")
    val IMAGE_FILES = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    val DOCS_FILES = listOf("pdf")
    val APK_FILES = listOf("apk", "xapk")

    /**
     * Null until assigned from outside, so every reader must handle null.
     */
    var mAnalytics: VAnalytics? = null

    /**
     * For example, isType("JPG", IMAGE_FILES) is true and isType(".jpg", IMAGE_FILES) is false.
     */
    fun isType(extension: String, types: List<String>): Boolean =
        types.any { it.equals(extension, true) }

    /**
     * Only Exception is caught, so Errors still propagate. The exception is logged under the
     * source's class name and posted once to LOGGER_EXCEPTION for observers.
     */
    fun tryInvoke(source: Any, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Log.e(source.javaClass.simpleName, "tryInvoke", e)
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(e))
        }
    }

    /**
     * Runs AdblockRulesLoader once more and calls back when it ends, whatever the outcome.
     */
    fun updateAdBlock(loaderManager: LoaderManager, context: Context, onEnd: () -> Unit) {
        // restartLoader discards any earlier loader under this id, so each call reloads the lists.
        // The application context keeps the loader from holding on to a screen, and forceLoad
        // starts the work at once.
        loaderManager.restartLoader(LOADER_ADBLOCK, null, object : LoaderManager.LoaderCallbacks<Int?> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Int?> =
                AdblockRulesLoader(context.applicationContext).apply { forceLoad() }

            override fun onLoadFinished(loader: Loader<Int?>, data: Int?) {
                Log.i("AppLogic", "Adblock lists loaded: $data")
                // Destroying the finished loader keeps LoaderManager from delivering the same
                // result again when the screen is recreated, which would call onEnd twice.
                loaderManager.destroyLoader(LOADER_ADBLOCK)
                onEnd()
            }

            override fun onLoaderReset(loader: Loader<Int?>) {}
        })
    }

    fun navigateToMainActivity(activity: Activity, pendingUrl: String? = null) {
        activity.startActivity(Intent(activity, MainActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK wipes the back stack, so MainActivity becomes the task's
            // only screen; the pending URL extra is added only when one is given.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            pendingUrl?.let { putExtra("pendingUrl", it) }
        })
        activity.finish()
    }

    /**
     * Storage permissions have no effect from API 30, so they never block there.
     */
    fun hasOrRequestPermission(activity: Activity, permission: String, explanation: String?, requestCode: Int): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permission == android.Manifest.permission.WRITE_EXTERNAL_STORAGE) return true
        // A false result means only that a request is now pending. The caller must act again when
        // the answer reaches onRequestPermissionsResult with requestCode. The explanation toast
        // appears on every request.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        explanation?.let { Utils.showToast(activity, it) }
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    /**
     * The authority must match the declared provider, and FileProvider throws
     * IllegalArgumentException for a file outside its configured paths.
     */
    private fun getUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".provider", file)

    private fun getMimeType(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: when {
            isType(file.extension, APK_FILES) -> "application/vnd.android.package-archive"
            else -> "*/*"
        }

    fun openFile(context: Context, file: File?) {
        file ?: return
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(getUri(context, file), getMimeType(file))
            // The read grant lets the receiving app open the content Uri. NEW_TASK is needed
            // because the context may not be an Activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Utils.showToast(context, R.string.msn_activity_not_found)
        }
    }

    fun shareFile(context: Context, file: File?) {
        file ?: return
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = getMimeType(file)
            putExtra(Intent.EXTRA_STREAM, getUri(context, file))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Shown through a chooser titled with the file name. Unlike openFile, nothing is caught
        // here.
        context.startActivity(Intent.createChooser(intent, file.name))
    }

    fun shareText(context: Context, text: String) = with(LiveDataBrowser) { context.shareText(text) }

    fun addToClipboard(context: Context, text: String) = with(LiveDataBrowser) { context.addToClipboard(text) }

    /**
     * Copies the content behind the Uri into the cache, under its display name.
     */
    fun createTempFile(context: Context, uri: Uri?): File? {
        uri ?: return null
        // The name comes from the provider's DISPLAY_NAME, then from the last path segment, and
        // falls back to "temp".
        var name = uri.lastPathSegment ?: "temp"
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0) ?: name
        }
        // File(name).name drops any directories, so "a/b.pdf" is saved as cacheDir/b.pdf. A later
        // copy under the same name overwrites it.
        val file = File(context.cacheDir, File(name).name)
        // When the resolver gives no stream, null is returned before anything is written.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return null
        return file
    }

    /**
     * Deletes the tab images and states that versions before profiles kept outside the user folders.
     */
    fun cleanFilesOldApp(context: Context) {
        // deleteRecursively simply returns false when the folder is already gone; the result is
        // ignored.
        File(context.filesDir, "STATES").deleteRecursively()
        File(context.filesDir, "TABS").deleteRecursively()
    }

    fun isLandScape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun isAndroidTv(context: Context): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

    fun getDatePreview(time: Long): String =
        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(time))

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour.
     */
    fun getAsTime(millis: Int): String {
        // Worked example: 3725000 ms gives 3725 s, which is at least 3600, so the result is
        // "1:02:05". 65000 ms gives "1:05".
        val seconds = millis / 1000
        return if (seconds >= 3600) "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
        else "%d:%02d".format(seconds / 60, seconds % 60)
    }

    fun getFileSize(file: File): String = when {
        // The thresholds are binary, so 1536 bytes gives "1.5 KB". The decimal separator follows
        // the default locale.
        file.length() >= 1024 * 1024 -> "%.1f MB".format(file.length() / (1024f * 1024f))
        file.length() >= 1024 -> "%.1f KB".format(file.length() / 1024f)
        else -> "${file.length()} B"
    }

    /**
     * Scheme and host of the URL, e.g. "https://www.example.com/a/b" gives "https://www.example.com".
     */
    fun getDomain(url: String): String {
        val uri = Uri.parse(url)
        return if (uri.host == null) url else "${uri.scheme ?: "http"}://${uri.host}"
    }

    fun getUrlFavIcon(url: String): String = "${getDomain(url)}/favicon.ico"

    /**
     * An empty title shows as "...".
     */
    fun getTitleFav(title: String): String = title.ifEmpty { "..." }

    fun getDrawbleIco(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun getIconBrowser(browser: String): Int = when (browser) {
        google -> R.drawable.ic_search_google
        yahoo -> R.drawable.ic_search_yahoo
        bing -> R.drawable.ic_search_bing
        wikipedia -> R.drawable.ic_search_wikipedia
        else -> R.drawable.ic_search_duckduckgo
    }

    /**
     * The cast throws ClassCastException if the application object is not App.
     */
    fun getBrowser(context: Context): String =
        (context.applicationContext as App).component.motorSearch.getBrowser()

    fun saveBrowser(context: Context, browser: String) =
        (context.applicationContext as App).component.setBrowser(browser)

    fun getAsBitmap(base64: String): Bitmap? {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun loadImageUser(imageView: ImageView, user: User?) {
        // A null user, a null or empty photo, or an undecodable photo all fall back to ic_cohete.
        val bitmap = user?.photo?.takeIf { it.isNotEmpty() }?.let { getAsBitmap(it) }
        if (bitmap == null) imageView.setImageResource(R.drawable.ic_cohete) else imageView.setImageBitmap(bitmap)
    }

    /**
     * Shows the icon stored inside the APK, or the generic file icon when it has none.
     */
    fun loadImageApk(file: File, imageView: ImageView?) {
        imageView ?: return
        val info = imageView.context.packageManager.getPackageArchiveInfo(file.path, 0)?.applicationInfo
        if (info == null) {
            imageView.setImageResource(R.drawable.ic_file_unknow)
        } else {
            // Archive info does not point at the file, so loadIcon could not read the APK's
            // resources without these two paths.
            info.sourceDir = file.path
            info.publicSourceDir = file.path
            imageView.setImageDrawable(info.loadIcon(imageView.context.packageManager))
        }
    }
}
