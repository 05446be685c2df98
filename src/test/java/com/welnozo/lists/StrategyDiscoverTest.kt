/*
 * Drives the strategy list and the Discover page from remote config under Robolectric. Each test
 * stores a config with remoteConfig, then either starts MainActivity and works its RecyclerViews
 * or builds a view model directly and waits on its flow. The helpers used without an import
 * (resetAppState, app, idle, waitFor, clickRow, rowTexts, fragment) come from this package. reset
 * runs before every test so that config and app state from one test do not carry into the next.
 * Clicks are checked through the Intent they start, which opened reduces to a class name and a
 * data pair.
 */
package com.welnozo.lists

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.ralronor.RomListAdapter
import app.store.config.RomConfigs
import com.welnozo.activity.MainActivity
import com.welnozo.activity.RalroNorActivity
import com.welnozo.activity.StrategyWebActivity
import androidx.lifecycle.ViewModelProvider
import com.welnozo.fragment.DiscoverFragment
import com.welnozo.fragment.HomeFragment
import com.welnozo.fragment.StrategyListFragment
import com.welnozo.model.DiscoverViewModel
import com.welnozo.model.StrategyListViewModel
import game.nes.emulator.prinonex.R
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import verygood.lib.web.GameWebActivity

/** The strategy list and the discover page, from remote config. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w720dp-h1280dp-xhdpi")
class StrategyDiscoverTest {

    @Before
    fun reset() = resetAppState()

    /**
     * setup takes MainActivity through create, start and resume; the controller is returned so a
     * test can later deliver newIntent to the same instance.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()

    /**
     * The component!! fails the test for an implicit intent such as ACTION_VIEW, which is why the
     * News tile is checked by its action instead.
     */
    private fun opened(intent: Intent) = intent.component!!.className to intent.dataString

    @Test
    fun strategyListShowsRemoteEntriesAndOpensTheirPages() {
        remoteConfig("""{"enableStrategyPage":true,"gameStrategyList":{"rootpath":"https://guide.example/s","data":[
            {"title":"Mario tips","filename":"super_mario_bros_1985.nes","thumbnail":"m.png","url":"mario.html"},
            {"title":"Contra tips","thumbnail":"c.png","url":"contra.html"}]}}""")
        val main = startMain().get()
        idle()
        // Page 3 of the home pager is the strategy tab, the same page a STRATEGY tile lands on in
        // the Discover test.
        main.fragment<HomeFragment>().viewPager.setCurrentItem(3, false)
        idle()
        val rv = main.fragment<StrategyListFragment>().requireView().findViewById<RecyclerView>(R.id.rv_roms)
        // The list loads off the main thread. Three children means the two entries plus the
        // trailing More row.
        waitFor { rv.childCount == 3 }
        assertEquals(listOf("Mario tips", "Contra tips", "More"), rv.rowTexts())
        val web = StrategyWebActivity::class.java.name
        assertEquals(web to "https://guide.example/s/mario.html", opened(clickRow(rv, 0)))
        assertEquals(web to "https://guide.example/s/contra.html", opened(clickRow(rv, 1)))
        // The More row opens the root's scheme and host with a slash, not rootpath itself.
        assertEquals(web to "https://guide.example/", opened(clickRow(rv, 2)))
    }

    @Test
    fun strategyConfigWithoutValidRootOrDataGivesTheTitleRowAlone() {
        // A has a thumbnail and a url, B has no thumbnail and C has no url, so only A survives as
        // an entry.
        val entries = """[{"title":"A","thumbnail":"a.png","url":"a"},{"title":"B","url":"b"},{"title":"C","thumbnail":"c.png"}]"""
        // The cases are unparsable JSON, data without a rootpath, null data, and a valid config.
        // All but the last leave only the More row.
        mapOf(
            "{broken" to listOf("More"),
            """{"data":$entries}""" to listOf("More"),
            """{"rootpath":"https://r.example","data":null}""" to listOf("More"),
            """{"rootpath":"https://r.example","data":$entries}""" to listOf("A", "More"),
        ).forEach { (json, titles) ->
            remoteConfig("""{"gameStrategyList":${org.json.JSONObject.quote(json)}}""")
            // A fresh view model for each case reads the config just stored.
            val vm = StrategyListViewModel(RomConfigs(), app)
            vm.loadRoms()
            // Waiting for a non-empty list is enough, because the More row is present in every
            // case.
            waitFor { vm.getRomListFlow().value.list.isNotEmpty() }
            // The json case is passed as the assertion message, so a failure names the config that
            // caused it.
            assertEquals(json, titles, vm.getRomListFlow().value.list.map { it.getTitle() })
        }
    }

    @Test
    fun discoverShowsTilesAndRemoteEntriesAndOpensTheirScreens() {
        // One h5-game entry with a bundled image and one h5 entry with a remote image.
        remoteConfig("""{"enableStrategyPage":true,"discoverList":[
            {"type":"h5-game","name":"Puzzle","imgLocalUrl":"img/discover/coming.png","actionUrl":"https://games.example/p"},
            {"type":"h5","name":"News","imgUrl":"https://img.example/n.png","actionUrl":"https://news.example/"}]}""")
        val ctl = startMain()
        idle()
        // Page 1 of the main pager is Discover.
        ctl.get().viewPager.currentItem = 1
        idle()
        val discover = ctl.get().fragment<DiscoverFragment>()
        val rv = discover.requireView().findViewById<RecyclerView>(R.id.rv_menu)
        // Five tiles: the fixed SCAN and STRATEGY tiles, then the two remote entries, then COMING.
        waitFor { rv.childCount == 5 }
        val tiles = (rv.adapter as DiscoverFragment.DiscoverAdapter).items
        assertEquals(listOf("SCAN", "STRATEGY", "Puzzle", "News", "COMING"), tiles.map { it.name })
        assertEquals(RalroNorActivity::class.java.name to null, opened(clickRow(rv, 0)))
        // An h5-game entry opens GameWebActivity on its actionUrl.
        assertEquals(GameWebActivity::class.java.name to "https://games.example/p", opened(clickRow(rv, 2)))
        // An h5 entry opens an implicit ACTION_VIEW intent on its actionUrl.
        val view = clickRow(rv, 3)
        assertEquals(Intent.ACTION_VIEW to "https://news.example/", view.action to view.dataString)
        // Clearing the started intents first means the null below proves that clicking COMING
        // started nothing.
        dropStarted()
        rv.getChildAt(4).performClick()
        assertNull(nextStarted())
        // STRATEGY: the main screen again, on the home's strategy tab
        val main = clickRow(rv, 1)
        assertEquals(MainActivity.SELECT_PAGE_STRATEGY, main.action)
        // newIntent hands the STRATEGY intent to the running MainActivity, which must switch its
        // own pager to 0 and the home pager to 3.
        ctl.newIntent(main)
        idle()
        assertEquals(0, ctl.get().viewPager.currentItem)
        assertEquals(3, ctl.get().fragment<HomeFragment>().viewPager.currentItem)
        // back on Discover, a recreated view leaves one collector of the page's state
        ctl.get().viewPager.currentItem = 1
        idle()
        // ViewModelProvider(discover) returns the fragment-scoped DiscoverViewModel, so this
        // checks the same state flow the fragment collects.
        assertEquals(listOf(1), collectorsAfterViewRecreate(discover, ViewModelProvider(discover)[DiscoverViewModel::class.java].state))
    }

    @Test
    fun discoverImagePrefersTheBundledAssetThenTheRemoteImageElseDropsTheEntry() {
        // Both has an existing asset and a remote URL, NoAsset names an asset that does not exist,
        // and NoImage has nothing usable.
        remoteConfig("""{"discoverList":[
            {"name":"Both","imgLocalUrl":"img/discover/scan.png","imgUrl":"https://img.example/b.png"},
            {"name":"NoAsset","imgLocalUrl":"img/discover/none.png","imgUrl":"https://img.example/r.png"},
            {"name":"NoImage","imgLocalUrl":"img/discover/none.png"}]}""")
        val vm = DiscoverViewModel(app)
        vm.loadData()
        waitFor { vm.state.value.list.isNotEmpty() }
        assertEquals(
            listOf("Both" to "file:///android_asset/img/discover/scan.png", "NoAsset" to "https://img.example/r.png"),
            vm.state.value.list.drop(2).dropLast(1).map { it.name to it.imgUri.toString() })
    }
}
