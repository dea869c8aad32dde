/*
 * Converts AMap POI search pages into JSON strings and sends them to _poiSearchCB. A failed search
 * sends {success:false, code}. A successful one sends {success:true, data} with one entry per POI.
 * If _poiSearchCB is null, nothing is delivered.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

class PowPoiSearchListener : PoiSearchV2.OnPoiSearchListener{
    override fun onPoiItemSearched(poiItemV2: PoiItemV2, errorCode: Int) {
        console.log("搜索结果 onPoiItemSearched")
    }

    /**
     * 高德poi新版搜索结果返回
     * @params currPageResultList 搜索结果
     * @params errCode 搜索错误码
     */
    override fun onPoiSearched(currPageResultList: PoiResultV2?, errCode: Int) {
        console.log("搜索结果 onPoiSearched")
        // Any code other than success returns early, so data is never produced for a failed
        // search.
        if(errCode != AMapException.CODE_AMAP_SUCCESS){
            console.log("搜索失败，错误码:${errCode}")
            val res = object : UTSJSONObject() {
                var success = false
                var code = errCode
            }
            _poiSearchCB?.invoke(JSON.stringify(res))
            return
        }
        // 获取搜索结果中的POI列表
        val poiOriginal = currPageResultList!!.getPois()
        val poiArray = UTSArray.fromNative(poiOriginal)
        val poiList = UTSArray<UTSJSONObject>()

        // POIs keep the SDK's page order; e.g. a page of 3 POIs yields data of length 3 at indices
        // 0 to 2.
        var i = 0
        while (i < poiArray.length) {
            val obj = UTSJSONObject()
            val item = poiArray[i]
            // title becomes "name" and snippet becomes "address"; lat and lon come from the POI's
            // latLonPoint.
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
        }
        _poiSearchCB?.invoke(JSON.stringify(result))
    }
}
