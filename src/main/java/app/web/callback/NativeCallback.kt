/*
 * Abstract hook that delivers a JsCallbackResult under a callback name and reports whether it was
 * sent.
 */
package app.web.callback

import verygood.lib.web.js.JsCallbackResult

abstract class NativeCallback {
    abstract fun callback(callbackName: String?, result: JsCallbackResult): Boolean
}
