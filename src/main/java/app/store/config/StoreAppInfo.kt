/*
 * Supplies this build's channel name and store channel to callers that use StoreChannelProvider.
 */
package app.store.config

import app.channel.StoreChannelProvider
import com.welnozo.hilt.service.AppStoreChannel

class StoreAppInfo:StoreChannelProvider{
    override fun getChannelName(): String {
        return "game.nes.emulator.prinonex"
    }

    /**
     * Both sides of the comparison are literals, so this always returns GP.
     */
    override fun getAppStoreChannel(): AppStoreChannel {
        // This build's store flavor is "gp", checked against "ngp".
        return if ("gp" == "ngp"){
            AppStoreChannel.NGP
        }else{
            AppStoreChannel.GP
        }
    }
}
