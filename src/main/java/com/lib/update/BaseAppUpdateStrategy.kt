/*
 * Strategies decide both whether to query for an update (shouldCheck) and whether to prompt for it
 * (shouldGuide), using the last guide time and version stored in UpdatePrefs.
 * checkedNewVersionCode is a static shared by all strategies and is set when a version is found.
 * While it is 0 or below, the default shouldCheck returns true; after that, it defers to
 * shouldGuide. Daily limits prompts to one per calendar day, Version prompts only for a code not
 * guided before, and Always and Never give fixed answers.
 */
package com.lib.update

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import base.common.update.UpdatePrefs

/**
 * APP更新策略
 */
abstract class BaseAppUpdateStrategy(context: Context) {

    /**
     * Shared by every strategy instance and every manager in the process, not per object.
     */
    companion object {
        /** 最近一次检查的更新版本号 */
        @JvmStatic
        var checkedNewVersionCode: Int = 0
    }

    private val sp by lazy {
        UpdatePrefs(context)
    }

    fun getSharedPrefs() = sp

    /**
     * 是否应该引导更新
     */
    abstract fun shouldGuide(): Boolean

    /**
     * 通知弹框--每天只会通知一次
     */
    class DailyStrategy(context: Context) : BaseAppUpdateStrategy(context) {

        override fun shouldCheck(): Boolean {
            // Ignores checkedNewVersionCode, so a check runs on every call until a guide is
            // recorded today.
            return !isGuidedToday();
        }

        override fun shouldGuide(): Boolean {
            val checkedNewVersionCode = checkedNewVersionCode
            if (checkedNewVersionCode <= 0) {
                Log.i(
                    this.toString(),
                    "shouldGuide1 checkedNewVersionCode=$checkedNewVersionCode"
                )
                return false
            }
            return !isGuidedToday()
        }

        fun isGuidedToday(): Boolean {
            val lastTime = getSharedPrefs().prefs.getLong("time_guide_update_app", 0L)
            Log.i(this.toString(), "isTodayHasGuide lastTime=$lastTime")
            // With no stored time the default 0 is the 1970 epoch, never today, so the strategy
            // checks and guides.
            return DateUtils.isToday(lastTime)
        }
    }

    /**
     * 版本号变化才提示
     */
    class VersionStrategy(context: Context) : BaseAppUpdateStrategy(context) {

        override fun shouldGuide(): Boolean {
            val checkedNewVersionCode = checkedNewVersionCode
            if (checkedNewVersionCode <= 0) {
                Log.i(
                    this.toString(),
                    "shouldGuide1 checkedNewVersionCode=$checkedNewVersionCode"
                )
                return false
            }
            // A stored default of 0 never equals a positive code, so a first found version is
            // always guided; stored 42 against found 42 gives false.
            val lastVersion = getSharedPrefs().prefs.getInt("version_guide_update_app", 0)
            Log.i(this.toString(), "shouldGuide2 lastVersion=$lastVersion")
            return checkedNewVersionCode != lastVersion
        }
    }

    /**
     * 每次强制提示
     */
    class AlwaysStrategy(context: Context) : BaseAppUpdateStrategy(context) {

        /**
         * Through the inherited shouldCheck, this also keeps checking once a version is known,
         * since shouldGuide is true.
         */
        override fun shouldGuide() = true
    }

    /**
     * 不主动引导更新，也不检查更新
     */
    class NeverStrategy(context: Context) : BaseAppUpdateStrategy(context) {

        override fun shouldCheck() = false

        override fun shouldGuide() = false
    }

    override fun toString(): String {
        return this.javaClass.simpleName
    }

    /**
     * For example, a code of 0 gives true; VersionStrategy with found 42 and stored 42 gives
     * false, so no further query is made.
     */
    open fun shouldCheck(): Boolean {
        val checkedNewVersionCode = checkedNewVersionCode
        if (checkedNewVersionCode <= 0) {
            Log.i(
                "BaseAppUpdateStrategy",
                "shouldCheck1 checkedNewVersionCode=$checkedNewVersionCode"
            )
            return true
        }
        return shouldGuide()
    }
}
