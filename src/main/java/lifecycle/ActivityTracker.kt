package lifecycle

import android.annotation.SuppressLint
import android.app.Activity

/**
 * The activity in the foreground, kept by ActivityTrackerCallback.
 */
@SuppressLint("StaticFieldLeak")
object ActivityTracker {
    /**
     * Set once BaseApplication has registered the callback.
     */
    var registered = false

    /**
     * The started activity now in front, null while none is.
     */
    var currentActivity: Activity? = null
}
