package uts.sdk.modules.zyFloatWindow

internal open class myRunnableOut : java.lang.Runnable {
    override fun run() {
        // Defers the start to whichever thread mainHandler_1 is bound to.
        mainHandler_1.post(myRunnableInner())
    }
}
