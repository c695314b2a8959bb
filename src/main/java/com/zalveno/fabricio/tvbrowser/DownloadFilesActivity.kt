/*
 * Shows the public Downloads directory as a grid of files, newest first, through FilesAdapter.
 * Tapping a file hands it to AppLogic.openFile, and the back button closes the screen.
 */
package com.zalveno.fabricio.tvbrowser

import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.adapters.FilesAdapter

class DownloadFilesActivity : AppCompatActivity() {

    var mAdapter = FilesAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_files)

        // The empty view is registered before setSource so the adapter can toggle it whenever the
        // list reports its count.
        mAdapter.run {
            configEmpty(findViewById(R.id.empty))
            val source = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            setSource(source)
            onItemSelected = {
                AppLogic.openFile(this@DownloadFilesActivity, it)
            }
        }

        findViewById<View>(R.id.btnGoBack).setOnClickListener {
           onBackPressed()
        }

        // Android TV gets 5 columns, other devices 3.
        this.findViewById<RecyclerView>(R.id.recyclerFiles).let {
            if (AppLogic.isAndroidTv(this@DownloadFilesActivity))
                it.layoutManager = GridLayoutManager(this@DownloadFilesActivity, 5)
            else
                it.layoutManager = GridLayoutManager(this@DownloadFilesActivity, 3)

            it.adapter = mAdapter
        }
    }
}
