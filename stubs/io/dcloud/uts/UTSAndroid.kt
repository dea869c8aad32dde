// Stand-in for the app framework's runtime (io.dcloud.uts), which no registry serves: the members the
// plugins call, no others. The host (the page's framework, here the example or a test) hands over the page's activity.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

object UTSAndroid {
    var uniActivity: Activity? = null

    val appContext: Context?
        get() = uniActivity?.applicationContext

    @JvmName("getUniActivityFun")
    fun getUniActivity(): Activity? = uniActivity

    @JvmName("getAppContextFun")
    fun getAppContext(): Context? = appContext

    /** "main" runs tasks on the main looper; no other dispatcher is called. */
    fun getDispatcher(name: String): Dispatcher = Dispatcher(Handler(Looper.getMainLooper()))

    class Dispatcher(private val handler: Handler) {
        fun async(task: (Any?) -> Unit, param: Any?) {
            handler.post { task(param) }
        }
    }

    fun checkSystemPermissionGranted(context: Activity, permissions: UTSArray<String>): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** Asks the activity, then reports the permission state: all granted to [granted], else the refused ones to [refused]. */
    fun requestSystemPermission(
        context: Activity,
        permissions: UTSArray<String>,
        granted: (Boolean, UTSArray<String>) -> Unit,
        refused: (Boolean, UTSArray<String>) -> Unit
    ) {
        // Permission state is read as soon as the request goes out, not after the user answers as
        // in the framework, so only permissions already held count as granted; the request code is
        // always 0.
        context.requestPermissions(permissions.toTypedArray(), 0)
        val denied = UTSArray<String>()
        permissions.filterTo(denied) { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) granted(true, permissions) else refused(false, denied)
    }
}

abstract class UTSCallback {
    abstract fun invoke(vararg args: Any?)
}

open class UTSObject

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull

typealias Map<K, V> = LinkedHashMap<K, V>

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" ") { if (it is Throwable) it.stackTraceToString() else it.toString() })
    }
}
