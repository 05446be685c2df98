package ads.nativead

import app.ads.ExpiringHolder
import android.content.Context
import android.os.RemoteException
import emu.core.tags.TagLog as NLog
import e.d.b.c.a.d_2
import e.d.b.c.a.h0
import e.d.b.c.a.z.a.f2
import e.d.b.c.a.z.a.g2
import e.d.b.c.a.z.a.k0
import e.d.b.c.a.z.a.k3
import e.d.b.c.a.z.a.l_2
import e.d.b.c.a.z.a.r
import e.d.b.c.a.z.a.r3
import e.d.b.c.a.z.a.t
import e.d.b.c.a.z.a.u
import e.d.b.c.a.z.a.v2
import e.d.b.c.a.z.a.w2
import e.d.b.c.d.h_2
import e.d.b.c.g.a.bb0
import e.d.b.c.g.a.ct
import e.d.b.c.g.a.nb0
import e.d.b.c.g.a.rr
import e.d.b.c.g.a.v40
import e.d.b.c.g.a.y10

/**
 * Loads native ads for a single ad unit and reuses a cached ad while adCache still considers it
 * fresh.
 */
class NativeAdLoader(val adUnitId: String) {

    var lastLoadTime = 0L
    val adCache = ExpiringHolder<e.d.b.c.a.c0.b>()

    @Volatile
    var listener: Listener? = null

    @Volatile
    var isLoading = false

    @Synchronized
    fun load2(context: Context): Boolean {
        // Only one request at a time: a second call fails through onLoadFailed2 instead of being
        // queued.
        if (isLoading) {
            onLoadFailed2("already loading:$adUnitId")
            return false
        }
        val now = System.currentTimeMillis()
        // Throttle: lastLoadTime 1000 and now 11000 differ by exactly 10000, which is still
        // rejected. It starts at 0, so the first load passes.
        if (now - lastLoadTime <= 10 * 1000) {
            onLoadFailed2("load too often:$adUnitId")
            return false
        }
        val holder = adCache.takeIfFresh()
        if (holder != null) {
            // preload=false keeps an ad taken from the cache from being written back into it.
            onLoadSuccess2(holder, false)
            NLog.i("NativeAdWidget", "load1 return valid cache:$adUnitId")
            return true
        }
        NLog.i("NativeAdWidget", "load2 begin load $adUnitId")
        // Cleared only by the failure or loaded callbacks below.
        isLoading = true
        h_2.j(context, "context cannot be null")
        val clientApi: r = t.f.b
        val adapterCreator = y10()
        val builder = l_2(clientApi, context, adUnitId, adapterCreator).d(context, false) as k0
        val nativeAdCallback = NativeAdCallback(this)
        try {
            builder.m2(v40(nativeAdCallback))
        } catch (e: RemoteException) {
            nb0.h("Failed to add google native ad listener", e)
        }
        val adListener = object : e.d.b.c.a.b() {
            override fun c(error: e.d.b.c.a.l_2) {
                onLoadFailed2("adUnitId=$adUnitId ${error.b}")
                isLoading = false
            }

            override fun e() {
                isLoading = false
                NLog.d("NativeAdWidget", "load3.onAdLoaded")
            }
        }
        try {
            builder.J0(k3(adListener))
        } catch (e: RemoteException) {
            nb0.h("Failed to set AdListener.", e)
        }

        val adLoader = try {
            d_2(context, builder.a(), r3.a)
        } catch (e: RemoteException) {
            nb0.e("Failed to build AdLoader.", e)
            val vo = w2()
            d_2(context, v2(vo), r3.a)
        }

        val adRequest = g2(f2().apply {
            d.add("B3EEABB8EE11C2BE770B684D95219ECB")
        })

        rr.c(adLoader.b)
        // When both flags are true, the request runs through bb0.b.execute instead of being issued
        // on this thread.
        if ((ct.c.e() as Boolean) && (u.d.c.a(rr.E7) as Boolean)) {
            bb0.b.execute(h0(adLoader, adRequest))
        } else {
            try {
                adLoader.c.Z2(adLoader.a.a(adLoader.b, adRequest))
            } catch (e: RemoteException) {
                nb0.e("Failed to load ad.", e)
            }
        }
        // True means a request was issued. The ad itself arrives later through NativeAdCallback.
        return true
    }

    fun onLoadFailed2(msg: String) {
        listener?.onLoadFailed3(msg)
        NLog.e("NativeAdWidget", "onLoadFailed $msg")
    }

    fun onLoadSuccess2(nativeAd: e.d.b.c.a.c0.b, preload: Boolean) {
        NLog.i(
            "NativeAdWidget",
            "onLoadSuccess lastTimeLoaded=$lastLoadTime canCache=$preload ${listener}"
        )
        // Set on every success, cache hits included, so the throttle counts from the last
        // delivered ad.
        lastLoadTime = System.currentTimeMillis()
        val handle = listener?.onLoadSuccess3(nativeAd) ?: false
        // Cache only when the listener did not consume the ad and the caller allows caching. The
        // data and time are written together under the adCache lock.
        if (!handle && preload) {
            synchronized(adCache) {
                adCache.data = nativeAd
                adCache.savedAt = System.currentTimeMillis()
            }
        }
    }

    /**
     * 当前Loader的状态
     */
    interface Listener {
        fun onLoadSuccess3(ad: e.d.b.c.a.c0.b): Boolean
        fun onLoadFailed3(msg: String)
    }
}
