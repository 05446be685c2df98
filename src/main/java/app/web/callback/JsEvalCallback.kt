package app.web.callback

import android.webkit.ValueCallback
import emu.core.tags.TagLog as AppLog

/** Receives the page's answer to callbackFromNative for one callback name. */
class JsEvalCallback(private val callbackName: String) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = AppLog.debug("WebViewJsCallback", "callback $callbackName $value")
}
