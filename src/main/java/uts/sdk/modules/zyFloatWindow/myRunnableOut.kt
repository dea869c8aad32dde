package uts.sdk.modules.zyFloatWindow

internal open class myRunnableOut : java.lang.Runnable {
    override fun run() {
        // Defers the start to whichever thread mainHandler is bound to.
        mainHandler.post(myRunnableInner())
    }
}
