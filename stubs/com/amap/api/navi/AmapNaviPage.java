// Stand-in for AMap's route and navigation screen, whose native map and engine cannot load here.
// Same name, earlier on the class path than the SDK's jar, so AmapNaviParams, NaviPoi and the rest stay
// real. Showing the route writes what it got to Android's log; leaving the page tells the callback.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

import com.amap.api.navi.enums.PageType;
import com.amap.api.navi.model.NaviPoi;

public class AmapNaviPage {
    public static final String TAG = "AmapNaviPage";
    private static AmapNaviPage instance;

    private INaviInfoCallback callback;

    public static synchronized AmapNaviPage getInstance() {
        if (instance == null) {
            instance = new AmapNaviPage();
        }
        return instance;
    }

    /**
     * The context goes unused: no screen opens, where the SDK starts its route page from it.
     */
    public synchronized void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.callback = callback;
        StringBuilder via = new StringBuilder();
        for (NaviPoi poi : params.getWays()) {
            via.append(via.length() == 0 ? "" : "; ").append(describe(poi));
        }
        Log.i(TAG, "showRouteActivity start=" + describe(params.getStart()) + " via=[" + via + "] end="
                + describe(params.getEnd()) + " naviType=" + params.getNaviType() + " pageType=" + params.getPageType());
    }

    public void exitRouteActivity() {
        INaviInfoCallback leaving = callback;
        callback = null;
        if (leaving != null) {
            // onExitPage comes only from exitRouteActivity, always with NAVI; the callback's other
            // events, such as arrival, never fire here.
            leaving.onExitPage(PageType.NAVI);
        }
    }

    private static String describe(NaviPoi poi) {
        if (poi == null || poi.getCoordinate() == null) {
            return "current position";
        }
        return poi.getName() + " " + poi.getCoordinate().latitude + "," + poi.getCoordinate().longitude;
    }
}
