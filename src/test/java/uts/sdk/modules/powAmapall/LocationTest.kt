/*
 * Drives the location functions as the page would, with fixes fed through Robolectric's
 * LocationManager. Before each test a fresh page is opened, privacy consent given and fine
 * location granted; the consent must come first because AMapLocationClient's constructor throws
 * without it. Results are read from Received callbacks, notifications from the shadow
 * NotificationManager, and the options the plugin built from the startLocation lines
 * AMapLocationClient logs.
 */
package uts.sdk.modules.powAmapall

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import io.dcloud.uts.JSON
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use looks up the notification shadow of the current test's application.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private lateinit var page: Activity

    @Before
    fun consent() {
        page = openPage()
        amapPrivacyDidShowByJs()
        amapUserDidAgreePrivacyByJs()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
    }

    /**
     * Returns the latest startLocation line, which lists mode, once and interval. last throws if
     * no location was started.
     */
    private fun started(): String = ShadowLog.getLogsForTag("AMapLocationClient").last { it.msg.startsWith("startLocation") }.msg

    /**
     * The callback value is stringified with the runtime's JSON, then parsed with org.json so
     * single fields can be read.
     */
    private fun json(value: Any?) = JSONObject(JSON.stringify(value))

    @Test
    fun permissionGrantedOrRefusedReachesThePage() {
        val granted = Received()
        checkAndRequestLocationPermissionByJs(granted)
        assertEquals(0, json(granted.values.single()).getInt("errCode"))

        // Refusing after the grant takes the other path, which also asks the page for the
        // permission again, as checked two lines below.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        val refused = Received()
        checkAndRequestLocationPermissionByJs(refused)
        assertEquals("""{"errCode":-1,"msg":"用户拒绝授权"}""", JSON.stringify(refused.values.single()))
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(page).lastRequestedPermission.requestedPermissions.single())
        val location = Received()
        getAmapLocationByJs(options(), location)
        val navi = Received()
        startAmapNaviByJs(options(), navi)
        // With the permission refused, both calls answer errCode -1 at once, without waiting for a
        // fix.
        assertEquals(-1, json(location.values.single()).getInt("errCode"))
        assertEquals(-1, json(navi.values.single()).getInt("errCode"))
    }

    @Test
    fun oneFixReachesThePageAndNoMore() {
        val got = Received()
        getAmapLocationByJs(options(), got)
        fix(39.9, 116.4)
        // The second fix must not arrive: in once mode the client stops its updates before
        // delivering the first fix, and single() below fails on two values.
        fix(40.0, 116.5)
        val first = json(got.values.single())
        assertEquals(39.9, first.getDouble("lat"), 1e-9)
        assertEquals(116.4, first.getDouble("lon"), 1e-9)
        // The field here is errorCode, unlike the errCode of the plugin's own answers.
        assertEquals(0, first.getInt("errorCode"))
    }

    @Test
    fun continuousFixesWithTheirNotificationUntilStopped() {
        val got = Received()
        startAmapLocationByJs(options("interval" to 1000, "need_bg" to true, "bg_title" to "跑步中"), got)
        fix(39.9, 116.4)
        // Both fixes arrive, in order, and their latitudes are checked.
        fix(39.91, 116.41)
        assertEquals(listOf(39.9, 39.91), got.values.map { json(it).getDouble("lat") })
        val shown = notifications.getNotification(20001)
        assertEquals("跑步中", shown.extras.getString(Notification.EXTRA_TEXT))
        // The notification's title is the app name from its resources; its text is bg_title.
        assertEquals(app.getString(uni.UNIEFA9E1C.R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE))

        stopAmapLocationByJs()
        // After the stop, this fix reaches nothing and the notification is cancelled.
        fix(39.92, 116.42)
        assertEquals(2, got.values.size)
        assertNull(notifications.getNotification(20001))
    }

    @Test
    fun continuousLocationWithoutBackgroundShowsNoNotification() {
        // need_bg false shows no notification. Leaving need_bg out shows one with the default text
        // checked below.
        startAmapLocationByJs(options("need_bg" to false), Received())
        assertNull(notifications.getNotification(20001))
        startAmapLocationByJs(options(), Received())
        assertEquals("正在持续定位", notifications.getNotification(20001).extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun anAdaptiveLauncherIconStillGivesTheNotification() {
        // The app icon is changed before the start; the notification must still be posted.
        app.applicationInfo.icon = android.R.drawable.sym_def_app_icon
        startAmapLocationByJs(options(), Received())
        assertEquals("正在持续定位", notifications.getNotification(20001).extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun keyReachesTheLocationSdkUnlessEmpty() {
        // Only the first call has a non-empty Android key, so exactly one setApiKey line is
        // expected.
        setAmapKeyByJs("", "android-key")
        setAmapKeyByJs("", "")
        assertEquals(listOf("setApiKey android-key"), ShadowLog.getLogsForTag("AMapLocationClient").map { it.msg })
    }

    @Test
    fun accuracyPicksTheModeAndIntervalDefaultsTo2000() {
        // Each once request restarts the client, so started() reads the mode of that request; for
        // example, accuracy 101 gives Battery_Saving, and a missing accuracy gives Hight_Accuracy.
        val modes = listOf(10, 11, 100, 101, null).map {
            getAmapLocationByJs(if (it == null) options() else options("accuracy" to it), Received())
            started().substringAfter("mode=").substringBefore(" ")
        }
        assertEquals(listOf("Hight_Accuracy", "Device_Sensors", "Device_Sensors", "Battery_Saving", "Hight_Accuracy"), modes)
        // The last request above was a once request.
        assertTrue(started().contains("once=true"))

        startAmapLocationByJs(options("interval" to 5000), Received())
        // A given interval is passed through unchanged; a missing one gives 2000, as the next
        // check shows.
        assertTrue(started().contains("once=false interval=5000"))
        startAmapLocationByJs(options(), Received())
        assertTrue(started().contains("interval=2000"))
    }
}
