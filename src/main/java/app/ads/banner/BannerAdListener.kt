/*
 * Handles a banner view's load results. A failure is only logged with its code and message. A
 * success clears the container and adds the banner view, so the container then holds just that
 * banner.
 */
package app.ads.banner

import emu.core.tags.TagLog as Logger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.lib.ads.banner.AutoLoadBannerAdContainer

class BannerAdListener(
    private val container: AutoLoadBannerAdContainer,
    private val bannerView: AdView
) : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
       Logger.error("AutoLoadBannerAdContainer", "bannerAdView onAdFailedToLoad code=${loadAdError.code} ${loadAdError.message}")
    }

    override fun onAdLoaded() {
        container.removeAllViews()
        container.addView(bannerView)
    }
}
