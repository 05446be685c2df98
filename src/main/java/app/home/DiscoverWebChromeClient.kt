/*
 * Forwards WebView window creation to WebViewHelper and mirrors load progress into a ProgressBar.
 */
package app.home

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import emu.core.tags.TagLog as LogUtils
import verygood.lib.web.WebViewHelper

class DiscoverWebChromeClient(
    private val webHelper: WebViewHelper,
    private val progressBar: ProgressBar
) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // The result message is not passed on; the return value comes straight from the helper.
        return webHelper.onCreateWindow(view)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        LogUtils.d("vzDiscoverFragment", "onViewCreated onProgressChanged $newProgress")
        // newProgress runs from 0 to 100, which matches the bar's default maximum.
        progressBar.progress = newProgress
    }
}
