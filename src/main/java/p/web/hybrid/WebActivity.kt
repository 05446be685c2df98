/*
 * Hosts an H5 page in a WebView. start packs the URL, a name and an optional orientation into an
 * intent, and onCreate reads them back, applies an orientation, builds a WebViewHelper and hands
 * it to a WebWidget before loading the URL. Back presses reach the page's script first, then
 * WebView history, then finish. webHelper, webView and orientationWidget are set in onCreate and
 * cleared in onDestroy, so later uses go through safe calls and do nothing after teardown.
 */
package p.web.hybrid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import app.core.H5Helper
import emu.core.tags.TagLog as AppLog
import base.common.ui.showToast
import analytics.AnalyticsHolder
import widget.ActivityRef
import com.tools.crash.report.Plog as ErrorReporter
import com.lib.activity.BaseActivity
import com.lib.ads.AppOpenAdManager
import game.nes.emulator.prinonex.R
import verygood.lib.web.WebViewHelper
import android.content.pm.ActivityInfo

/**
 * Base activity that shows an H5 page in a WebView.
 */
abstract class WebActivity : BaseActivity(), AppOpenAdManager.AdShowableActivity, PageOrientationHandler {

    companion object {
        /**
         * Read by WebWidget.shouldInterceptRequest on every request; while false, no request is
         * served from assets.
         */
        var offlineEnabled = true

        fun start(activity: Activity, uri: Uri, clazz: Class<out WebActivity>,
                  name: String?, orientation: Int?) {
            val intent = Intent(activity, clazz)
            intent.data = uri
            intent.putExtra("name", name)
            // The extra is added only when given, so onCreate's hasExtra check can tell an absent
            // orientation from a real value.
            if (orientation != null) {
                intent.putExtra("orientation", orientation)
            }
            activity.startActivity(intent)
        }
    }

    var webView: WebView? = null
    var webHelper: WebViewHelper? = null
    var screenName: String? = null
    var orientationWidget: ActivityRef? = null

    abstract fun getLogTag(): String

    /**
     * Does nothing before onCreate or after onDestroy, while orientationWidget is null. With save,
     * the value goes under the orientation key that onCreate checks first, so on the next launch
     * it overrides the intent extra.
     */
    override fun setPageOrientation(orientation: Int, save: Boolean) {
        orientationWidget?.let {
            AppLog.debug("OrientationWidget", "requestPageOrientation $orientation $save")
            it.activity.requestedOrientation = orientation
            if (save) {
                it.activity.privateSP.edit().putInt("orientation", orientation).apply()
            }
        }
    }

    fun goBackOrFinish() {
        if (webView?.canGoBack() == true) {
            AppLog.debug(getLogTag(), "onBackPressed2")
            webView?.goBack()
        } else {
            AppLog.debug(getLogTag(), "onBackPressed3")
            finish()
        }
    }

    override fun onBackPressed() {
        // The page gets the back press first; if the script can't run, navigate natively
        val handled = webHelper?.let { helper ->
            val consumer = BackPressedConsumer(this)
            // Once evaluateJavascript is dispatched without throwing, the press counts as handled
            // and the script's result arrives later through the callback. Only a throw, or a null
            // webHelper making handled null, reaches goBackOrFinish.
            try {
                helper.webView.evaluateJavascript("javascript:onBackPressed()", ConsumerValueCallback(consumer))
                true
            } catch (e: Throwable) {
                ErrorReporter.instance().report(e)
                e.printStackTrace()
                false
            }
        }
        AppLog.debug(getLogTag(), "onBackPressed1 $handled")
        if (handled == true) return
        goBackOrFinish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = intent?.getStringExtra("name")
        val url = intent?.data?.toString()
        AppLog.debug(getLogTag(), "onCreate $url")
        // Without a data URI there is nothing to load, so the activity closes before any view or
        // helper is created.
        if (url == null) {
            showToast(R.string.open_failed)
            finish()
            return
        }
        val widget = ActivityRef(this)
        orientationWidget = widget
        // A saved orientation wins over the one passed in the intent
        var orientation: Int? = null
        if (widget.activity.privateSP.contains("orientation")) {
            AppLog.debug("OrientationWidget", "getOrientation1")
            orientation = widget.activity.privateSP.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        } else {
            val startIntent = widget.activity.intent
            if (startIntent?.hasExtra("orientation") == true) {
                AppLog.debug("OrientationWidget", "getOrientation2")
                orientation = startIntent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            } else {
                AppLog.debug("OrientationWidget", "getOrientation3")
            }
        }
        if (orientation != null) {
            widget.activity.requestedOrientation = orientation
            AppLog.debug("OrientationWidget", "onActCreate requestedOrientation $orientation")
        }
        // The views with ids web and root_web_page are looked up in this layout.
        setContentView(layoutId)
        val webView = findViewById<WebView>(R.id.web)
        val uri = Uri.parse(url)
        val canH5Offline = H5Helper.canOfflineH5(uri, this)
        AppLog.debug(getLogTag(), "onCreate canH5Offline=$canH5Offline")
        val webHelper = WebViewHelper(this, webView)
        webHelper.configureWebView()
        // For a URL ending in ?ver=3 rootVersion becomes "3"; without ver it is null.
        webHelper.rootVersion = uri.getQueryParameter("ver")
        this.webHelper = webHelper
        this.webView = webView
        // The clients are bound before loadUrl, so the first load already drives the progress bar
        // and error views.
        WebWidget(this, webHelper, findViewById(R.id.root_web_page), canH5Offline).bindClients()
                .webHelper.webView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // webHelper is cleared before the WebView is destroyed, so any later callback here skips
        // the page.
        webHelper = null
        webView?.destroy()
        webView = null
        orientationWidget = null
    }

    override fun onPause() {
        super.onPause()
        webHelper?.notifyPagePause()
    }

    override fun onResume() {
        super.onResume()
        webHelper?.notifyPageResume()
        // Report the page as a screen view
        val screenViewName = "h5-$screenName"
        val bundle = Bundle()
        bundle.putString("screen_name", screenViewName)
        AnalyticsHolder.analytics.logEvent("screen_view", bundle)
        AppLog.debug("AnalyticsMgr", "eventScreenView $screenViewName null")
    }

    override fun setBackButtonVisibility(visibility: Int): Boolean {
        // A plain web page has no back button to show or hide.
        return false
    }

    /**
     * Subclasses can override this to use their own layout.
     */
    open val layoutId: Int
        get() = R.layout.activity_base_web
}
