package uts.sdk.modules.powAmapall

import android.app.Activity
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Does the host's part in a new app process: makes the page's activity and hands it to the runtime. */
fun openPage(): Activity {
    _globalClient = null
    _globalClientOnce = null
    _globalNaviClient = null
    notificationManager = null
    isCreateChannel = false
    amapInited = false
    amapInitListener = MyTTSAmapListener()
    return Robolectric.buildActivity(Activity::class.java).setup().get().also { UTSAndroid.uniActivity = it }
}

/** A page callback that keeps the first argument of every call. */
class Received : UTSCallback() {
    val values = mutableListOf<Any?>()
    override fun invoke(vararg args: Any?) {
        values.add(args.firstOrNull())
    }

    /** Runs the main looper until a value arrives from the SDK's own threads. */
    fun await(): Any? {
        val until = System.currentTimeMillis() + 20_000
        while (values.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return values.firstOrNull()
    }
}
