/*
 * Requests native ads for one ad unit and hands each result to a listener, keeping an ad the
 * listener declines for later. load() refuses a call while a request is in flight or within 10
 * seconds of the last success; otherwise it delivers an ad held in adCache or starts an AdLoader
 * request. Results come back through onLoadSuccess and onLoadFailed, and onLoadSuccess stamps
 * lastLoadTime, which drives the throttle. isLoading is set by load() and cleared by the
 * AdListener callbacks.
 */
package ads.nativead

import app.ads.ExpiringHolder
import android.content.Context
import emu.core.tags.TagLog as NLog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import android.text.format.DateUtils

class NativeAdLoader(val adUnitId: String) {

    /**
     * Milliseconds, written only in onLoadSuccess; starting at 0 lets the first load pass the
     * throttle, and failed loads never move it.
     */
    var lastLoadTime = 0L
    val adCache = ExpiringHolder<NativeAd>()

    @Volatile
    var listener: Listener? = null

    @Volatile
    var isLoading = false

    @Synchronized
    fun load(context: Context): Boolean {
        // Only one request at a time: a second call fails through onLoadFailed instead of being
        // queued.
        if (isLoading) {
            onLoadFailed("already loading:$adUnitId")
            return false
        }
        val now = System.currentTimeMillis()
        // Example: last success at 1000 ms and now at 11000 gives a difference of 10000, which is
        // <= 10000 and is rejected; at 11001 the call proceeds.
        if (now - lastLoadTime <= 10 * DateUtils.SECOND_IN_MILLIS) {
            onLoadFailed("load too often:$adUnitId")
            return false
        }
        val holder = adCache.takeIfFresh()
        if (holder != null) {
            // Passing preload=false means a held ad the listener declines is dropped, not stored
            // again; this success still restarts the 10 second window.
            onLoadSuccess(holder, false)
            NLog.i("NativeAdWidget", "load1 return valid cache:$adUnitId")
            return true
        }
        NLog.i("NativeAdWidget", "load2 begin load $adUnitId")
        // Set before the request starts so overlapping calls hit the isLoading check; both
        // AdListener callbacks clear it.
        isLoading = true
        // The loaded ad goes to nativeAdCallback, built with this loader; adListener only clears
        // isLoading and reports failures.
        val nativeAdCallback = NativeAdCallback(this)
        val adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                onLoadFailed("adUnitId=$adUnitId ${error.message}")
                isLoading = false
            }

            override fun onAdLoaded() {
                isLoading = false
                NLog.d("NativeAdWidget", "load3.onAdLoaded")
            }
        }
        AdLoader.Builder(context, adUnitId).forNativeAd(nativeAdCallback).withAdListener(adListener).build()
            .loadAd(AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build())
        return true
    }

    fun onLoadFailed(msg: String) {
        listener?.onNativeAdFailed(msg)
        NLog.e("NativeAdWidget", "onLoadFailed $msg")
    }

    fun onLoadSuccess(nativeAd: NativeAd, preload: Boolean) {
        NLog.i(
            "NativeAdWidget",
            "onLoadSuccess lastTimeLoaded=$lastLoadTime canCache=$preload ${listener}"
        )
        lastLoadTime = System.currentTimeMillis()
        // A missing listener counts as not handled.
        val handle = listener?.onNativeAdLoaded(nativeAd) ?: false
        // Only an unclaimed ad with preload set is kept; value and timestamp are written together
        // under the adCache lock.
        if (!handle && preload) {
            synchronized(adCache) {
                adCache.value = nativeAd
                adCache.timestamp = System.currentTimeMillis()
            }
        }
    }

    /**
     * 当前Loader的状态
     */
    interface Listener {
        /**
         * Returns true when the ad is consumed; false lets onLoadSuccess keep a preloaded ad.
         */
        fun onNativeAdLoaded(ad: NativeAd): Boolean
        fun onNativeAdFailed(msg: String)
    }
}
