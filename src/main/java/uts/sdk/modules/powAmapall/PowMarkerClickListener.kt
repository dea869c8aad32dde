/*
 * Ignores which marker was clicked; returning false tells the map the click is not consumed.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

/**
 * Leaves a marker click to the map's own handling.
 */
class PowMarkerClickListener : AMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }
}
