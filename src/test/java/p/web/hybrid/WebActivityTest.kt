/*
 * Exercises WebActivity subclasses and H5GameHomeFragment on Robolectric's WebView. The tests
 * cover asset interception for bundled game pages, routing of URLs out of the page, the error
 * panel, back handling through the page's JavaScript, and saving a long-pressed image. Pages are
 * opened through openWeb. Because Robolectric's WebView runs no page, the tests call the client
 * callbacks taken from its shadow by hand, with req building the main-frame GET request those
 * callbacks read. GAME, openWeb and req are top-level so that BridgesTest can reuse them.
 */
package p.web.hybrid

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import analytics.AnalyticsHolder
import androidx.fragment.app.FragmentActivity
import app.home.H5GameHomeFragment
import com.welnozo.lists.waitFor
import game.nes.emulator.prinonex.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import verygood.lib.web.CommonWebActivity
import verygood.lib.web.GameWebActivity

/**
 * A game page with a copy bundled under assets; its ver query is carried onto local_app jumps made
 * from it.
 */
const val GAME = "https://h5.alphaplay.com/demo/index.html?ver=3"

/**
 * A null url leaves the intent without data, which the open-failed test relies on. The "name"
 * extra feeds the title and the screen name, and orientation is added only when given.
 */
fun <T : WebActivity> openWeb(cls: Class<T>, url: String?, orientation: Int? = null): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls).setData(url?.let(Uri::parse)).putExtra("name", "Mini")
    orientation?.let { intent.putExtra("orientation", it) }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/**
 * Only getUrl varies. A main-frame GET with a gesture and no headers is all that interception and
 * override routing read here.
 */
