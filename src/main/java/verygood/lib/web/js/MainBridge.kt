/*
 * Exposes methods that page script in a WebView calls to act on the hosting activity: close it,
 * vibrate, read or set orientation, toggle the back button, report the app version, package and a
 * persistent user id, start activities and ask for an in-app review. Orientation and back-button
 * requests reach the activity only when it implements PageOrientationHandler. Work that may block
 * or must touch views runs in lifecycleOwner's lifecycleScope. showBackButton answers later
 * through jsCallback, with a JsCallbackResult keyed by the caller's callbackId.
 */
package verygood.lib.web.js

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util.review.ReviewCompleteListener
import prefs.GlobalSpUtil as GlobalSPUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.VibrateUtils
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import emu.core.tags.TagLog as AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import p.web.hybrid.PageOrientationHandler
import app.web.callback.NativeCallback
import java.io.Serializable

class MainBridge(
    val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val jsCallback: NativeCallback
) : Serializable {

    /**
     * Null when the activity does not implement PageOrientationHandler; then
     * requestPageOrientation does nothing and showBackButton reports failure.
     */
    private val jsPage: PageOrientationHandler? = activity as? PageOrientationHandler

    @JavascriptInterface
    fun getJsVersion(): Int {
        return 1
    }

    @JavascriptInterface
    fun finishPage() {
        AppLog.i(TG, "finishPage")
        activity.finish()
    }

    @JavascriptInterface
    fun vibrate(ms: Int) {
        AppLog.w(TG, "vibrate0 $ms")
        // Vibration runs off the calling thread in the lifecycle scope, so it is cancelled with
        // that scope, and a failure is only printed, never reported to the page.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                VibrateUtils.vibrate(ms.toLong())
                AppLog.w(TG, "vibrate2 $ms")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun getPageOrientation(): Int {
        // This is the orientation the activity requested, which can differ from the one currently
        // shown.
        return activity.requestedOrientation
    }

    @JavascriptInterface
    fun requestPageOrientation(orientation: Int, lock: Boolean) {
        jsPage?.setPageOrientation(orientation, lock)
    }

    @JavascriptInterface
    fun showBackButton(show: Boolean, callbackId: String?) {
        AppLog.w(TG, "showBackButton1 $show")
        // Visibility changes go to the main dispatcher because JavaScript interface methods are
        // called on a WebView background thread, not the UI thread.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val succ = jsPage?.setBackButtonVisibility(if (show) View.VISIBLE else View.GONE)
            if (callbackId != null) {
                val result = JsCallbackResult(arrayOf(show.toString()))
                // A null result (no handler) and false both map to -1; only true gives 1, so show
                // = true with a working handler sends params ["true"] and result 1.
                if (succ != true) {
                    result.result = -1
                } else {
                    result.result = 1
                }
                jsCallback.callback(callbackId, result)
            }
        }
    }

    @JavascriptInterface
    fun getAppVersion() = AppUtils.getAppVersionCode()

    @JavascriptInterface
    fun getPkgName(): String = activity.packageName

    @JavascriptInterface
    fun getUid(): String {
        // cached id first, then the stored one, else a new id is created and stored
        val uid: String = synchronized(GlobalSPUtil::class.java) {
            if (!TextUtils.isEmpty(GlobalSPUtil.androidId)) {
                GlobalSPUtil.androidId
            } else {
                val saved = GlobalSPUtil.getPrefs().getString("android_id", null)
                if (!saved.isNullOrEmpty()) {
                    GlobalSPUtil.androidId = saved
                    AppLog.i("GlobalSPUtil", "getAndroidId2 ${GlobalSPUtil.androidId}")
                    saved
                } else {
                    val created = GlobalSPUtil.createAndroidId()
                    // apply writes in the background; setting the in-memory field at once lets
                    // later calls return the same id before the write finishes.
                    GlobalSPUtil.getPrefs().edit().putString("android_id", created).apply()
                    GlobalSPUtil.androidId = created
                    created
                }
            }
        }
        AppLog.i(TG, "getUid $uid")
        return uid
    }

    @JavascriptInterface
    fun startPage(pkg: String?, cls: String?, action: String?, uri: String?): Boolean {
        val context = activity
        var intent = Intent()
        if (pkg != null) {
            if (cls != null) {
                intent.setClassName(pkg, cls)
            } else {
                intent.setPackage(pkg)
            }
        }
        if (action != null) {
            intent.action = action
        }
        if (uri != null) {
            intent.data = Uri.parse(uri)
        }
        // Web content may start only pages that accept links from the web (BROWSABLE), as a browser
        // would: a named class only if it is one of the named app's pages that take this link
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // The check copy drops the explicit class so the package manager matches by package,
        // action, data and the BROWSABLE category; with a null pkg it searches all apps.
        val browsable = Intent(intent).setComponent(null).setPackage(pkg)
        // The component is set only when both pkg and cls were given; for pkg "a.b" and cls
        // "a.b.X", the start is refused unless a.b.X is among the matching browsable activities of
        // a.b.
        if (intent.component != null &&
            context.packageManager.queryIntentActivities(browsable, 0).none { it.activityInfo.name == cls }
        ) return false
        AppLog.i("ActivityUtil", "startActivity pkg=$pkg, cls=$cls, uri=${uri}")
        return try {
            context.startActivity(intent)
            true
        } catch (ex: Throwable) {
            // A failed start, such as no activity matching the intent, is recorded to Crashlytics
            // and reported to the page as false rather than thrown.
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
            false
        }
    }

    @JavascriptInterface
    fun startInnerPage(cls: String?, action: String?, uri: String?): Boolean {
        val context = activity
        // Unlike startPage, the target is always this app's own package and no BROWSABLE check is
        // made.
        val pkg = context.packageName
        val intent = Intent()
        if (pkg != null) {
            if (cls != null) {
                intent.setClassName(pkg, cls)
            } else {
                intent.setPackage(pkg)
            }
        }
        if (action != null) {
            intent.action = action
        }
        if (uri != null) {
            intent.data = Uri.parse(uri)
        }
        AppLog.i("ActivityUtil", "startActivity pkg=$pkg, cls=$cls, uri=${uri}")
        return try {
            context.startActivity(intent)
            true
        } catch (ex: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
            false
        }
    }

    @JavascriptInterface
    fun getReviewedCount(): Int {
        // The count is only read here and defaults to 0 when nothing has been stored.
        return GlobalSPUtil.getPrefs().getInt("count_guided_review", 0)
    }

    @JavascriptInterface
    fun tryReview() {
        AppLog.i(TG, "tryReview")
        AppLog.i("AskForReview", "reviewByGooglePlay0")
        val manager = ReviewManagerFactory.create(activity.application)
        // The request runs asynchronously; its completion goes to ReviewCompleteListener, which is
        // given the manager and activity it needs for the next step.
        manager.requestReviewFlow()
            .addOnCompleteListener(ReviewCompleteListener(lifecycleOwner, manager, activity))
    }

    companion object {
        private const val TG = "MainBridge"
    }
}
