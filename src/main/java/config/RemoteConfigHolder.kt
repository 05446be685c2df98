package config

import android.annotation.SuppressLint
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig

object RemoteConfigHolder {

    /**
     * The held value keeps a Context, which is why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
}
