/*
 * Creates one AppUpdateManager from the given context at construction and exposes it to update
 * flows.
 */
package update

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

class AppUpdateHelper(appContext:Context) {
    val updateManager: AppUpdateManager

    init {
        updateManager = AppUpdateManagerFactory.create(appContext)
    }
}
