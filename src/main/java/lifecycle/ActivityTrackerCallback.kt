/*
 * Keeps ActivityTracker.currentActivity on the most recently started activity and clears it only
 * when that same activity stops. The other lifecycle callbacks do nothing.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the tracker's current activity: the last one started, until it stops.
 */
class ActivityTrackerCallback(private val tracker: ActivityTracker) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        tracker.currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        // The identity check stops a late stop of an older activity from clearing the newer one.
        // For A then B, B starts before A stops.
        if (tracker.currentActivity === activity) tracker.currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
