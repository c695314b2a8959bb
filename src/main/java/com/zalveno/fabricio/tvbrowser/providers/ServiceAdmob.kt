/*
 * Shows interstitial and rewarded interstitial ads through the Google Mobile Ads SDK, then resumes
 * a caller-supplied continuation. Each show or load method stores the caller's activity and
 * continuation in the shared pendingData, so a later call replaces any earlier one. The method
 * then either continues at once, because of the daily failure limit or a reward limit, or
 * initializes the SDK and requests an ad. Every load outcome leads to pendingData.continueFlow:
 * dismissal, failure to show, failure to load, or for rewarded ads a 30-second timeout. The
 * failure count lives in shared preferences and is reset on the first limit check of each new
 * calendar day.
 */
package com.zalveno.fabricio.tvbrowser.providers

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * Created only through getInstance, which keeps one instance built from the first context passed
 * in.
 */
class ServiceAdmob private constructor(ctk: Context):IServiceAdb(ctk) {

    /**
     * Set only inside the SDK initialization callback, so calls made before it completes still
     * start another initialize.
     */
    private var isInitialized = false
    /**
     * Counts rewards earned from the rewarded flow and is held only in memory, unlike the failure
     * count kept in preferences. At 5, loadRewarded stops requesting and needViewAdb returns
     * false.
     */
    internal var reward=0
    /**
     * Becomes true only when a bonus reward's type equals "NO_MORE_SHOW", and from then on
     * loadBonificado skips the ad.
     */
    internal var completeBonus=false

    /**
     * Each method returns silently when the activity is already destroyed. This stops a
     * continuation or an ad from running on a finished screen.
     */
    data class PendingData(val activity: Activity, private val continueWith:  ()->Any?) {
        fun continueFlow(){
            if (activity.isDestroyed) return
            continueWith.invoke()
        }
        fun showInterstitial(interstitialAd: InterstitialAd){
            if (activity.isDestroyed) return
            interstitialAd.show(activity)
        }
        fun showRewarded(rewardedInterstitialAd: RewardedInterstitialAd, rewardItem: ((RewardItem)->Unit)?){
            if (activity.isDestroyed) return
            // The SDK calls this listener when the user earns the reward. A null rewardItem means
            // the reward is ignored, but the ad still shows.
            rewardedInterstitialAd.show(activity){
                rewardItem?.let { function->
                    function(it)
                }
            }

        }
    }

    private val flow_view_downloads: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    private val bonificado="YOUR_BONUS_AD_UNIT_ID"
    private val flow_rewarded_file: String =
        "YOUR_REWARDED_AD_UNIT_ID"
    /**
     * Stores "try_counts", the failed-load count, and "last_date", the day the count was last
     * reset.
     */
    private val preferences = context.getSharedPreferences( "adb_settings", Context.MODE_PRIVATE)

