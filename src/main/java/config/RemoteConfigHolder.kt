package config

import android.annotation.SuppressLint
import e.d.d.w.j_2

object RemoteConfigHolder {

    /**
     * The held value exposes a Context (read as field a), which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    val remoteConfig: j_2 = e.d.b.d.a.v(e.d.d.u.a.a)
}
