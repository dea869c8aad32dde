/*
 * Converts each AMap location fix into a UTSJSONObject with position, motion, address and status
 * fields, and passes it to a callback stored in cb. setCb must be called before fixes arrive;
 * until then, or after it is set back to null, each fix is logged and discarded. Fields are copied
 * whether or not the fix succeeded, so a failed fix still reaches the callback, with errorCode and
 * errorInfo describing it.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

// 定义一个 PowLocationListener 类，实现 AMapLocationListener 接口，用于定位监听
class PowLocationListener : AMapLocationListener {
    /**
     * Holds the only receiver of results; setCb replaces it, and null turns delivery off.
     */
    private var cb: UTSCallback? = null
    fun setCb(cb: UTSCallback?) { this.cb = cb }
    /**
     * Each call builds a new object, so no earlier fix's fields carry over into the next delivery.
     */
    override fun onLocationChanged(amapLocation: AMapLocation) {
        console.log("高德定位SDK有回调，开始组装数据返回给js层")
        // Keys are fixed names such as "lon", "lat" and "heading", so a renamed key breaks any JS
        // reader that expects it.
        val obj = UTSJSONObject()

        // 将高德定位的经度添加到返回的JSON对象中
        obj.set("lon",amapLocation.longitude)
        // 将高德定位的纬度添加到返回的JSON对象中
        obj.set("lat",amapLocation.latitude)
        // 将高德定位的海拔添加到返回的JSON对象中
        obj.set("altitude",amapLocation.altitude)
        // 将高德定位的方向角添加到返回的JSON对象中
        obj.set("heading",amapLocation.bearing)
        // 将高德定位的速度添加到返回的JSON对象中
        obj.set("speed",amapLocation.speed)
        // 将高德定位的时间戳添加到返回的JSON对象中
        obj.set("timestamp",amapLocation.time)
        // 将高德定位的楼层添加到返回的JSON对象中
        obj.set("floor",amapLocation.floor)
        // 将高德定位的精度添加到返回的JSON对象中
        obj.set("accuracy",amapLocation.accuracy)
        // 将高德定位的定位类型添加到返回的JSON对象中
        obj.set("locationType",amapLocation.locationType)
        // 将高德定位的区域编码添加到返回的JSON对象中
        obj.set("adCode",amapLocation.adCode)
        // 将高德定位的详细地址添加到返回的JSON对象中
        obj.set("address",amapLocation.address)
        // 将高德定位的兴趣面名称添加到返回的JSON对象中
        obj.set("aoiName",amapLocation.aoiName)
        // 将高德定位的建筑物ID添加到返回的JSON对象中
        obj.set("buildingId",amapLocation.buildingId)
        // 将高德定位的城市添加到返回的JSON对象中
        obj.set("city",amapLocation.city)
        // 将高德定位的城市编码添加到返回的JSON对象中
        obj.set("cityCode",amapLocation.cityCode)
        // 将高德定位的坐标类型添加到返回的JSON对象中
        obj.set("coordType",amapLocation.coordType)
        // 将高德定位的国家添加到返回的JSON对象中
        obj.set("country",amapLocation.country)
        // 将高德定位的区县添加到返回的JSON对象中
        obj.set("district",amapLocation.district)
        // 将高德定位的GPS精度状态添加到返回的JSON对象中
        obj.set("gpsAccuracyStatus",amapLocation.gpsAccuracyStatus)
        // 将高德定位的定位详情添加到返回的JSON对象中
        obj.set("locationDetail",amapLocation.locationDetail)
        // 将高德定位的兴趣点名称添加到返回的JSON对象中
        obj.set("poiName",amapLocation.poiName)
        // 将高德定位的定位提供者添加到返回的JSON对象中
        obj.set("provider",amapLocation.provider)
        // 将高德定位的省份添加到返回的JSON对象中
        obj.set("province",amapLocation.province)
        // 将高德定位的卫星数添加到返回的JSON对象中
        obj.set("satellites",amapLocation.satellites)
        // 将高德定位的街道添加到返回的JSON对象中
        obj.set("street",amapLocation.street)
        // 将高德定位的街道号添加到返回的JSON对象中
        obj.set("streetNum",amapLocation.streetNum)
        // 将高德定位的错误码添加到返回的JSON对象中
        obj.set("errorCode",amapLocation.errorCode)
        // 将高德定位的错误信息添加到返回的JSON对象中
        obj.set("errorInfo",amapLocation.errorInfo)

        // Delivery happens only after every field is set, so the callback always receives a
        // complete object.
        if (cb != null) {
            cb!!.invoke(obj)
        } else {
            console.log("cb为空")
        }
    }
}
