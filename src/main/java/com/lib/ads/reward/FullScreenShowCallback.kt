package com.lib.ads.reward

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import emu.core.tags.TagLog as LogUtils

class FullScreenShowCallback(private val callback: RewardADWidget.RewardCallback?) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        LogUtils.i("RewardADWidget", "show onAdDismissedFullScreenContent")
        callback?.onCompleted(RewardADWidget.CompletedReason.EARNED)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        LogUtils.i("RewardADWidget", "show onAdFailedToShowFullScreenContent ${adError}")
        callback?.onCompleted(RewardADWidget.CompletedReason.SHOW_ERROR)
    }
}
