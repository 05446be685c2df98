/*
 * Supplies the channel name and app store channel; either may be null.
 */
package app.channel

import com.welnozo.hilt.service.AppStoreChannel

interface StoreChannelProvider {
    fun getChannelName(): String?
    fun getAppStoreChannel(): AppStoreChannel?
}
