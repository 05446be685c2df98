/*
 * Connects a WebView to the progress bar, error panel and back button under rootView. It also
 * saves long-pressed images and can answer game-host requests from bundled assets. Callers
 * construct it, call bindClients once, which returns the widget for chaining, and then load a URL.
 * During a load, WebClient's callbacks share hasError: page start clears it, errors set it, and
 * page finish reads it to choose which views to show.
 */
package p.web.hybrid

import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.core.H5Helper
import emu.core.tags.TagLog as AppLog
import com.tools.crash.report.Plog as ErrorReporter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import widget.LoadingDialogFragment
import verygood.lib.web.SaveImageToGalleryLambda
import game.nes.emulator.prinonex.R
import verygood.lib.web.WebViewHelper

class WebWidget(val activity: FragmentActivity,
                val webHelper: WebViewHelper,
                val rootView: View,
                val canOfflineH5: Boolean
) {
    val progressBar: ProgressBar = rootView.findViewById(R.id.progress_bar)
    /**
     * Both lookups may give null when the layout lacks the view, so every use below is a safe
     * call.
     */
    val rootTipsError = rootView.findViewById<View>(R.id.root_tips_error)
    val btnBack = rootView.findViewById<View?>(R.id.ic_back)
    val chromeClient = ChromeClient()
    val webViewClient = WebClient()

    fun bindClients(): WebWidget {
        val webView = webHelper.webView
        webView.webChromeClient = chromeClient
        webView.webViewClient = webViewClient
        rootTipsError?.setOnClickListener(BackClickListener(this))
        // A long press on an image saves it to the gallery behind a loading dialog.
        webView.setOnLongClickListener {
            val result = webView.hitTestResult
            // Returning false for anything but an image keeps the default long-press handling.
            if (result.type != WebView.HitTestResult.IMAGE_TYPE) return@setOnLongClickListener false
            val loading = LoadingDialogFragment().show(activity.supportFragmentManager)
            // The save runs on Dispatchers.IO in the activity's lifecycleScope, so it is cancelled
            // if the activity is destroyed first.
            activity.lifecycleScope.launch(Dispatchers.IO, block = SaveImageToGalleryLambda(result, WebImageSaver(activity), loading))
            true
        }
        return this
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onCreateWindow(view: WebView, isDialog: Boolean,
                                    isUserGesture: Boolean, resultMsg: Message?): Boolean {
            return webHelper.onCreateWindow(view)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // WebView reports 0 to 100, which matches the ProgressBar's default max.
            progressBar.progress = newProgress
        }
    }

    inner class WebClient : WebViewClient() {
        /**
         * Cleared on each page start. onReceivedError sets it to whether the failing request was
         * for the main frame.
         */
        var hasError = false

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            hasError = false
            progressBar.visibility = View.VISIBLE
            rootTipsError?.visibility = View.GONE
            AppLog.debug(TAG, "onPageStarted $url")
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (!hasError) {
                view.setVisibility(View.VISIBLE)
                rootTipsError?.setVisibility(View.GONE)
                btnBack?.setVisibility(View.GONE)
            } else {
                // INVISIBLE hides the page but keeps its space, and the error panel and back
                // button are shown in its place.
                view.setVisibility(View.INVISIBLE)
                rootTipsError?.setVisibility(View.VISIBLE)
                btnBack?.setVisibility(View.VISIBLE)
                AppLog.warn(TAG, "onPageFinished1 rootTipsError=$rootTipsError")
            }
            progressBar.setVisibility(View.GONE)
            AppLog.debug(TAG, "onPageFinished2 $url isError=$hasError btnBack=$btnBack")
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest,
                                     error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            hasError = request.isForMainFrame
            AppLog.warn(TAG, "onReceivedError ${request.url} isForMainFrame=${request.isForMainFrame} $error")
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Whether a link stays in this WebView is left to webHelper.
            return webHelper.shouldOverrideUrlLoading(request)
        }

        // Serves pages of the game hosts from the bundled assets when offline H5 is allowed
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            // Called off the main thread for every request. Each failed check returns null, so
            // WebView fetches the resource from the network as usual.
            if (!WebActivity.offlineEnabled) {
                AppLog.warn(TAG, "shouldInterceptRequest1 failed enableOfflineH5=false")
                return null
            }
            if (!canOfflineH5) {
                AppLog.warn(TAG, "shouldInterceptRequest2 failed canH5Offline=false")
                return null
            }
            val uri = request.url
            // Only hosts containing one of the two names in the pattern qualify; a null URL or
            // host counts as no match.
            val isGame = uri?.host?.let { Regex("(alphaplay|betaplay)").containsMatchIn(it) } == true
            if (!isGame) {
                AppLog.warn(TAG, "shouldInterceptRequest3 failed uri=$uri")
                return null
            }
            val path = uri.path
            if (path.isNullOrBlank()) {
                AppLog.warn(TAG, "shouldInterceptRequest4 failed path=$path")
                return null
            }
            try {
                val inputStream = activity.assets.open("h5$path")
                val mimeType = H5Helper.mimeType(uri)
                return WebResourceResponse(mimeType, "UTF-8", inputStream)
            } catch (ex: Throwable) {
                AppLog.error(TAG, "shouldInterceptRequest5", ex)
                ErrorReporter.instance().report(ex)
            }
            AppLog.warn(TAG, "shouldInterceptRequest6")
            return null
        }
    }
}

/**
 * Gives a fixed log tag, which the inner clients reach through their WebWidget receiver.
 */
private val WebWidget.TAG: String get() = "WebWidget"
