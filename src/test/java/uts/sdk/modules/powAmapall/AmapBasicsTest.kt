/*
 * Checks two calls that need only an open page: the straight-line distance in metres, and the
 * offline map screen, which is started from the page only once the main looper runs.
 */
package uts.sdk.modules.powAmapall

import android.app.Activity
import android.os.Looper
import com.amap.api.maps.offlinemap.OfflineMapActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AmapBasicsTest {
    private lateinit var page: Activity

    @Before
    fun open() {
        page = openPage()
    }

    @Test
    fun lineDistanceIsTheSdksInMetres() {
        // 0.1 degree of latitude along one meridian is about 11119.49 m; the check allows 0.01 m
        // either way.
        assertEquals(11119.49, amapLineDistanceByJs(39.9, 116.4, 40.0, 116.4).toDouble(), 0.01)
    }

    @Test
    fun offlineMapOpensFromThePageOnTheMainThread() {
        manageOfflineMapByJs()
        // Null here shows the start is posted to the main looper, not done inside the call.
        assertEquals(null, shadowOf(page).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OfflineMapActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
