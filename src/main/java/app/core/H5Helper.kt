package app.core

import android.app.Activity
import android.net.Uri
import java.net.URLConnection

object H5Helper {
    /**
     * Whether a page may be served from the bundled "h5" assets: it is on a game host and the
     * first segment of its path names an entry under assets/h5.
     */
    fun canOfflineH5(uri: Uri, activity: Activity): Boolean {
        val isGame = uri.host?.let { Regex("(alphaplay|betaplay)").containsMatchIn(it) } == true
        return isGame && activity.assets.list("h5")?.contains(uri.pathSegments.firstOrNull()) == true
    }

    /** The mime type of the uri's file name, e.g. "text/html" for "/game/index.html". */
    fun mimeType(uri: Uri): String? = URLConnection.guessContentTypeFromName(uri.path)
}
