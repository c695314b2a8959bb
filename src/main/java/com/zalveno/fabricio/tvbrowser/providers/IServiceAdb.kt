/*
 * Abstract base for an ad service that keeps the context, a publisher id, a privacy URL and any
 * pending data. Subclasses supply initialization and rewarded, interstitial and banner display,
 * each resuming the caller through a callback.
 */
package com.zalveno.fabricio.tvbrowser.providers

import android.app.Activity
import android.content.Context

abstract class IServiceAdb(protected var context: Context) {
    protected val idPubliDev = "ca-app-pub-0000000000000000/0000000000"
    protected var privacityUrl: String = ""
    protected var pendingData: ServiceAdmob.PendingData? = null

    /**
     * continueMethod defaults to null, so callers may initialize without a follow-up step.
     */
    abstract fun initializeAndContinue(continueMethod: (() -> Unit)? = null)
    protected fun setUrlPrivacity(url:String){
        this.privacityUrl = url
    }
    abstract fun loadBonificado(activity: Activity, continueWith :(()-> Any?))
    abstract fun loadRewarded(activity: Activity, continueWith : (()-> Any?))
    abstract fun showInterstitialAd(activity: Activity, continueWith : (()-> Any?))
    abstract fun showBanner(activity: Activity, placement: String, continueWith : ((Any)-> Any?))
    abstract fun needViewAdb(): Boolean
}
