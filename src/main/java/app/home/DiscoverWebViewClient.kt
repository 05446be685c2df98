/*
 * Tracks a Discover page load and swaps between the WebView and an error container when the load
 * ends. onPageStarted clears the failure flag and shows the progress bar. onReceivedError marks a
 * failure for main-frame errors. onPageFinished then reveals either the page or the container,
 * logs a success or failure analytics event and hides the progress bar. Each step also records the
 * load state on the shared WebViewHelper, and link handling is delegated to the helper.
 */
package app.home

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import analytics.AnalyticsHolder
import emu.core.tags.TagLog as LogUtils
import verygood.lib.web.WebViewHelper

class DiscoverWebViewClient(
    private val webHelper: WebViewHelper,
    private val container: ViewGroup,
    private val progressBar: ProgressBar
) : WebViewClient() {

    /**
     * Per-load flag, true only after a main-frame error since the last onPageStarted.
     */
    private var loadFailed = false

    override fun onPageFinished(web: WebView, url: String) {
        super.onPageFinished(web, url)
        webHelper.state = WebViewHelper.State.PAGE_FINISHED
        when {
            loadFailed -> {
                web.visibility = View.INVISIBLE
                container.visibility = View.VISIBLE
                AnalyticsHolder.analytics.logEvent("SHOP_LOAD_FAILED", Bundle().also {
                    it.putString("main", "")
                })
                LogUtils.d("AnalyticsMgr", "event SHOP_LOAD_FAILED:")
            }
            else -> {
                web.visibility = View.VISIBLE
                container.visibility = View.GONE
                AnalyticsHolder.analytics.logEvent("SHOP_LOAD_SUCCESS", Bundle().also {
                    it.putString("main", "")
                })
                LogUtils.d("AnalyticsMgr", "event SHOP_LOAD_SUCCESS:")
            }
        }
        progressBar.visibility = View.GONE
        LogUtils.e("vzDiscoverFragment", "onPageFinished $url $loadFailed")
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webHelper.state = WebViewHelper.State.PAGE_STATED
        // Reset here so an error in an earlier load does not mark a retry as failed.
        loadFailed = false
        container.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        LogUtils.e("vzDiscoverFragment", "onPageStarted $url")
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // Errors from images, scripts and other subresources leave the page marked as loaded.
        if (request.isForMainFrame) {
            loadFailed = true
        }
        LogUtils.error(
            "vzDiscoverFragment",
            "onReceivedError isForMainFrame=${request.isForMainFrame} url=${request.url?.toString()}"
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return webHelper.shouldOverrideUrlLoading(request)
    }
}
