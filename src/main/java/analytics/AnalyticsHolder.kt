package analytics

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHolder {
    /**
     * Set by BaseApplication.onCreate; read by every event call.
     */
    lateinit var analytics: FirebaseAnalytics
}
