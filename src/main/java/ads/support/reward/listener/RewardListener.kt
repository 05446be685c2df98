package ads.support.reward.listener

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.lib.ads.reward.RewardADWidget
import emu.core.tags.TagLog as LogUtils

/**
 * Logs the reward a shown ad grants; the reward flow itself completes through
 * FullScreenShowCallback when the ad is dismissed.
 */
class RewardListener(private val callback: RewardADWidget.RewardCallback?) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        LogUtils.i("RewardADWidget", "show onUserEarnedReward ${rewardItem.amount} ${rewardItem.type} $callback")
    }
}
