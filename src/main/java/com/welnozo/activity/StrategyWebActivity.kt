/*
 * Opens a web page in the CommonWebActivity screen under this subclass. start passes the URI and
 * an optional screen name to WebActivity.start with this class as the target.
 */
package com.welnozo.activity

import android.app.Activity
import android.net.Uri
import p.web.hybrid.WebActivity
import verygood.lib.web.CommonWebActivity

class StrategyWebActivity : CommonWebActivity() {
    private val tagName = "StrategyWebActivity"

    companion object {
        fun start(activity: Activity, uri: Uri, screenName: String?) {
            WebActivity.start(
                activity,
                uri,
                StrategyWebActivity::class.java,
                screenName,
                null
            )
        }
    }

    /**
     * Returns the fixed tag for this screen's log output.
     */
    override fun getLogTag(): String {
        return tagName
    }
}
