/*
 * Decides whether to ask the Play update service for a newer version and whether to prompt the
 * user for it, using one of four strategies picked by strategyType. checkAndGuideUpdate asks the
 * strategy whether to check, then attaches a success listener that wraps the callback to the
 * update-info task. The callback stores the found version code in the static
 * BaseAppUpdateStrategy.checkedNewVersionCode and asks the strategy whether to guide while the
 * activity is still alive. It then starts a flexible update and, if that starts, writes the guide
 * time and version to prefs, which later strategy decisions read. onActivityResult claims only
 * request code 1000 and logs the outcome.
 */
package com.lib.update

import android.app.Activity
import android.content.Context
import android.util.Log
import update.AppUpdateFlow
import update.AppUpdateHelper
import update.UpdateListener
import update.UpdateResultHandler
import base.common.update.UpdateTaskListener
import com.lib.update.BaseAppUpdateStrategy.AlwaysStrategy
import com.lib.update.BaseAppUpdateStrategy.DailyStrategy
import com.lib.update.BaseAppUpdateStrategy.NeverStrategy
import com.lib.update.BaseAppUpdateStrategy.VersionStrategy
import java.lang.ref.SoftReference
import com.google.android.play.core.install.model.AppUpdateType

internal class AppUpdateManager(
    activity: Activity,
    val strategyType: Long
) {

    /**
     * Held softly, so get() can return null once the activity is collected; each use below checks
     * for that.
     */
    private val activityRef = SoftReference<Activity>(activity)

    @get:JvmName("lazyStrategy")
    private val strategy by lazy {
        // Any code outside 0..3 falls back to VersionStrategy, the same as 0; for example, 7 gives
        // VersionStrategy.
        when (strategyType) {
            0L -> VersionStrategy(activity)
            1L -> DailyStrategy(activity)
            2L -> AlwaysStrategy(activity)
            3L -> NeverStrategy(activity)
            else -> VersionStrategy(activity)
        }
    }

    fun getStrategy() = strategy

    // 检查更新回调
    private val callback = object : UpdateResultHandler {
        // 可获取版本更新
        override fun onGetAvailableVersion(newVersion: Int, updateFlow: UpdateListener) {
            // Must be set before shouldGuide, because DailyStrategy and VersionStrategy refuse to
            // guide while this value is 0 or below.
            BaseAppUpdateStrategy.checkedNewVersionCode = newVersion
            // 是否判断应用版本，Activity已销毁时不引导
            val current = activityRef.get()
            // A destroyed or finishing activity skips the strategy entirely, so nothing is shown
            // or recorded.
            val shouldGuide = if (current != null && !current.isDestroyed && !current.isFinishing) {
                strategy.shouldGuide()
            } else {
                Log.e(
                    "AppUpdateManager",
                    "shouldCheckAndGuide0.1 activity destroyed activity=$current"
                )
                false
            }
            if (shouldGuide) {
                // Read again because the soft reference may have been cleared since the check
                // above.
                val act = activityRef.get()
                if (act == null) {
                    Log.e(
                        "AppUpdateManager",
                        "onGetAvailableVersion error activity recycled"
                    )
                    return
                }
                // 触发APP版本更新
                if ((updateFlow as AppUpdateFlow).startUpdate(
                        act,
                        AppUpdateType.FLEXIBLE
                    )
                ) {
                    // 记录引导时间与版本
                    strategy.getSharedPrefs().prefs.edit()
                        .putLong("time_guide_update_app", System.currentTimeMillis()).apply()
                    // DailyStrategy.isGuidedToday reads the time key and VersionStrategy compares
                    // with this version key, so both are written only when startUpdate reports
                    // true.
                    strategy.getSharedPrefs().prefs.edit()
                        .putInt("version_guide_update_app", newVersion).apply()
                }
            }
            Log.i(
                "AppUpdateManager",
                "onGetAvailableVersion shouldGuide=$shouldGuide newVersion=$newVersion"
            )
        }
    }

    /**
     * 检查APP本地版本更新
     */
    fun checkAndGuideUpdate(context: Context): Boolean {
        val shouldCheckVersionUpdate = strategy.shouldCheck()
        if (shouldCheckVersionUpdate) {
            // Uses the application context rather than the passed one, so the helper does not hold
            // the caller's context.
            val updateHelper = AppUpdateHelper(context.applicationContext)
            updateHelper.updateManager.appUpdateInfo.addOnSuccessListener(UpdateTaskListener(callback, updateHelper))
        }
        Log.i(
            "AppUpdateManager",
            "checkAndGuideVersionUpdate3 $strategy shouldCheck=$shouldCheckVersionUpdate "
        )
        // True means a query was started, not that an update exists.
        return shouldCheckVersionUpdate
    }

    /**
     * 处理APP版本更新结果
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
    ): Boolean {
        // Other request codes return false, so the caller can route them elsewhere.
        if (1000 != requestCode) {
            return false
        }
        when {
            (resultCode == Activity.RESULT_OK) -> Log.i(
                "AppUpdateManager",
                "onActivityResult success"
            )
            else -> Log.w("AppUpdateManager", "onActivityResult failed")
        }
        // Any result code for request 1000 counts as handled, whether it succeeded or not.
        return true
    }
}
