/*
 * Manages one overlay WebView window from the options kept in globalOption. openFloatingWindow
 * stores the options first. Without overlay permission it opens the system settings page with
 * request code 10; otherwise it posts myRunnableOut to the main thread. startFloatingWindow builds
 * the window from globalOption, and closeFloatWindow tears it down. The ByJs functions pass calls
 * straight through for the JS layer.
 */
package uts.sdk.modules.zyFloatWindow

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals

// 定义一个全局变量 globalOption 用于存储浮动窗口的配置选项
var globalOption: floatOption? = null
/**
 * Set and cleared together with windowManager, so a non-null pair means an overlay is currently
 * shown.
 */
var webView: WebView? = null
// 创建一个主线程的 Handler，用于在主线程中执行任务
val mainHandler = Handler(Looper.getMainLooper())
/**
 * Acts as the "window open" flag: startFloatingWindow returns early while it is non-null, so a
 * second overlay is never added.
 */
var windowManager: WindowManager? = null
// 检查是否有悬浮窗权限
fun isHasFloatingWindowPermission(): Boolean {
    // 如果Android版本小于6.0，默认返回true，因为在这些版本上不需要特殊权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 在Android 6.0及以上版本，使用Settings.canDrawOverlays检查是否有权限
        return Settings.canDrawOverlays(UTSAndroid.getAppContext())
    } else {
        return true
    }
}

// 请求悬浮窗权限
fun applyFloatingWindowPermission() {

    // Failures, including a null context or activity hit by the !! calls, are logged and not
    // passed to the caller.
    try {
        // 如果Android版本大于或等于6.0且没有悬浮窗权限，尝试请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(UTSAndroid.getAppContext())) {
            // 创建一个Intent来请求悬浮窗权限
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:${UTSAndroid.getAppContext()!!.packageName}"))
            // 使用startActivityForResult启动Intent，以便在用户从设置页面返回时获取结果
            // 这里使用10作为请求码
            UTSAndroid.getUniActivity()!!.startActivityForResult(intent, 10)
        }
    } catch(e: Throwable) {
        console.log(e)
    }
}

fun openFloatingWindow(option: floatOption) {
    try {
        // Stored before the permission check, so the options are still there for a later start
        // after the user grants permission.
        globalOption = option
        // 检查当前Android版本是否大于或等于6.0且是否已经有悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(UTSAndroid.getAppContext())) {
            // 如果没有权限，创建一个Intent以请求悬浮窗权限
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:${UTSAndroid.getAppContext()!!.packageName}"))
            // 使用startActivityForResult启动Intent，以便在用户从设置页面返回时获取结果
            UTSAndroid.getUniActivity()!!.startActivityForResult(intent, 10)
        } else {
            // 通过mainHandler将myRunnableOut发布到主线程，以便在UI线程中执行
            mainHandler.post(myRunnableOut())
        }
    } catch (e: Throwable) {
        console.log(e)
    }
}
/**
 * globalOption must already be set, or globalOption!! throws. The function creates a WebView and
 * adds a window, so it belongs on the main thread.
 */
