package uts.sdk.modules.zyFloatWindow

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

internal open class MyWebViewClient : WebViewClient {
    constructor(view: WebView): super() {
        this.webView = view
    }

    public var webView: WebView

    @Suppress("UNUSED_PARAMETER")
    public override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        console.log(url)
        if (url.startsWith("myapp://")) {
            val uri = Uri.parse(url)
            val action = uri.getQueryParameter("action")
            if (action == "toApp") {
                try {
                    val params = uri.getQueryParameter("params")
                    // 打开 APP(主应用)
                    UTSAndroid.appContext!!.getPackageName()
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The scheme comes from globalOption.urlSchemes, and params, decoded when read,
                    // is encoded again so the target app reads the same value.
                    val customUri = Uri.parse(globalOption!!.urlSchemes + "://open?params=" + Uri.encode(params))
                    intent.setData(customUri)
                    // Opens the target in a new task rather than on top of the current one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    UTSAndroid.getUniActivity()!!.startActivity(intent)
                } catch (e: Throwable) {
                    console.log(e)
                }
            }
            if (action == "close") {
                try {
                    closeFloatWindow()
                } catch (e: Throwable) {
                    console.log(e)
                }
            }
            return true
        }
        return false
    }
}
