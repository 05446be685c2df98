/*
 * Describes one guide entry and opens it. onAction launches the app when a package name is set and
 * that app is installed. Otherwise it parses actionUrl and opens h5-game entries in the in-app
 * game web screen, or logs an analytics event and hands the URL to the system as a view intent.
 * Failures are reported to Crashlytics.
 */
package com.lib.framework.bean

import analytics.AnalyticsHolder
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import emu.core.tags.TagLog.d as dLog
import emu.core.tags.TagLog.e as eLog
import com.blankj.utilcode.util.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.Serializable
import verygood.lib.web.GameWebActivity

class RemoteGuideBean(
    val type: String? = null,
    val name: String,
    val pkgName: String?,
    val imgId:    Int    =  0,
    val imgUrl:   String? = null,
    val imgLocalUrl:   String? = null,
    var actionUrl:String? = null
) : Serializable {
    companion object{
        const val TG: String = "RemoteGuideBean"

        const val TYPE_APP      = "app"
        const val TYPE_H5_GAME      = "h5-game"
        const val TYPE_h5      = "h5"
    }


    /**
     * 应用下载
     * @return boolean
     */
    val isAppType: Boolean
    get() {
        return TYPE_APP == type
    }


    /**
     * 判断是否已安装
     * @return boolean
     */
    val isInstalled: Boolean
    get() = AppUtils.isAppInstalled(pkgName)



    /**
     * 根据 type 触发
     * @param context Activity
     */
    fun onAction(context: Activity){
        val url:Uri? = actionUrl?.let { Uri.parse(it) }

        // An installed app takes priority over actionUrl; with no package name, or no install, the
        // URL path runs.
        if (!TextUtils.isEmpty(pkgName)) {
            if (isInstalled) {
                AppUtils.launchApp(pkgName)
                return
            }
        }

        // Only a null actionUrl stops here; Uri.parse does not validate, so malformed text still
        // proceeds.
        if (url == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("empty url, actionUrl=$actionUrl"))
            eLog(TG, "onAction error url=null actionUrl=$actionUrl")
            return
        }

        //h5游戏
        if (TYPE_H5_GAME == type) {
            GameWebActivity.start(context, url, name)
            return
        }

        run {
            // action
            val strEvent = "GUIDE_URI_ACTION_" + name

            val bundle2 = Bundle()
            bundle2.putString("main", "")
            AnalyticsHolder.analytics.logEvent(strEvent,bundle2)
            dLog("AnalyticsMgr", "event $strEvent:")

        }
        dLog("ActivityUtil", "${url}")
        val intent: Intent = Intent(Intent.ACTION_VIEW, url)
        // startActivity throws when no activity handles the intent; the error is recorded and the
        // method returns normally.
        try {
            context.startActivity(intent)
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
            t.printStackTrace()
        }
    }
}