fun startFloatingWindow() {
    if (windowManager != null) {
        return
    }
    //获取WindowManager实例，用于管理窗口的添加、移除和属性设置
    windowManager = UTSAndroid.getAppContext()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    //创建WebView实例，用于加载网页
    webView = WebView(UTSAndroid.getAppContext()!!)
    // 宽度 globalOption?.isScreenWidth为true时，更改为屏幕宽度（占满） 否则直接使用传值
    // 高度 直接使用传值
    val defaultWidth = if (globalOption!!.width != null) globalOption!!.width!!.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
    // Sizes are converted with toInt(), so 300.7 becomes 300; a null size falls back to
    // WRAP_CONTENT.
    val defaultHeight = if (globalOption!!.height != null) globalOption!!.height!!.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
    // isScreenWidth true overrides any width, e.g. width 300 still gives a full-width window;
    // height is never overridden.
    val finalWidth = if (globalOption?.isScreenWidth == true) WindowManager.LayoutParams.MATCH_PARENT else defaultWidth

    //配置WindowManager.LayoutParams，用于创建新的窗口
    //宽高未传时使用WRAP_CONTENT
    val params = WindowManager.LayoutParams(
            finalWidth
            ,defaultHeight
            // TYPE_APPLICATION_OVERLAY exists from Android 8.0; before that TYPE_PHONE is the overlay type.
            ,if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE, // 指定为悬浮窗类型
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不获取焦点
            PixelFormat.TRANSLUCENT // 透明背景
    )

    //如果options.type的值是1，flag的值是Gravity.TOP和Gravity.LEFT。
    //如果options.type的值是2，flag的值是Gravity.TOP和Gravity.RIGHT。
    //如果options.type的值是3，flag的值是Gravity.BOTTOM和Gravity.LEFT。
    //其他值时，flag的值是Gravity.BOTTOM和Gravity.RIGHT。
    //如果options.x和options.y的值不存在，默认都是0。
    if (globalOption!!.type != null) {
        // Only a null type gives top-left; any unmatched value such as 0 or 5 gives bottom-right.
        if (numberEquals(globalOption!!.type, 1)) {
            params.gravity = Gravity.TOP or Gravity.LEFT // 将窗口放置在屏幕顶部并靠左对齐
        } else if (numberEquals(globalOption!!.type, 2)) {
            params.gravity = Gravity.TOP or Gravity.RIGHT; // 将窗口放置在屏幕顶部并靠右对齐
        } else if (numberEquals(globalOption!!.type, 3)) {
            params.gravity = Gravity.BOTTOM or Gravity.LEFT; // 将窗口放置在屏幕底部并靠左对齐
        } else {
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT; // 将窗口放置在屏幕底部并靠右对齐
        }
    } else {
        params.gravity = Gravity.TOP or Gravity.LEFT; // 默认为顶部靠左对齐
    }
    // x and y are offsets from the edges chosen by gravity, e.g. type 2 with x = 20 puts the
    // window 20 px in from the right edge.
    val defaultX = if (globalOption!!.x != null) globalOption!!.x!! else 0
    val defaultY = if (globalOption!!.y != null) globalOption!!.y!! else 0
    //设置窗口在屏幕上的位置，通过options.x和options.y的值来定位
    params.x = defaultX.toInt()
    params.y = defaultY.toInt()
    //设置WebView的LayoutParams，用于定义其大小和位置(大小填充父容器)
    webView!!.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    )
    //配置WebView的各种设置，如支持JavaScript、设置文本缩放比例等
    webView!!.settings.javaScriptEnabled = true // 启用JavaScript
    webView!!.settings.textZoom = 100 // 设置文本缩放比例
    //将自定义的WebViewClient设置给WebView，以便处理WebView中的事件
    webView!!.webViewClient = MyWebViewClient(webView!!) // 设置自定义的WebViewClient
    webView!!.setBackgroundColor(Color.TRANSPARENT) //这一步是webview背景变透明
    //指定要加载的URL
    webView!!.loadUrl(globalOption!!.url)
    // 向WindowManager添加WebView视图，即显示它
    windowManager!!.addView(webView, params)
}

/**
 * The view is removed before destroy() so it is detached first. Clearing both references lets
 * startFloatingWindow build a fresh window next time.
 */
fun closeFloatWindow() {
    if (windowManager != null && webView != null) {
        windowManager!!.removeView(webView!!)
        webView!!.destroy()
        windowManager = null
        webView = null
    }
}


// --------------------------------------------------------
// 给js层用的
fun isHasFloatingWindowPermissionByJs(): Boolean {
    return isHasFloatingWindowPermission()
}
fun applyFloatingWindowPermissionByJs() {
    applyFloatingWindowPermission()
}
/**
 * Arguments are passed by position, so their order must match floatOption's constructor: url,
 * type, urlSchemes, width, isScreenWidth, height, x, y.
 */
fun openFloatingWindowByJs(option: floatOptionJSONObject) {
    openFloatingWindow(
            floatOption(
                    option.url,
                    option.type,
                    option.urlSchemes,
                    option.width,
                    option.isScreenWidth,
                    option.height,
                    option.x,
                    option.y,
            )
    )
}
/**
 * No permission check runs here, and globalOption must have been stored by an earlier
 * openFloatingWindowByJs call.
 */
fun startFloatingWindowByJs() {
    startFloatingWindow()
}
fun closeFloatWindowByJs() {
    closeFloatWindow()
}
