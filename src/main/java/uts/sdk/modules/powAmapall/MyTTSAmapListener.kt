/*
 * Marks the navigation engine ready in the shared amapInited flag when it reports success, then
 * speaks the shared textToRead with forced play.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.SimpleNaviListener

import io.dcloud.uts.console

/**
 * Waits for the navigation engine, then plays the text that amapTTS kept while it was not ready.
 */
class MyTTSAmapListener : SimpleNaviListener() {
    override fun onInitNaviSuccess() {
        console.log("导航初始化成功")
        amapInited = true
        AMapNavi.getInstance(appContext()).playTTS(textToRead, true)
    }
}
