package com.welnozo.lists

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.rom.cache.RomFile
import app.rom.cache.RomFileDaoImpl
import com.google.android.material.tabs.TabLayout
import com.lib.firebase.config.BaseRemoteConfigHelper
import com.welnozo.config.GameRemoteConfig
import com.welnozo.db.DBManager
import config.RemoteConfigHolder
import game.nes.emulator.prinonex.R
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

val app get() = RuntimeEnvironment.getApplication()

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper until [done] holds (work on Dispatchers.IO runs on real threads), at most ~5 s. */
fun waitFor(done: () -> Boolean) {
    repeat(100) { idle(); if (done()) return; Thread.sleep(50) }
    assertTrue("timed out", done())
}

fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

fun dropStarted() { while (nextStarted() != null) Unit }

/** Clicks [row] of [rv] and returns the activity intent it leads to (waits for work off the main thread). */
fun clickRow(rv: RecyclerView, row: Int): Intent {
    dropStarted()
    rv.getChildAt(row).performClick()
    var next: Intent? = null
    waitFor { next = nextStarted(); next != null }
    return next!!
}

fun RecyclerView.rowTexts() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }

fun TabLayout.titles() = (0 until tabCount).map { getTabAt(it)!!.text.toString() }

private fun all(fm: FragmentManager): List<Fragment> =
    fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + all(it.childFragmentManager) }

inline fun <reified T : Fragment> FragmentActivity.fragment(): T =
    allFragments(this).single { it.javaClass == T::class.java } as T

fun allFragments(activity: FragmentActivity) = all(activity.supportFragmentManager)

const val DEFAULT_CONFIG =
    """{"enableStrategyPage":false,"guideList":[],"discoverList":[],"gameStrategyList":{"rootpath":"","data":[]},"shopUrl":""}"""

/**
 * Activates [json] as the fetched remote config. The app reads these keys once per process (lazy), so
 * they are given this start's values, as a new process would read them.
 */
fun remoteConfig(json: String) {
    val file = File.createTempFile("remote", ".json").apply { writeText(json) }
    System.setProperty("remote.config.file", file.path)
    try {
        RemoteConfigHolder.remoteConfig.fetchAndActivate()
    } finally {
        System.clearProperty("remote.config.file")
    }
    val rc = RemoteConfigHolder.remoteConfig
    pin(GameRemoteConfig, "isShowStrategyPage", rc.getBoolean("enableStrategyPage"))
    pin(GameRemoteConfig, "gameStrategyList", rc.getString("gameStrategyList"))
    for (key in listOf("guideList", "discoverList", "shopUrl")) pin(BaseRemoteConfigHelper, key, rc.getString(key))
}

private fun pin(owner: Any, name: String, value: Any) {
    val lazy = owner.javaClass.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(owner)
    lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
}

/** Makes the database hold one ROM file per name (files in the cache dir); Room wants this off the main thread. */
fun storeRoms(vararg names: String) = thread {
    val dao = DBManager.gameFileDao
    (dao as RomFileDaoImpl).__romDatabase.clearAllTables()
    dao.insertAll(names.map { RomFile(it, File(app.cacheDir, it).apply { writeText(it) }.path, it, 0, 0, 0, 0L) })
}.join()
