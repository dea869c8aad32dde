/*
 * Helpers shared by the plugin tests. openPage plays the host: it clears the plugins' shared
 * globals so one test's clients and flags do not carry into the next, and gives the runtime a
 * fresh activity. Received collects callback values, options and place build the page's option
 * objects, and fix feeds a GPS fix through Robolectric's LocationManager. Call openPage before any
 * plugin function.
 */
package uts.sdk.modules.powAmapall

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
        // A call with no arguments stores null.
        values.add(args.firstOrNull())
    }

    /** Runs the main looper until a value arrives from the SDK's own threads. */
    fun await(): Any? {
        // Gives up after 20 seconds and returns null, so callers that cast the value fail instead
        // of hanging.
        val until = System.currentTimeMillis() + 20_000
        while (values.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling runs posted main-thread work; the pause leaves the SDK's threads time to
            // answer.
            Thread.sleep(20)
        }
        return values.firstOrNull()
    }
}

/** The page's options object. */
fun options(vararg entries: Pair<String, Any?>) = UTSJSONObject().also { o -> entries.forEach { o[it.first] = it.second } }

/**
 * A place is an options object with name, lat and lon.
 */
fun place(name: String, lat: Double, lon: Double) = options("name" to name, "lat" to lat, "lon" to lon)

/** The GPS gives a fix, two seconds after the last one. */
fun fix(lat: Double, lon: Double) {
    val location = Location(LocationManager.GPS_PROVIDER)
    location.latitude = lat
    location.longitude = lon
    location.time = System.currentTimeMillis()
    location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
    // Moves Robolectric's main-looper clock two seconds ahead and runs what was posted, so each
    // fix lands two seconds after the one before.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}
