/*
 * Checks the floating web window. Each test clears the window globals and opens a fresh page with
 * overlay permission. open() closes any window, then opens one from a floatOptionJSONObject and
 * idles the main looper, since showing the window is posted there. overlays lists the WebViews
 * Robolectric's window manager holds.
 */
package uts.sdk.modules.zyFloatWindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import uts.sdk.modules.powAmapall.openPage

@RunWith(RobolectricTestRunner::class)
class FloatWindowTest {
    private lateinit var page: Activity
    private val overlays get() =
        Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).views.filterIsInstance<WebView>()

    @Before
    fun openPageWithOverlayPermission() {
        // These shared globals keep the window manager and view; they are cleared so a window left
        // by an earlier test is not counted.
        windowManager = null
        webView = null
        page = openPage()
        ShadowSettings.setCanDrawOverlays(true)
    }

    private fun option(url: String = "https://example.org/float.html", init: floatOptionJSONObject.() -> Unit = {}) =
        floatOptionJSONObject().apply { this.url = url; init() }

    private fun open(option: floatOptionJSONObject): WindowManager.LayoutParams {
        // Closing first leaves at most one overlay, so single() below sees only the new window.
        closeFloatWindowByJs()
        openFloatingWindowByJs(option)
        shadowOf(Looper.getMainLooper()).idle()
        return overlays.single().layoutParams as WindowManager.LayoutParams
    }

    private fun assertPermissionPageStarted() {
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.action)
        // The permission page is asked for this app's package, with request code 10.
        assertEquals("package:uni.UNIEFA9E1C", started.intent.dataString)
        assertEquals(10, started.requestCode)
    }

    @Test
    fun withoutPermissionThePermissionPageOpens() {
        assertTrue(isHasFloatingWindowPermissionByJs())
        applyFloatingWindowPermissionByJs()
        // With the permission already held, the apply call starts nothing.
        assertNull(shadowOf(page).nextStartedActivityForResult)

        ShadowSettings.setCanDrawOverlays(false)
        assertFalse(isHasFloatingWindowPermissionByJs())
        applyFloatingWindowPermissionByJs()
        assertPermissionPageStarted()
        // Opening without the permission starts the permission page again and shows no window.
        openFloatingWindowByJs(option())
        shadowOf(Looper.getMainLooper()).idle()
        assertPermissionPageStarted()
        assertEquals(listOf<Any>(), overlays)
    }

    @Test
    fun openShowsOneTransparentOverlayLoadingTheUrl() {
        val params = open(option())
        val shown = overlays.single()
        assertEquals("https://example.org/float.html", shadowOf(shown).lastLoadedUrl)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type)
        // Without size or corner options the window wraps its content in the top left corner.
        assertEquals(Gravity.TOP or Gravity.LEFT, params.gravity)
        assertEquals(WRAP_CONTENT, params.width)
        assertEquals(WRAP_CONTENT, params.height)

        startFloatingWindowByJs()
        // Starting while a window is shown does not add a second one.
        assertEquals(1, overlays.size)
        closeFloatWindowByJs()
        assertEquals(listOf<Any>(), overlays)
        // A second close with no window open does not throw.
        closeFloatWindowByJs()
        assertEquals(listOf<Any>(), overlays)
    }

    @Test
    fun sizeAndCornerFollowTheOption() {
        val sized = open(option { width = 300; height = 200; x = 20; y = 40; type = 2 })
        // type 2 gives the top right corner, and x and y are the offsets from it.
        assertEquals(listOf(300, 200, 20, 40, Gravity.TOP or Gravity.RIGHT), listOf(sized.width, sized.height, sized.x, sized.y, sized.gravity))
        // isScreenWidth wins over a given width and gives MATCH_PARENT.
        assertEquals(MATCH_PARENT, open(option { width = 300; isScreenWidth = true }).width)
        // Types 1 to 4 pick the four corners; 0 falls back to bottom right, like 4.
        val corners = listOf(1, 2, 3, 4, 0).map { open(option { type = it }).gravity }
        assertEquals(listOf(Gravity.TOP or Gravity.LEFT, Gravity.TOP or Gravity.RIGHT, Gravity.BOTTOM or Gravity.LEFT,
            Gravity.BOTTOM or Gravity.RIGHT, Gravity.BOTTOM or Gravity.RIGHT), corners)
    }

    @Test
    fun myappLinksOpenTheAppOrCloseTheWindow() {
        open(option { urlSchemes = "uniefa9e1c" })
        val client = shadowOf(overlays.single()).webViewClient as MyWebViewClient
        val view = overlays.single()

        assertTrue(client.shouldOverrideUrlLoading(view, "myapp://float?action=toApp&params=order42"))
        val started = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("uniefa9e1c://open?params=order42", started.dataString)
        // NEW_TASK is the only flag set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)

        // Other links return false, so the WebView loads them itself and the window stays.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.org/next.html"))
        assertEquals(1, overlays.size)
        assertTrue(client.shouldOverrideUrlLoading(view, "myapp://float?action=close"))
        assertEquals(listOf<Any>(), overlays)
    }
}
