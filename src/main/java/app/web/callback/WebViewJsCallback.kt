/*
 * Sends a result to page script by evaluating callbackFromNative(name, param) in the WebView.
 * Returns true once the script is queued, and false when the name is null or evaluation throws; a
 * throw is reported to Plog.
 */
package app.web.callback

import android.webkit.WebView
import com.tools.crash.report.Plog
import verygood.lib.web.js.JsCallbackResult

class WebViewJsCallback(val webView: WebView) : NativeCallback() {

    override fun callback(callbackName: String?, result: JsCallbackResult): Boolean {
        var flag = false
        try {
            if (callbackName != null) {
                // For example, the name login with param P becomes
                // javascript:callbackFromNative("login",P).
                val script = "javascript:callbackFromNative(\"" + callbackName + "\"," + result.toJsParam() + ")"
                webView.evaluateJavascript(script, JsEvalCallback(callbackName))
                flag = true
            }
        } catch (ex: Throwable) {
            Plog.getInstance().report(ex)
            ex.printStackTrace()
        }
        return flag
    }
}
