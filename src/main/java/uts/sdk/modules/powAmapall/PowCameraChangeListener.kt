/*
 * Tracks camera motion in the shared isCameraChanging flag: every move sets it and the finish
 * callback clears it, so a move that never finishes leaves it true.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition

/**
 * Keeps isCameraChanging true while the map's camera moves.
 */
class PowCameraChangeListener : AMap.OnCameraChangeListener {
    override fun onCameraChange(position: CameraPosition) {
        isCameraChanging = true
    }
    override fun onCameraChangeFinish(position: CameraPosition) {
        isCameraChanging = false
    }
}
