/*
 * Receives rewarded-ad load results for a RewardADWidget: a loaded ad is offered to widget.showAd
 * for the activity and stored with its load time when showAd returns false, while a failure
 * reports LOAD_ERROR to the optional callback.
 */
package ads.reward

import android.app.Activity
import emu.core.tags.TagLog as NLog
import com.lib.ads.reward.RewardADWidget
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdLoadHandler(
    val listener: RewardADWidget.RewardCallback?,
    val widget: RewardADWidget,
    val activity: Activity
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        NLog.i("RewardADWidget", "show3 onAdLoaded1 ${rewardedAd}")
        if (!widget.showAd(activity, listener, rewardedAd)) {
            // Not shown now: keep the ad with its load time for a later show
            widget.cachedAd = RewardADWidget.CachedRewardedAd(rewardedAd, System.currentTimeMillis())
            NLog.i("RewardADWidget", "show3 onAdLoaded2 cache ad ${rewardedAd}")
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // With no callback the failure is only logged.
        listener?.onCompleted(RewardADWidget.CompletedReason.LOAD_ERROR)
        NLog.e("RewardADWidget", "show2 onAdFailedToLoad $adError")
    }
}
