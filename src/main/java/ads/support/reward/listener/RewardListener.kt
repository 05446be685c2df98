package ads.support.reward.listener

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.lib.ads.reward.FullScreenShowCallback
import emu.core.tags.TagLog as LogUtils

/**
 * Marks the shown ad's reward as earned; the reward flow itself completes through
 * FullScreenShowCallback when the ad is dismissed.
 */
class RewardListener(private val showCallback: FullScreenShowCallback) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        LogUtils.i("RewardADWidget", "show onUserEarnedReward ${rewardItem.amount} ${rewardItem.type}")
        showCallback.earned = true
    }
}
