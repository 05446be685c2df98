/*
 * Configures a WebView for hybrid pages and routes its navigation. configureWebView turns on
 * JavaScript and storage, installs three bridge objects and fits the page to the screen width; it
 * should run before the first load. onCreateWindow and shouldOverrideUrlLoading send own-host
 * links to CommonWebActivity, in-app jumps to a new web activity, and other links to external
 * apps. notifyPagePause and notifyPageResume forward the host's lifecycle to page script.
 */
package verygood.lib.web

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.web.hybrid.PagePauseCallback
import app.web.hybrid.PageResumeCallback
import p.web.hybrid.WebActivity
import app.web.callback.WebViewJsCallback
import com.tools.crash.report.Plog
import emu.core.tags.TagLog as AppLog
import game.nes.emulator.prinonex.R
import verygood.lib.web.js.AdsBridge
import verygood.lib.web.js.AnalyticsBridge
import verygood.lib.web.js.MainBridge
import java.util.Locale

/**
 * Holds the activity used to start intents and the WebView it drives. With openExternal false,
 * links that are neither in-app jumps nor own-host fall through to the WebView instead of going to
 * ACTION_VIEW.
 */
class WebViewHelper(
    val activity: FragmentActivity,
    val webView: WebView,
    val openExternal: Boolean = true,
) {
    enum class State {
        IDLE, PAGE_STATED, PAGE_FINISHED
    }

    /**
     * Taken from the root page's ver parameter by BaseWebFragment; shouldOverrideUrlLoading
     * appends it to in-app jumps.
     */
    var rootVersion: String? = null
    var state = State.IDLE

    /**
     * Calls the page's global onPagePause(). A throw is reported to Plog and swallowed, so the
     * host's lifecycle callback still completes; notifyPageResume works the same way.
     */
    fun notifyPagePause() {
        try {
            webView.evaluateJavascript("javascript:onPagePause()", PagePauseCallback)
        } catch (e: Throwable) {
            Plog.getInstance().report(e)
            e.printStackTrace()
        }
    }

    fun notifyPageResume() {
        try {
            webView.evaluateJavascript("javascript:onPageResume()", PageResumeCallback)
        } catch (e: Throwable) {
            Plog.getInstance().report(e)
            e.printStackTrace()
        }
    }


    /**
     * 配置webview
     * 它做了如下处理：
     * 1. 开启jssupport， 可以解析js。
     * 2. 允许文件访问、DOM storage、数据库及多窗口。
     * 3. native bridge;
     * 4. 适配不同分辨率;
     */
    @SuppressLint("JavascriptInterface")
    fun configureWebView(): WebViewHelper {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true

        // Mixed Content stays blocked: a secure page loads no script or frame over http
        webSettings.mixedContentMode =
            WebSettings.MIXED_CONTENT_NEVER_ALLOW

        // 多窗口的问题
        webSettings.setSupportMultipleWindows(true)

        // 添加javascript 交互接口
        webView.addJavascriptInterface(
            MainBridge(activity, activity, WebViewJsCallback(webView)),
            "MainBridge"
        )
        // Each bridge gets its own WebViewJsCallback on this WebView. Page script reaches this one
        // by the name GGBridge.
        webView.addJavascriptInterface(
            AdsBridge(activity, activity, WebViewJsCallback(webView)),
            "GGBridge"
        )
        webView.addJavascriptInterface(
            AnalyticsBridge(),
            "AnalyticsBridge"
        )
        // 适配不同分辨率
        run {
            // Starting at the smallest scale, together with wide viewport and overview mode, makes
            // the page open zoomed out to the screen width.
            webView.setInitialScale(1)
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
        }
        return this
    }

    /**
     * 是否是本站的host: the domain supermaria or one of its subdomains, not a host that merely contains the name
     */
    fun isOwnHost(uri: Uri): Boolean {
        // Compares the label before the last dot; for example, host x.name.com gives name. A null
        // host yields false.
        return uri.host?.substringBeforeLast('.')?.substringAfterLast('.') == "supermaria"
    }

    /**
     * 打开新窗口时的回调
     * 1. 如果是本站host或图片链接，则跳转去公用的activity(包含toolbar)。
     * 2. 否则尝试使用其他应用打开它
     */
    fun onCreateWindow(view: WebView): Boolean {
        // extra is the URL of the touched link or image. When it is null, nothing opens and the
        // method returns false.
        val data = view.hitTestResult.extra
        val uri = data?.let { Uri.parse(it) }
        AppLog.debug("WebViewHelper", "onCreateWindow1 " + uri?.toString() + " , " + uri?.path)
        if (uri != null) {
            val ownHost = isOwnHost(uri)
            // For example, path /a/B.PNG is lowercased to /a/b.png and matches; a query string is
            // not part of the path.
            val isImgUri = uri.path?.trimEnd()?.let {
                Regex(".*\\.(bmp|jpg|jpeg|png|gif|webp)$").matches(
                    it.lowercase(Locale.ROOT)
                )
            } ?: false
            AppLog.debug("WebViewHelper", "onCreateWindow2 isMariaUri=$ownHost isImgUri=$isImgUri")
            if (ownHost || isImgUri) {
                startCommonWebActivity(uri)
                return true
            }

            // 其他链接尝试用外部应用打开
            AppLog.debug("ActivityUtil", uri.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                // When no app handles the URI, startActivity throws; the error is reported and the
                // method returns false.
                activity.startActivity(intent)
                return true
            } catch (e: Throwable) {
                Plog.getInstance().report(e)
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 加载url之前的回调
     * 1. 如果是本站host，则拦截跳转去公用的activity(包含toolbar) （h5游戏除外，h5游戏拦截后在h5内部跳转）。
     * 2. 如果有其他应用能打开则，使用其他应用打开它
     * 3. 最后使用webview打开它
     */
    fun shouldOverrideUrlLoading(request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri == null) return false
        AppLog.debug("WebViewHelper", "shouldOverrideUrlLoading \$$uri")
        // A URI whose jump_type is local_app gets ver=3 appended when rootVersion is 3. A null or
        // empty rootVersion leaves the URI unchanged.
        if ("local_app" == uri.getQueryParameter("jump_type")) {
            AppLog.debug("WebViewHelper", "shouldOverrideUrlLoading2 inner jump $uri")
            val newUri = when {
                !rootVersion.isNullOrEmpty() -> uri.buildUpon().appendQueryParameter("ver", rootVersion)
                    .build()
                else -> uri
            }
            // A WebActivity host relaunches its own class with the new data. Any other host opens
            // GameWebActivity, titled with the mini_games string.
            if (activity is WebActivity) {
                val newIntent = Intent()
                newIntent.setComponent(ComponentName(activity, activity.javaClass))
                newIntent.data = newUri
                activity.startActivity(newIntent)
            } else {
                GameWebActivity.start(activity, newUri, activity.getString(R.string.mini_games))
            }
            return true
        }

        if (isOwnHost(uri)) {
            startCommonWebActivity(uri)
            return true
        }

        if (openExternal) {
            AppLog.debug("ActivityUtil", uri.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                activity.startActivity(intent)
                return true
            } catch (e: Throwable) {
                Plog.getInstance().report(e)
                e.printStackTrace()
            }
        }
        // Returning false tells the WebView to load the URI itself.
        return false
    }

    fun startCommonWebActivity(uri: Uri?) {
        AppLog.debug("WebViewHelper", "startCommonWebActivity \$$uri")
        val newIntent = Intent()
        newIntent.component = ComponentName(activity, CommonWebActivity::class.java)
        newIntent.data = uri
        activity.startActivity(newIntent)
    }
}
