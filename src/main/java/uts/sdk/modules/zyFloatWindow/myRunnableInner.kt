/*
 * A Runnable that calls startFloatingWindow and logs any Throwable, so the error does not escape
 * the thread that runs it.
 */
package uts.sdk.modules.zyFloatWindow

import io.dcloud.uts.console

internal open class myRunnableInner : java.lang.Runnable {
    override fun run() {
        try {
            startFloatingWindow()
        }
        catch (e: Throwable) {
            console.log(e)
        }
    }
}
