/*
 * Loads and shows interstitial ads for one ad unit id and keeps a loaded ad for under an hour.
 * When a fresh ad is held, load reports completion at once. Otherwise it queues the caller's
 * callback and starts a request unless one is already running, and the request's result goes to
 * the queued callbacks. show hands the held ad to the activity and then drops it, so each loaded
 * ad is shown at most once. Without a held ad, show sends a message and returns false.
 */
package app.ads.interstitial

import android.app.Activity
import android.content.Context
import callbacks.CallbackDispatcher
import callbacks.MessageCallback
import emu.core.tags.TagLog as Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import android.text.format.DateUtils

class InterstitialWidget(val adUnitId: String) {
    /**
     * Set before the request starts and cleared in both load callbacks, so concurrent load calls
     * start only one request.
     */
    private var isLoading = false
    private var interstitialAd: InterstitialAd? = null
    /**
     * Stays 0 until the first successful load, so the age check fails before then.
     */
    private var lastLoadTimeMillis: Long = 0L
    private val callbacks = CallbackDispatcher()

    /**
     * Fresh means under one hour old and not yet shown. For example, an ad loaded 59 minutes ago
     * counts, and one loaded 61 minutes ago does not.
     */
    fun isAdCached(): Boolean =
        (System.currentTimeMillis() - lastLoadTimeMillis) < DateUtils.HOUR_IN_MILLIS && interstitialAd != null

    fun load(context: Context, callback: MessageCallback?) {
        if (isAdCached()) {
            Logger.debug("InterstitialADWidget", "load1 ad has cached")
            callback?.onComplete()
            return
        }
        // Queued before the loading check, so a caller arriving mid-request still hears that
        // request's result.
        callback?.let { callbacks.callbacks.add(it) }
        if (isLoading) {
            Logger.debug("InterstitialADWidget", "load2 ad is loading")
            return
        }
        isLoading = true
        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Logger.debug("InterstitialADWidget", "onAdLoaded1 delay")
                lastLoadTimeMillis = System.currentTimeMillis()
                this@InterstitialWidget.interstitialAd = interstitialAd
                isLoading = false
                callbacks.dispatchComplete()
                Logger.debug("InterstitialADWidget", "onAdLoaded $adUnitId delay")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoading = false
                callbacks.dispatchMessage(loadAdError.message)
                Logger.error("InterstitialADWidget", "onAdFailedToLoad $adUnitId errorCode=${loadAdError.code} ${loadAdError.message}")
            }
        })
    }

    fun show(activity: Activity, callback: MessageCallback?): Boolean {
        val ad = interstitialAd
        if (ad == null) {
            Logger.error("InterstitialADWidget", "show error ad=null")
            callback?.onMessage("no loaded ads to show")
            return false
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Logger.debug("InterstitialADWidget", "onAdFailedToShowFullScreenContent $adUnitId ${error.message}")
                callback?.onMessage(error.message)
            }


            override fun onAdShowedFullScreenContent() {
                Logger.error("InterstitialADWidget", "onAdShowedFullScreenContent $adUnitId")
                callback?.onComplete()
            }
        }
        ad.show(activity)
        Logger.debug("InterstitialADWidget", "show $adUnitId")
        // Cleared right after show, before any content callback fires, so a repeat show returns
        // false until the next load succeeds.
        interstitialAd = null
        return true
    }
}
