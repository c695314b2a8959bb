/*
 * Adds a preview channel for the app to the Android TV home screen through the TV provider, stores
 * an 80 by 80 logo for it, and asks the system to show it. Calls from below Android O return
 * without doing anything.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat
import com.zalveno.fabricio.tvbrowser.R
import java.io.File

class Sugestions(val context: Context) {

    fun create(){
        // Preview channels and requestChannelBrowsable need API 26 or higher.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // Create channel.
        val channelBuilde = Channel.Builder()
        channelBuilde.setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setDisplayName("Channel Name")
                .setAppLinkIntentUri(Uri.fromFile(File("empty")))

        val channelUrl = context.contentResolver
                .insert(TvContractCompat.Channels.CONTENT_URI, channelBuilde.build().toContentValues())

        // Throws if the provider insert returned null instead of a channel URI.
        val channelId = ContentUris.parseId(channelUrl!!)
        val originalBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_cursor)
        // The logo is scaled without filtering, trading smoothness for speed.
        val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 80, 80, false)
        ChannelLogoUtils.storeChannelLogo(context, channelId, scaledBitmap)
        TvContractCompat.requestChannelBrowsable(context, channelId)

    }

}
