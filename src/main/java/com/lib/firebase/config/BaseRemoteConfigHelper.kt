/*
 * Exposes remote config values as lazy properties of a singleton: each key is read from the shared
 * holder on first access and then kept, so values fetched or activated later are not seen by
 * properties already read.
 */
package com.lib.firebase.config

import config.RemoteConfigHolder as RemoteConfigMgr

object BaseRemoteConfigHelper {

    //app版本更新策略
    val appUpdateStrategy: Long by lazy {
        RemoteConfigMgr.remoteConfig.getLong("appUpdateStrategy")
    }

    val guideList: String by lazy {
        RemoteConfigMgr.remoteConfig.getString("guideList")
    }

    val discoverList: String by lazy {
        RemoteConfigMgr.remoteConfig
            .getString("discoverList")
    }
    val vibrationStrong: Int by lazy {
        // toInt keeps only the low 32 bits, so a stored value beyond the Int range wraps.
        RemoteConfigMgr.remoteConfig.getLong("vibrationStrong").toInt()
    }

    val adsChangeSetting: Boolean by lazy {
        RemoteConfigMgr.remoteConfig.getBoolean("adsChangeSetting")
    }

    val adsNativeGameMenu: Boolean by lazy {
        RemoteConfigMgr.remoteConfig.getBoolean("adsNativeGameMenu")
    }

    val adsGameMenuClick: Boolean by lazy {
        RemoteConfigMgr.remoteConfig.getBoolean("adsGameMenuClick")
    }

    val adsBannerGaming: Boolean by lazy {
        RemoteConfigMgr.remoteConfig.getBoolean("adsBannerGaming")
    }

    val shopUrl: String by lazy {
        RemoteConfigMgr.remoteConfig.getString("shopUrl")
    }
}
