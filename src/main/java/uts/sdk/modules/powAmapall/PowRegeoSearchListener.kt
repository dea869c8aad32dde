/*
 * Handles reverse-geocode results and reports them through the same _poiSearchCB used by the POI
 * listener, so both searches share one JSON shape. A success adds formatAddress alongside the POI
 * list. Forward geocode results are only logged.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

class PowRegeoSearchListener : GeocodeSearch.OnGeocodeSearchListener{
    /**
     * 逆地址编码（Regeo）回调接口
     * @params regeoCodeResult 逆地址编码结果
     * @params errCode 搜索错误码
     */
    override fun onRegeocodeSearched(regeoCodeResult: RegeocodeResult?, errCode: Int) {
        console.log("搜索结果 onRegeocodeSearched")
        // The failure payload matches the POI listener's {success:false, code}, so one JS handler
        // can read both.
        if(errCode != AMapException.CODE_AMAP_SUCCESS){
            console.log("搜索失败，错误码:${errCode}")
            val res = object : UTSJSONObject() {
                var success = false
                var code = errCode
            }
            _poiSearchCB?.invoke(JSON.stringify(res))
            return
        }
        // 获取逆地理编码结果
        val regeocodeAddress = regeoCodeResult!!.getRegeocodeAddress()

        // 获取搜索结果中的POI列表
        val poiOriginal = regeocodeAddress.pois
        // The POIs near the queried point are mapped to the same five fields as POI search
        // results, in the SDK's order.
        val poiArray = UTSArray.fromNative<PoiItem>(poiOriginal)
        val poiList = UTSArray<UTSJSONObject>()

        var i = 0
        while (i < poiArray.length) {
            val obj = UTSJSONObject()
            val item = poiArray[i]
            obj["name"] = item.title
            obj["poiId"] = item.poiId
            obj["address"] = item.snippet
            obj["lat"] = item.latLonPoint.latitude
            obj["lon"] = item.latLonPoint.longitude
            poiList.push(obj)
            i++
        }

        val result = object : UTSJSONObject() {
            var success = true
            var data = poiList
            // formatAddress is present only in reverse-geocode results, which lets a shared
            // handler tell them apart from POI search results.
            var formatAddress = regeocodeAddress.getFormatAddress()
        }
        _poiSearchCB?.invoke(JSON.stringify(result))
    }
    /**
     * 地址编码（GeoCode）回调接口
     * @params geocodeResult 正逆地址编码结果
     * @params errorCode 搜索错误码
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult, errorCode: Int) {
        console.log("搜索结果 onGeocodeSearched")
    }
}