    private var deviceId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    private var modeService: String = (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType.toString()

    companion object {
        private val instance = AtomicReference<ServiceAdmob?>()
        // Later calls return the first instance and ignore the context they pass.
        fun getInstance(ctk: Context):ServiceAdmob {
            if (instance.get() == null) {
                instance.set(ServiceAdmob(ctk))
            }
            return instance.get()!!
        }
    }


    /**
     * Runs continueMethod at once after initialization. Otherwise it runs from the SDK callback,
     * and only when the reported status string is non-empty.
     */
    @Synchronized
    override fun initializeAndContinue(continueMethod: (() -> Unit)?){
        if(isInitialized){
            continueMethod?.invoke()
            return
        }

        MobileAds.initialize(context) {
            if (it.toString().isNotEmpty()){
                isInitialized=true
                continueMethod?.invoke()
            }
        }
    }

    override fun showInterstitialAd(activity: Activity, continueWith:  ()->Any?) {
        // Stored before the limit check, so both the early exit and the ad callbacks resume the
        // same continuation.
        pendingData = PendingData(activity=activity,continueWith = continueWith)
        if (attemptLimitRange()) {
            pendingData?.continueFlow()
            return
        }
        initializeAndContinue(continueMethod = {
            requestInterstitial(activity, flow_view_downloads)
        })
    }

    /**
     * Checks neither the failure limit nor pendingData. It only hands a fresh AdRequest to
     * continueWith once the SDK is ready.
     */
    override fun showBanner(activity: Activity, placement: String, continueWith: (Any) -> Any?) {
        initializeAndContinue(continueMethod = {
            val request = AdRequest.Builder().build()
            continueWith(request)
        })
    }

    override fun loadBonificado(activity: Activity, continueWith:  ()->Any?) {
        pendingData = PendingData(activity=activity,continueWith = continueWith)
        // Once bonus completion has been reached, no bonus ad is requested and the caller
        // continues directly.
        if (attemptLimitRange()|| completeBonus) {
            pendingData?.continueFlow()
            return
        }
        initializeAndContinue {
            requestRewarded(activity, bonificado, rewardItem = {
                completeBonus=it=="NO_MORE_SHOW"
                if (completeBonus)
                        Toast.makeText(context,"You can set ad-free 5 times",Toast.LENGTH_SHORT).show()
                })
        }
    }

    override fun loadRewarded(activity: Activity, continueWith:  ()->Any?) {
        pendingData = PendingData(activity=activity,continueWith = continueWith)
        // Example: after five earned rewards, reward is 5, so 5>4 and the caller continues without
        // an ad.
        if (attemptLimitRange()||reward>4) {
            pendingData?.continueFlow()
            return
        }
        initializeAndContinue {
            // Each earned reward adds one. At reward=1 the toast says 4 ads are missing, and the
            // fifth reward shows the congratulation instead.
            requestRewarded(activity, flow_rewarded_file, rewardItem = {
                    reward+=1
                if (reward>4)
                    Toast.makeText(context,"Congratulations. You can view files " +
                            "ad-free",Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(context,"You are missing ${5-reward} ads to not " +
                            "see advertising",Toast.LENGTH_SHORT).show()
            })
        }
    }

    override  fun needViewAdb(): Boolean{
         // Kept in step with loadRewarded's reward>4 check, since both switch at 5.
         return reward < 5
    }

    private fun requestRewarded(
        activity: Activity,
        idPublic: String,
        rewardItem: (String)->Unit,
    ) {
        // Set by the timeout so that an ad loading after the caller has already resumed is never
        // shown.
        var isLaunched=false

        // Continues the flow if the ad has not loaded after 30 seconds
        val runnable = Runnable {
            isLaunched=true
            pendingData?.continueFlow()
            Toast.makeText(activity,"Show from runnable",Toast.LENGTH_SHORT).show()
        }

        val handler = Handler(Looper.getMainLooper())
        // Posted on the main looper with a 30000 ms delay. If neither load callback removes it
        // first, the flow continues without an ad.
        handler.postDelayed(runnable, 30000)

        RewardedInterstitialAd.load(context,idPublic , AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                // Removed first so the timeout cannot fire after a load result has arrived.
                handler.removeCallbacks(runnable)
                if (isLaunched) return
                sendEvent(VAnalytics.TypeEVENT.LOAD, "RewardedInterstitial $idPublic")
                rewardedInterstitialAd.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdClicked() {
                            // Called when a click is recorded for an ad.
                            android.util.Log.d("TAG", "Ad was clicked.")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            android.util.Log.d(
                                "TAG",
                                "Ad dismissed fullscreen content."
                            )
                            // Resumes only on dismissal. The reward itself arrives separately
                            // through the show listener.
                            pendingData?.continueFlow()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            pendingData?.continueFlow()
                        }

                        override fun onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            android.util.Log.d("TAG", "Ad recorded an impression.")
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            android.util.Log.d("TAG", "Ad showed fullscreen content.")
                        }
                    }
                // Passes only the reward's type string on to the caller's rewardItem handler.
                pendingData?.showRewarded(rewardedInterstitialAd, rewardItem = {
                    rewardItem(it.type)
                })
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                handler.removeCallbacks(runnable)
                sendEvent(VAnalytics.TypeEVENT.NO_LOAD,"RewardedInterstitial $idPublic")
                // Each failed load adds one to the daily count. After five failures,
                // attemptLimitRange skips ads for the rest of the day.
                incrementError()
                pendingData?.continueFlow()
            }
        })
    }

    private fun requestInterstitial(
        activity: Activity,
        idPublic: String,
    ) {
        // Has no timeout, unlike requestRewarded, so the caller waits until one of the load
        // callbacks runs.
        InterstitialAd.load(activity, idPublic, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                sendEvent(VAnalytics.TypeEVENT.LOAD,"InterstitialAd")
                // Immersive mode hides the system bars while the interstitial is shown.
                interstitialAd.setImmersiveMode(true)
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        pendingData?.continueFlow()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        pendingData?.continueFlow()
                    }
                }
                pendingData?.showInterstitial(interstitialAd)
            }
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                sendEvent(VAnalytics.TypeEVENT.NO_LOAD,"InterstitialAd")
                incrementError()
                pendingData?.continueFlow()
            }
        })
    }

    /// verifica si ha superado los 5 errores
    private fun attemptLimitRange():Boolean {
        // Example: with try_counts at 5, over is true. If this is the first check of a new day,
        // the count is reset to 0 and false is returned, so ads are tried again.
        val con = preferences.getInt("try_counts", 0)
        val over = con > 4
        // needReset records today's date as a side effect, so only the first check each day resets
        // the counter.
        if( needReset()) { // configurar nuevamente los contadores
            preferences.edit().putInt("try_counts", 0).apply()
            return false
        }
        return over
    }

    /// configurar la cantidad de errores al acceder a la publicidad
    internal fun incrementError() {
        // Reads and writes in two steps with apply, so the count grows by exactly one per call
        // only while calls do not overlap.
        val con = preferences.getInt("try_counts", 0) + 1
        preferences.edit().putInt("try_counts", con).apply()
    }

    private fun needReset(): Boolean {
        // Day precision: any call on a later calendar day counts as new, however few hours have
        // passed.
        val pattern = "dd/MM/yyyy"
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date: String = simpleDateFormat.format(Date())
        // The "empty" default never equals a formatted date, so the very first check triggers a
        // reset.
        val old=preferences.getString("last_date", "empty")
        if (date == old) return false
        preferences.edit().putString("last_date", date).apply()
        return true
    }

    fun sendEvent(type: VAnalytics.TypeEVENT, name:String) {
        android.util.Log.i("Send", "📤 Sen to event:$type name: $name")
        // Skipped silently when AppLogic.mAnalytics is null; the log line above is still written.
        AppLogic.mAnalytics?.putEvent(type, name)
    }
}
