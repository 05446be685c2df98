package app.web.hybrid

import android.webkit.ValueCallback
import emu.core.tags.TagLog as AppLog

/** Receives the page's answer to its onPagePause() script. */
object PagePauseCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = AppLog.debug("WebViewHelper", "onPagePause $value")
}
