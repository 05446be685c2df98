package analytics

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHolder {
    /**
     * Stays null until BaseApplication.onCreate assigns the instance.
     */
    var firebaseAnalytics: FirebaseAnalytics? = null
}
