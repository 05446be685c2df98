/*
 * Keeps one process-wide registry of ad objects keyed by ad unit id, with three concurrent maps
 * for interstitial, reward and native ads. Each getter looks the id up in its map and, on a hit,
 * logs it and returns the stored object. On a miss, it builds a new object from the id, logs it,
 * stores it and returns it, so later calls with that id reuse the same object and its load state.
 * The app-open manager is a separate nullable slot that nothing here assigns.
 */
package app.ads

import app.ads.interstitial.InterstitialWidget
import ads.nativead.NativeAdLoader
import emu.core.tags.TagLog as Logger
import com.lib.ads.AppOpenAdManager
import com.lib.ads.reward.RewardADWidget
import java.util.concurrent.ConcurrentHashMap

object AdManager {
    var appOpenAdManager: AppOpenAdManager? = null

    val interstitialWidgets = ConcurrentHashMap<String, InterstitialWidget>()
    val rewardWidgets = ConcurrentHashMap<String, RewardADWidget>()
    val nativeWidgets = ConcurrentHashMap<String, NativeAdLoader>()

    fun getInterstitialWidget(adUnitId: String): InterstitialWidget {
        return interstitialWidgets[adUnitId]?.also {
            Logger.debug("ADManager", "getInterstitialWidget1 cached $adUnitId")
        }
            ?: InterstitialWidget(adUnitId).also {
                Logger.debug("ADManager", "getInterstitialWidget2 new $adUnitId")
                interstitialWidgets[adUnitId] = it
            }

    }

    fun getNativeWidget(adUnitId: String): NativeAdLoader {
        return nativeWidgets[adUnitId]?.also {
            Logger.debug("ADManager", "getNativeWidget1 cached $adUnitId")
        }
            ?: NativeAdLoader(adUnitId).also {
                Logger.debug("ADManager", "getNativeWidget2 new $adUnitId")
                nativeWidgets[adUnitId] = it
            }
    }

    fun getRewardWidget(adUnitId: String): RewardADWidget {
        return rewardWidgets[adUnitId]?.also {
            Logger.debug("ADManager", "getRewardWidget1 cached $adUnitId")
        }
            ?: RewardADWidget(adUnitId).also {
                Logger.debug("ADManager", "getRewardWidget2 new $adUnitId")
                rewardWidgets[adUnitId] = it
            }
    }
}
