/*
 * Checks speech and the route page against the AMapNavi class, whose speech goes to the log, and
 * AmapNaviPage, whose showRouteActivity lines under its TAG are compared. Each test opens a fresh
 * page with consent and fine location, and idles the main looper wherever the plugin posts work
 * there.
 */
package uts.sdk.modules.powAmapall

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.amap.api.navi.AmapNaviPage
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NaviTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun consent() {
        openPage()
        amapPrivacyDidShowByJs()
        amapUserDidAgreePrivacyByJs()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun textBeforeTheEngineIsUpIsSpokenOnceItIsAndLaterTextAtOnce() {
        amapTTSByJs("前方路口右转")
        // Nothing is spoken yet, because the engine's ready callback is only posted to the main
        // looper.
        assertEquals(listOf<String>(), logs("AMapNavi"))
        // Running the looper delivers onInitNaviSuccess, which speaks the kept text; after that,
        // new text is spoken at once.
        idle()
        amapTTSByJs("到达目的地")
        assertEquals(listOf("playTTS 前方路口右转", "playTTS 到达目的地"), logs("AMapNavi"))
    }

    @Test
    fun theRoutePageGetsWhatThePageAskedFor() {
        val tiananmen = place("天安门", 39.909187, 116.397451)
        val museum = place("中国国家博物馆", 39.905128, 116.401285)
        val station = place("北京站", 39.902761, 116.427287)
        startAmapNaviByJs(options("start" to tiananmen, "via" to utsArrayOf(museum), "end" to station,
            "naviType" to "walk", "startNaviDirectly" to true), Received())
        startAmapNaviByJs(options("end" to station), Received())
        idle()
        assertEquals(listOf(
            "showRouteActivity start=天安门 39.909187,116.397451 via=[中国国家博物馆 39.905128,116.401285] " +
                "end=北京站 39.902761,116.427287 naviType=WALK pageType=NAVI",
            "showRouteActivity start=current position via=[] end=北京站 39.902761,116.427287 naviType=DRIVER pageType=ROUTE"
        ), logs(AmapNaviPage.TAG))
    }

    @Test
    fun aFourthViaPointOrNoEndShowsNoRoute() {
        // Four via points are one too many: like a missing end, they show no route page and post
        // no notification.
        val via = utsArrayOf<Any?>(place("a", 39.90, 116.40), place("b", 39.91, 116.40), place("c", 39.92, 116.40), place("d", 39.93, 116.40))
        startAmapNaviByJs(options("via" to via, "end" to place("北京站", 39.902761, 116.427287)), Received())
        startAmapNaviByJs(options("start" to place("天安门", 39.909187, 116.397451)), Received())
        idle()
        assertEquals(listOf<String>(), logs(AmapNaviPage.TAG))
        assertEquals(listOf<Any>(), notifications.allNotifications)
    }

    @Test
    fun leavingThePageEndsNavigationsNotificationAndKeepsContinuousLocations() {
        // The location notification 20001 is started first, so the checks below can show it
        // outlives navigation's 20002.
        startAmapLocationByJs(options(), Received())
        startAmapNaviByJs(options("end" to place("北京站", 39.902761, 116.427287)), Received())
        idle()
        assertEquals("正在导航", notifications.getNotification(20002).extras.getString(Notification.EXTRA_TEXT))

        // Leaving the route page cancels only navigation's notification.
        AmapNaviPage.getInstance().exitRouteActivity()
        assertNull(notifications.getNotification(20002))
        assertNotNull(notifications.getNotification(20001))
    }
}
