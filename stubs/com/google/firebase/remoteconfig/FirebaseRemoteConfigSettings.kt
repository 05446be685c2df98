// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    /**
     * There is no fetch timeout setting here, unlike the SDK's Builder.
     */
    class Builder {
        var minimumFetchIntervalInSeconds = 12 * 3600L

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
