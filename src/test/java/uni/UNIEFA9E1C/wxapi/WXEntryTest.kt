/*
 * Checks that the two WeChat result screens can be resolved by class name in the app's package,
 * are exported, and finish at once. The payment screen also hands back RESULT_CANCELED.
 */
package uni.UNIEFA9E1C.wxapi

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXEntryTest {
    /** Starts the screen as WeChat does: by the app's package and the class name, with its result in the extras. */
    private fun startFromWeChat(name: String): Activity {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(context, "uni.UNIEFA9E1C.wxapi.$name").putExtra("_wxapi_command_type", 1)
        // Resolves through the manifest, so a screen that is not registered gives null and the !!
        // fails the test.
        val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Android only lets another app start an activity that is exported, so this must hold for
        // WeChat to reach the screen.
        assertTrue(info.exported)
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(info.name) as Class<Activity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun loginAndShareResultScreenStartsByNameAndFinishes() {
        assertTrue(startFromWeChat("WXEntryActivity").isFinishing)
    }

    @Test
    fun paymentResultScreenStartsByNameAndAnswersUnpaid() {
        val screen = startFromWeChat("WXPayEntryActivity")
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
