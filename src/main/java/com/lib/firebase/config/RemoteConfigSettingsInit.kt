package com.lib.firebase.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

// Remote config settings: fetch at most once per hour
object RemoteConfigSettingsInit : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        // 3600 s is one hour; a fetch within that interval returns cached values.
        builder.minimumFetchIntervalInSeconds = 3600L
    }
}
