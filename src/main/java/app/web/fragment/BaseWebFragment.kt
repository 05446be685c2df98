/*
 * Base fragment that hosts one web page, with subclasses supplying the URL and screen name.
 * onCreateView only inflates the layout; onViewCreated then configures a WebViewHelper on the
 * layout's WebView, binds clients through WebWidget and loads the URL. Pause and resume are
 * forwarded to page script through the helper, and resume also logs a screen_view event.
 * onDestroyView destroys the WebView and drops both references.
 */
package app.web.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import p.web.hybrid.WebWidget
import fragment.BaseFragment
import analytics.AnalyticsHolder
import app.core.H5Helper
import emu.core.tags.TagLog as AppLog
import game.nes.emulator.prinonex.R
import verygood.lib.web.WebViewHelper

abstract class BaseWebFragment : BaseFragment() {
    abstract fun getUrl(): String

    abstract fun getScreenName(): String

    var webViewHelper: WebViewHelper? = null
    var webView: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        AppLog.debug(TAG, "onCreateView.begin")
        val view = inflater.inflate(R.layout.fragment_base_web, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once these are null, pause and resume forwarding does nothing.
        webViewHelper = null
        webView?.destroy()
        webView = null
    }

    override fun onPause() {
        super.onPause()
        webViewHelper?.notifyPagePause()
    }

    override fun onResume() {
        super.onResume()
        webViewHelper?.notifyPageResume()
        // For example, a getScreenName() of "faq" logs screen_name "h5-faq".
        val screenName = "h5-" + getScreenName()
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        AnalyticsHolder.analytics.logEvent("screen_view", bundle)
        AppLog.debug("AnalyticsMgr", "eventScreenView $screenName null")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view.findViewById<WebView>(R.id.web)!!
        val webUrl = getUrl()
        val uri = Uri.parse(webUrl)
        val innerPage = H5Helper.canOfflineH5(uri, requireActivity())
        val webViewHelper = WebViewHelper(requireActivity(), webView).configureWebView()
        // The ver query parameter, for example ver=3 in the page URL, is kept so that in-app jumps
        // from this page carry the same ver.
        webViewHelper.rootVersion = uri.getQueryParameter("ver")
        this.webViewHelper = webViewHelper
        this.webView = webView
        WebWidget(requireActivity(), webViewHelper, view, innerPage).bindClients()
        webViewHelper.webView.loadUrl(webUrl)
    }

    companion object {
        val TAG = "BaseWebFragment"
    }
}
