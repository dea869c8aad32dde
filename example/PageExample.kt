// The start: does the host's part (the page's framework, absent here) under Robolectric and calls every
// job once through the plugins' ...ByJs functions, as the page script would, printing what comes back.
// Run: mvn -q test -Dtest=PageExample
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.amap.api.navi.AmapNaviPage
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import uts.sdk.modules.powAmapall.*
import uts.sdk.modules.zyFloatWindow.*

@RunWith(RobolectricTestRunner::class)
class PageExample {
    // Each use fetches the application Robolectric made for the running test.
    private val app get() = RuntimeEnvironment.getApplication()
    // Counts the log entries already printed, so each show prints only what was logged since the
    // call before.
    private var logged = 0

    // Prints the result, with a UTSJSONObject turned into JSON text so its fields show. Then it
    // prints the new log lines and moves the mark, so no entry is printed twice.
    private fun show(job: String, result: Any?) {
        println("== $job: ${if (result is UTSJSONObject) JSON.stringify(result) else result}")
        // Only entries under these tags are printed, whatever else was logged.
        ShadowLog.getLogs().drop(logged).filter { it.tag in setOf("AMapLocationClient", "AMapNavi", AmapNaviPage.TAG, "WXPay") }
            .forEach { println("   [${it.tag}] ${it.msg}") }
        logged = ShadowLog.getLogs().size
    }

    // Hands a fresh Received to the call as its page callback, then runs the main looper until the
    // first value comes back. This is for the searches, which answer from the SDK's own threads.
    private fun wait(call: (Received) -> Unit) = Received().also(call).await()

    @Test
    fun page() {
        // Must come first: openPage clears the plugins' shared globals and gives the runtime the
        // activity that later calls start screens and permission requests from.
        val page = openPage()
        // Started before the three searches, as SearchTest does before each of its tests.
        webservice.AmapWebService.start()
        // With fine location granted, the permission check answers errCode 0; when it is refused,
        // the location and navigation calls answer -1 at once.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // Lets openFloatingWindow show its window instead of starting the overlay permission page.
        ShadowSettings.setCanDrawOverlays(true)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // Both consent calls must come before anything builds an AMapLocationClient, whose
        // constructor throws until both have been given.
        amapPrivacyDidShowByJs()
        amapUserDidAgreePrivacyByJs()
        // Only the second, Android key reaches AMapLocationClient.setApiKey, and only when it is
        // not empty.
        setAmapKeyByJs("ios-key", "android-key")
        show("privacy consent and key", "given")
        // The answer is in metres; for example, 0.1 degree of latitude along one meridian gives
        // 11119.49.
        show("amapLineDistance", amapLineDistanceByJs(39.909187, 116.397451, 39.902761, 116.427287))
        show("searchAmapRegeocode", wait { searchAmapRegeocodeByJs(39.907, 116.399, it) })
        show("searchAmapPoisNearby", wait { searchAmapPoisNearbyByJs(39.907, 116.399, 1500, it) })
        show("searchAmapPoisWithKeywords", wait { searchAmapPoisWithKeywordsByJs("站", "010", it) })
        show("checkAndRequestLocationPermission", wait { checkAndRequestLocationPermissionByJs(it) })

        // The callback is made before the request so the single fix that follows can be caught.
        val once = Received()
        getAmapLocationByJs(options("accuracy" to 50), once)
        fix(39.909187, 116.397451)
        // single() throws unless exactly one value arrived, so a missing fix or a second delivery
        // stops the run here.
        show("getAmapLocation", once.values.single())
        val fixes = Received()
        // need_bg asks for the ongoing notification under id 20001, whose text is bg_title;
        // interval 2000 is passed on to the location request.
        startAmapLocationByJs(options("interval" to 2000, "need_bg" to true, "bg_title" to "跑步中"), fixes)
        fix(39.9092, 116.3975)
        fix(39.9093, 116.3976)
        show("startAmapLocation", fixes.values.map { JSON.stringify(it) })
        show("notification 20001", notifications.getNotification(20001)?.extras?.getString(Notification.EXTRA_TEXT))
        // After stopping, the fix below should reach nothing, so the printed count beyond the two
        // earlier fixes should be 0.
        stopAmapLocationByJs()
        fix(39.9094, 116.3977)
        show("stopAmapLocation: fixes after stop", fixes.values.size - 2)

        amapTTSByJs("开始导航")
        // The engine's ready callback is posted to the main looper, so the kept text is only
        // spoken once the looper runs here.
        shadowOf(Looper.getMainLooper()).idle()
        show("amapTTS", "spoken")
        // Start, one via point and end are passed as name, lat and lon objects; "ride" picks the
        // route's travel mode.
        startAmapNaviByJs(options("start" to place("天安门", 39.909187, 116.397451),
            "via" to utsArrayOf<Any?>(place("中国国家博物馆", 39.905128, 116.401285)),
            "end" to place("北京站", 39.902761, 116.427287), "naviType" to "ride"), Received())
        // The route page is shown from the main looper, and navigation's notification 20002 only
        // appears after this idle.
        shadowOf(Looper.getMainLooper()).idle()
        show("startAmapNavi: notification 20002", notifications.getNotification(20002)?.extras?.getString(Notification.EXTRA_TEXT))
        // Leaving the route page cancels notification 20002, so the next line should print null.
        AmapNaviPage.getInstance().exitRouteActivity()
        show("navigation page left: notification 20002", notifications.getNotification(20002))

        manageOfflineMapByJs()
        // The offline map screen is started from a posted task, so nothing is started before this
        // idle.
        shadowOf(Looper.getMainLooper()).idle()
        show("manageOfflineMap", shadowOf(page).nextStartedActivity.component?.className)

        show("isHasFloatingWindowPermission", isHasFloatingWindowPermissionByJs())
        // type 4 puts the window in the bottom right corner, and x and y offset it 16 px from
        // there.
        openFloatingWindowByJs(floatOptionJSONObject().also { it.url = "https://example.org/float.html"; it.urlSchemes = "uniefa9e1c"
            it.width = 300; it.height = 200; it.type = 4; it.x = 16; it.y = 16 })
        shadowOf(Looper.getMainLooper()).idle()
        // A function rather than a value, so each call lists the window manager's WebViews as they
        // are at that moment, which the close check relies on.
        val overlays = { Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views.filterIsInstance<WebView>() }
        val overlay = overlays().single()
        val placed = overlay.layoutParams as android.view.WindowManager.LayoutParams
        show("openFloatingWindow", "${shadowOf(overlay).lastLoadedUrl} ${placed.width}x${placed.height} at ${placed.x},${placed.y} gravity ${placed.gravity}")
        val links = shadowOf(overlay).webViewClient
        links.shouldOverrideUrlLoading(overlay, "myapp://float?action=toApp&params=order42")
        show("toApp link", shadowOf(page).nextStartedActivity.dataString)
        // A close link removes the overlay, so the count printed should be 0.
        links.shouldOverrideUrlLoading(overlay, "myapp://float?action=close")
        show("close link: overlays open", overlays().size)

        // Each screen is started by class name inside the app's package with a command type extra.
        // Both should be finishing as soon as setup ends.
        for (name in listOf("WXEntryActivity", "WXPayEntryActivity")) {
            val intent = Intent().setClassName(app, "uni.UNIEFA9E1C.wxapi.$name").putExtra("_wxapi_command_type", 1)
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            show("$name finishing", screen.isFinishing)
        }
    }
}
