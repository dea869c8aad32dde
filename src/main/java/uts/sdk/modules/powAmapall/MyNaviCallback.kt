/*
 * Supplies the callbacks for the AMap navigation page and mostly leaves them empty. Its
 * custom-view hooks return null, and only two events do anything. Starting navigation is logged.
 * Exiting stops and releases the location tracking of the client returned by globalNaviClient().
 */
package uts.sdk.modules.powAmapall

import android.view.View

import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation

import io.dcloud.uts.console

class MyNaviCallback : INaviInfoCallback {
    /**
     * Null means no custom view is supplied; getCustomNaviView and getCustomNaviBottomView do the
     * same.
     */
    override fun getCustomMiddleView(): View? {
        return null
    }
    override fun onDayAndNightModeChanged(changeModeType: Int) {
    }
    override fun onInitNaviFailure() {
    }
    override fun getCustomNaviView(): View? {
        return null
    }
    override fun onStopSpeaking() {
    }
    override fun onReCalculateRoute(reCalculateType: Int) {
    }
    override fun onExitPage(exitType: Int) {
        // exitType is never read, so every kind of exit runs the same cleanup.
        console.log("结束导航 onExitPage")
        // Any exitType ends tracking: the navigation client's location updates stop first, then
        // its background location is turned off.
        globalNaviClient().stopLocation()

        // disableBackgroundLocation 关闭后台定位，参数传true表示移除通知栏
        globalNaviClient().disableBackgroundLocation(true)
    }

    override fun onScaleAutoChanged(isScaleAuto: Boolean) {
    }
    override fun onLocationChange(location: AMapNaviLocation) {
    }
    override fun onArriveDestination(isArrived: Boolean) {
    }
    override fun onGetNavigationText(text: String) {
    }
    override fun onNaviDirectionChanged(direction: Int) {
    }
    override fun onStartNavi(naviType: Int) {
        console.log("开始导航 onStartNavi")
    }
    override fun onBroadcastModeChanged(mode: Int) {
    }
    override fun onMapTypeChanged(mapType: Int) {
    }
    override fun onArrivedWayPoint(wayPointIndex: Int) {
    }
    override fun onStrategyChanged(strategy: Int) {
    }
    override fun onCalculateRouteSuccess(routeIds: IntArray) {
    }
    override fun getCustomNaviBottomView(): View? {
        return null
    }
    override fun onCalculateRouteFailure(errorCode: Int) {
    }

}
