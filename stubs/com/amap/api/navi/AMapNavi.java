// Stand-in for AMap's navigation engine and its speech, native libraries that cannot load here.
// Same name, earlier on the class path than the SDK's jar, so the rest of the SDK stays real.
// The engine is up at once; speech is written to Android's log.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();

    /**
     * The context is ignored here; the real engine initialises from it.
     */
    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            main.post(listener::onInitNaviSuccess);
        }
    }

    public boolean playTTS(String text, boolean forcePlay) {
        Log.i("AMapNavi", "playTTS " + text);
        return true;
    }
}