fun req(url: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun gamePageIsServedFromAssets() {
        // Clearing first lets single find the one screen_view this page logs.
        AnalyticsHolder.analytics.loggedEvents.clear()
        val a = openWeb(GameWebActivity::class.java, GAME)
        val wv = a.webView!!
        assertEquals(GAME, shadowOf(wv).lastLoadedUrl)
        // the page, with its bridges, loads nothing over http into a secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.settings.mixedContentMode)
        assertNotEquals(0, a.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The screen name is "h5-" followed by the intent's name extra.
        assertEquals("h5-Mini", AnalyticsHolder.analytics.loggedEvents.single { it.name == "screen_view" }.params!!.getString("screen_name"))
        val client = shadowOf(wv).webViewClient
        // A request for the page's own URL is answered from the bundled asset, served as
        // text/html.
        val res = client.shouldInterceptRequest(wv, req(GAME))!!
        assertEquals("text/html", res.mimeType)
        assertEquals("<p>ok</p>\n", res.data.reader().readText())
        // other hosts and missing assets go to the network, and all do while offline H5 is off
        assertNull(client.shouldInterceptRequest(wv, req("https://h5.other.com/demo/index.html")))
        assertNull(client.shouldInterceptRequest(wv, req("https://h5.alphaplay.com/demo/none.js")))
        // offlineEnabled is a static switch shared by all pages, so it is restored in finally even
        // if the assertion fails.
        WebActivity.offlineEnabled = false
        try {
            assertNull(client.shouldInterceptRequest(wv, req(GAME)))
        } finally {
            WebActivity.offlineEnabled = true
        }
        // a game page not bundled under assets/h5 is never served from them
        val b = openWeb(GameWebActivity::class.java, "https://h5.betaplay.com/nope/index.html")
        assertNull(shadowOf(b.webView).webViewClient.shouldInterceptRequest(b.webView, req(GAME)))
    }

    @Test
    fun miniGamesTabLoadsItsPage() {
        AnalyticsHolder.analytics.loggedEvents.clear()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = H5GameHomeFragment()
        // commitNow attaches the fragment synchronously, so its webView exists on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        val sw = shadowOf(f.webView)
        assertEquals("https://h5.example", sw.lastLoadedUrl)
        assertNotNull(sw.getJavascriptInterface("MainBridge"))
        assertEquals("h5-H5GameHomePage", AnalyticsHolder.analytics.loggedEvents.single { it.name == "screen_view" }.params!!.getString("screen_name"))
        // a local_app jump from the tab opens the game page, with no ver to keep
        assertTrue(sw.webViewClient.shouldOverrideUrlLoading(f.webView, req("https://h5.alphaplay.com/g/?jump_type=local_app")))
        val next = shadowOf(host).nextStartedActivity
        assertEquals(GameWebActivity::class.java.name, next.component!!.className)
        assertEquals("https://h5.alphaplay.com/g/?jump_type=local_app", next.dataString)
        // Pages opened from the tab are named with the mini_games string.
        assertEquals(host.getString(R.string.mini_games), next.getStringExtra("name"))
    }

    @Test
    fun errorPanelShowsAndItsClickGoesBack() {
        val a = openWeb(GameWebActivity::class.java, GAME)
        val wv = a.webView!!
        val c = shadowOf(wv).webViewClient
        val panel = a.findViewById<View>(R.id.root_tips_error)
        // The started, error, finished sequence stands for a failed load: after finishing, the
        // WebView is hidden and the panel shown.
        c.onPageStarted(wv, GAME, null)
        c.onReceivedError(wv, req(GAME), object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "offline"
        })
        c.onPageFinished(wv, GAME)
        assertEquals(View.INVISIBLE, wv.visibility)
        assertEquals(View.VISIBLE, panel.visibility)
        // Clicking the panel asks the page to go back through its onBackPressed script, the same
        // call the back key makes.
        panel.performClick()
        assertEquals("javascript:onBackPressed()", shadowOf(wv).lastEvaluatedJavascript)
        // A later load with no error shows the WebView again and hides the panel.
        c.onPageStarted(wv, GAME, null)
        c.onPageFinished(wv, GAME)
        assertEquals(View.VISIBLE, wv.visibility)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun noUriShowsOpenFailedAndFinishes() {
        // With no URL, setup shows the open_failed toast and finishes the activity.
        val a = openWeb(CommonWebActivity::class.java, null)
        assertEquals(app.getString(R.string.open_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun backAsksThePageThenHistoryThenFinishes() {
        val a = openWeb(CommonWebActivity::class.java, "https://m.supermaria.com/a")
        // The title comes from the "name" extra.
        assertEquals("Mini", a.title)
        val sw = shadowOf(a.webView)
        // Presses back, checks that the page was asked through onBackPressed, then answers as the
        // page's script would.
        fun back(answer: String) {
            a.onBackPressed()
            assertEquals("javascript:onBackPressed()", sw.lastEvaluatedJavascript)
            sw.lastEvaluatedJavascriptCallback.onReceiveValue(answer)
        }
        // "true" means the page handled back itself, so neither history nor finish is used.
        back("true")
        sw.setCanGoBack(true)
        // "null" falls back to WebView history: one goBack while canGoBack is true, and the
        // activity stays open.
        back("null")
        assertEquals(1, sw.goBackInvocations)
        assertFalse(a.isFinishing)
        sw.setCanGoBack(false)
        // "false" with no history left finishes the activity.
        back("false")
        assertTrue(a.isFinishing)
    }

    @Test
    fun localAppJumpOpensANewPageWithVer() {
        val a = openWeb(GameWebActivity::class.java, GAME)
        assertTrue(shadowOf(a.webView).webViewClient.shouldOverrideUrlLoading(a.webView, req("https://h5.alphaplay.com/g2/?jump_type=local_app")))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(GameWebActivity::class.java.name, next.component!!.className)
        // The opener's ver=3 is appended with &, because the jump URL already has a query.
        assertEquals("https://h5.alphaplay.com/g2/?jump_type=local_app&ver=3", next.dataString)
    }

    @Test
    fun ownHostAndImagesOpenTheCommonPageOthersAViewIntent() {
        val a = openWeb(GameWebActivity::class.java, GAME)
        val wv = a.webView!!
        val sw = shadowOf(wv)
        // Checks the next started intent. The common page must be CommonWebActivity by component;
        // anything else must be an implicit ACTION_VIEW.
        fun started(url: String, common: Boolean) {
            val i = shadowOf(a).nextStartedActivity
            assertEquals(url, i.dataString)
            if (common) assertEquals(CommonWebActivity::class.java.name, i.component!!.className)
            else assertEquals(Intent.ACTION_VIEW, i.action)
        }
        // The site's own host opens in CommonWebActivity, while an image on a foreign host goes
        // out as ACTION_VIEW.
        assertTrue(sw.webViewClient.shouldOverrideUrlLoading(wv, req("https://www.supermaria.com/n")))
        started("https://www.supermaria.com/n", true)
        assertTrue(sw.webViewClient.shouldOverrideUrlLoading(wv, req("https://x.org/a.png")))
        started("https://x.org/a.png", false)
        // a foreign host that merely contains the site's name is not the site
        assertTrue(sw.webViewClient.shouldOverrideUrlLoading(wv, req("https://supermaria.x.org/n")))
        started("https://supermaria.x.org/n", false)
        // Sets an anchor hit on url, then asks onCreateWindow for a non-dialog window opened with
        // a user gesture; the return value says whether a window was handled.
        fun window(url: String?): Boolean {
            sw.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url))
            return sw.webChromeClient.onCreateWindow(wv, false, true, null)
        }
        // In new-window requests the routing is reversed: an image, even with an uppercase
        // extension, opens the common page, while a plain page goes to ACTION_VIEW.
        assertTrue(window("https://x.org/a.PNG"))
        started("https://x.org/a.PNG", true)
        assertTrue(window("https://x.org/page"))
        started("https://x.org/page", false)
        // With no hit URL nothing is opened and false is returned.
        assertFalse(window(null))
    }

    @Test
    fun longPressOnAnImageSavesItToTheGallery() {
        // Robolectric's WebView has no engine to pass a long press on, so the test calls the listener as the engine would
        val a = openWeb(CommonWebActivity::class.java, "https://m.supermaria.com/a")
        val wv = a.webView!!
        val sw = shadowOf(wv)
        sw.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://x.org"))
        // An anchor hit is not an image, so the long press is not consumed.
        assertFalse(sw.onLongClickListener.onLongClick(wv))
        // A short byte array is sent as a base64 data URL; the saved image must hold the same
        // bytes.
        val png = byteArrayOf(-119, 80, 78, 71, 1, 2, 3)
        sw.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
            "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)))
        assertTrue(sw.onLongClickListener.onLongClick(wv))
        // Running posted main-thread work shows the loading dialog before the save completes.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(a.supportFragmentManager.findFragmentByTag("default_loading_dlg_fragment"))
        // The save finishes off the main thread, and the toast marks its end.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Image saved to the gallery", ShadowToast.getTextOfLatestToast())
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Reads the id of the first PNG row in MediaStore, then compares that row's bytes with the
        // original.
        val id = a.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID), "mime_type='image/png'", null, null)!!
            .use { assertTrue(it.moveToFirst()); it.getLong(0) }
        assertArrayEquals(png, a.contentResolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { it.readBytes() })
        // The loading dialog is removed once saving is done.
        assertNull(a.supportFragmentManager.findFragmentByTag("default_loading_dlg_fragment"))
    }
}
