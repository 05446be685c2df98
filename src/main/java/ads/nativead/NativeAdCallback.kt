package ads.nativead

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Hands a freshly loaded native ad to its loader; preload=true lets the loader cache an ad its
 * listener did not take.
 */
class NativeAdCallback(private val loader: NativeAdLoader) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        loader.onLoadSuccess(nativeAd, true)
    }
}
