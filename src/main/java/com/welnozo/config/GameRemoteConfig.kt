/*
 * Remote config flags for the strategy page. Each is read once on first access and cached.
 */
package com.welnozo.config

import config.RemoteConfigHolder

object GameRemoteConfig {
    /**
     * 显示策略中心界面
     */
    val isShowStrategyPage by lazy {
        RemoteConfigHolder.remoteConfig.getBoolean("enableStrategyPage")
    }

    /**
     * 游戏策略列表数据
     */
    val gameStrategyList by lazy {
        // Returns the raw string value; parsing it is left to the callers.
        RemoteConfigHolder.remoteConfig.getString("gameStrategyList")
    }
}
