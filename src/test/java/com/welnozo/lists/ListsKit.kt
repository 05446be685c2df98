package com.welnozo.lists

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.rom.cache.RomFile
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.rom.cache.RomFileDaoImpl
import com.google.android.material.tabs.TabLayout
import com.lib.firebase.config.BaseRemoteConfigHelper
import com.welnozo.config.GameRemoteConfig
import com.welnozo.db.DBManager
import com.welnozo.fragment.ComplianceHomeFragment
import game.nes.emulator.prinonex.activity.PrinonexMainActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import config.RemoteConfigHolder
import game.nes.emulator.prinonex.R
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

val app get() = RuntimeEnvironment.getApplication()

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Runs the main looper, its clock moved [step] ms a round, until [done] holds. Work on Dispatchers.IO runs on real
 * threads: the budget is 30 s of real time, which a slow or busy machine meets; it ends as soon as [done] holds.
 */
fun waitFor(step: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        idle(step)
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(10)
    }
}

/**
 * Robolectric keeps the process's statics from test to test, and the class order changes from clone to clone:
 * each test starts from a new process's state. Drops the ad widgets (their cache and throttle), failing ad loads,
 * the activated remote config (the values the lists read once take the defaults) and the stored ROMs.
 */
fun resetAppState() {
    AdManager.interstitialWidgets.clear()
    AdManager.rewardWidgets.clear()
    AdManager.nativeWidgets.clear()
    MobileAds.failNextLoads = 0
    remoteConfig("{}")
    storeRoms()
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

/** The texts of the rows that have a name (ROMs, guides, strategies); an ad row has none. */
fun RecyclerView.rowTexts() = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }

fun TabLayout.titles() = (0 until tabCount).map { getTabAt(it)!!.text.toString() }

private fun all(fm: FragmentManager): List<Fragment> =
    fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + all(it.childFragmentManager) }

inline fun <reified T : Fragment> FragmentActivity.fragment(): T =
    allFragments(this).single { it.javaClass == T::class.java } as T

fun allFragments(activity: FragmentActivity) = all(activity.supportFragmentManager)

/** The main screen with the scan mode's home, ComplianceHomeFragment, in place of the built-in home (as BaseMainActivity puts it). */
fun complianceMain(): PrinonexMainActivity = Robolectric.buildActivity(PrinonexMainActivity::class.java).setup().get().apply {
    supportFragmentManager.beginTransaction().replace(android.R.id.content, ComplianceHomeFragment()).commitNow()
    idle()
}

/** Destroys and recreates [f]'s view, as a return through the back stack does; then counts the collectors of [flows]. */
fun collectorsAfterViewRecreate(f: Fragment, vararg flows: StateFlow<*>): List<Int> {
    f.parentFragmentManager.beginTransaction().detach(f).commitNow()
    f.parentFragmentManager.beginTransaction().attach(f).commitNow()
    idle()
    return flows.map { (it as MutableStateFlow<*>).subscriptionCount.value }
}

/**
 * Activates [json] alone over the defaults as the fetched remote config. The app reads these keys once per process
 * (lazy), so they are given this start's values, as a new process would read them.
 */
fun remoteConfig(json: String) {
    val rc = RemoteConfigHolder.remoteConfig
    (FirebaseRemoteConfig::class.java.getDeclaredField("activated").apply { isAccessible = true }.get(rc) as MutableMap<*, *>).clear()
    val file = File.createTempFile("remote", ".json").apply { writeText(json) }
    System.setProperty("remote.config.file", file.path)
    try {
        rc.fetchAndActivate()
    } finally {
        System.clearProperty("remote.config.file")
    }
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
