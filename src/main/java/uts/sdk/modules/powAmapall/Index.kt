/*
 * Wraps the AMap SDK as top-level functions for distance, reverse geocoding, POI search, offline
 * maps, privacy and key setup, permission checks, voice playback, single and continuous location,
 * and route navigation, each mirrored by a ByJs function. Location and navigation requests first
 * pass the permission check and stop with errCode -1 on refusal. They then build an
 * AMapLocationClientOption from the options object and apply it to one of three lazily created,
 * process-wide clients. Background location attaches a notification from buildNotification.
 * Searches hand results back through the shared _poiSearchCB, and location fixes go through the
 * two listener objects.
 */
package uts.sdk.modules.powAmapall

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.maps.offlinemap.OfflineMapActivity
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.NaviSetting
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiSearchV2

import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.toString
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.plus

/**
 * Each client is created on first use by its getter below and then reused for the life of the
 * process. The continuous, one-shot and navigation paths each own one, so their options and
 * listeners stay apart.
 */
var _globalClient: AMapLocationClient? = null
var _globalClientOnce: AMapLocationClient? = null
var _globalNaviClient: AMapLocationClient? = null

var markersCache: UTSArray<Map<String, Any>> = UTSArray()
var polylinesCache: UTSArray<Map<String, Any>> = UTSArray()
var circlesCache: UTSArray<Map<String, Any>> = UTSArray()
var polygonsCache: UTSArray<Map<String, Any>> = UTSArray()

/**
 * Posts codes to the main dispatcher and returns at once, so the block runs later on the main
 * thread and any result must be delivered from inside it.
 */
fun runInMain(codes: () -> Unit) {
  UTSAndroid.getDispatcher("main").async({ _ -> codes() }, null);
}

var markerClickListener: PowMarkerClickListener? = null
var cameraListener: PowCameraChangeListener? = null
var isCameraChanging: Boolean = false
var amapInited: Boolean = false
var textToRead: String = ""

/**
 * Builds two LatLng values from the numbers and returns the SDK's straight-line distance in meters
 * between them; a point compared with itself gives 0.
 */
fun amapLineDistance(
  lat1: Number,
  lng1: Number,
  lat2: Number,
  lng2: Number
): Number {
  return AMapUtils.calculateLineDistance(
    LatLng(
      lat1.toDouble(),
      lng1.toDouble()
    ),
    LatLng(
      lat2.toDouble(),
      lng2.toDouble()
    )
  )
}

/**
 * Holds the callback of the most recent search. Each of the three search functions overwrites it
 * before starting, so a newer search replaces the callback of one still in progress.
 */
var _poiSearchCB : UTSCallback?=null
fun searchAmapRegeocode(
  lat: Number,
  lng: Number,
  callback: UTSCallback
) {
  _poiSearchCB = callback
  console.log("搜索附近的poi 经度:" + lat.toString(10) + ", 纬度:" + lng.toString(10));
  val point = LatLonPoint(lat.toDouble(), lng.toDouble());
  // Searches within 1000 meters of the point, with the coordinates read in the AMap system; "all"
  // asks for the extended result.
  val query = RegeocodeQuery(point, 1000f, GeocodeSearch.AMAP);
  query.setExtensions("all"); // 逆编码结果中是否包含道路信息等 "all" "base"

  // A new GeocodeSearch and listener are made for each call, and the result arrives
  // asynchronously, so this function returns before any callback fires.
  val search = GeocodeSearch(UTSAndroid.appContext);
  search.setOnGeocodeSearchListener(PowRegeoSearchListener()); // 设置逆编码监听器

  search.getFromLocationAsyn(query); // 逆编码 回调在PowRegeoSearchListener的onRegeocodeSearched方法中
}

fun searchAmapPoisNearby(
  lat: Number,
  lng: Number,
  radius: Number,
  callback: UTSCallback
) {
  _poiSearchCB = callback
  console.log("搜索附近的poi 经度:" + lat.toString(10) + ", 纬度:" + lng.toString(10) + ", 半径" + radius.toString(10));
  val point = LatLonPoint(lat.toDouble(), lng.toDouble());
  // 构造 SearchBound 对象，并设置为周边搜索的范围
  // 第一个参数是中心点 LatLonPoint，第二个参数是半径，单位为米
  val bound = PoiSearchV2.SearchBound(point, radius.toInt());

  // The empty keyword, type and city leave the bound as the only filter, giving a purely nearby
  // search.
  val query = PoiSearchV2.Query("", "", "");
  val search = PoiSearchV2(UTSAndroid.appContext, query);
  search.setOnPoiSearchListener(PowPoiSearchListener());
  search.setBound(bound);
  search.searchPOIAsyn()

}

fun searchAmapPoisWithKeywords(
  keywords: String,
  cityCode: String,
  callback: UTSCallback
) {
  _poiSearchCB = callback
  console.log("搜索关键词:" + keywords + ",城市编码:" + cityCode);
  // An empty keyword is only logged; the search still runs with it.
  if (keywords.length == 0) {
    console.log("关键词为空")
  }

  val query = PoiSearchV2.Query(keywords, "", cityCode);
  val search = PoiSearchV2(UTSAndroid.appContext, query);
  search.setOnPoiSearchListener(PowPoiSearchListener());
  search.searchPOIAsyn();
}


fun manageOfflineMap() {
  console.log("跳转到高德离线地图管理页面")
  runInMain({
    val intent = Intent(UTSAndroid.uniActivity, OfflineMapActivity::class.java)
    UTSAndroid.uniActivity?.startActivity(intent)
  })
}

/**
 * The location SDK and the search service both get the same privacy flags; uniActivity must be
 * non-null or the !! throws.
 */
fun amapPrivacyDidShow() {
  AMapLocationClient.updatePrivacyShow(
    UTSAndroid.uniActivity!!,
    true,
    true
  );
  ServiceSettings.updatePrivacyShow(UTSAndroid.uniActivity!!, true, true);
}

/**
 * Agreement is recorded in both the location SDK and the search service, with the same non-null
 * requirement on uniActivity.
 */
fun amapUserDidAgreePrivacy() {
  AMapLocationClient.updatePrivacyAgree(
    UTSAndroid.uniActivity!!,
    true
  );
  ServiceSettings.updatePrivacyAgree(UTSAndroid.uniActivity!!, true);
}

/**
 * Only the Android key is used and ios is ignored. An empty key returns early, so any key set
 * before stays in place.
 */
fun setAmapKey(ios: String, android: String) {
  console.log("收到安卓key:" + android)
  if (android.length == 0) {
    console.log("安卓key为空")
    return
  }
  AMapLocationClient.setApiKey(android)
}

/**
 * Reports the outcome through one errInfo object that starts at errCode 0 and is switched to -1 on
 * refusal; callers test only for -1. The callback runs at once when fine location is already
 * granted, otherwise after the system request finishes in either the result handler or the denial
 * handler.
 */
fun checkAndRequestLocationPermissionInside(callback: (res: UTSJSONObject) -> Unit) {
  console.log("检查定位权限")
  val permissions = utsArrayOf("android.permission.ACCESS_FINE_LOCATION")

  val errInfo = object : UTSJSONObject() {
    var errCode: Number = 0
    var msg: String = "用户同意授权"
  }
  if (UTSAndroid.checkSystemPermissionGranted(UTSAndroid.uniActivity!!, permissions)) {
    // 用户同意授权
    console.log("用户同意授权")
    callback(errInfo)
    return
  }

  UTSAndroid.requestSystemPermission(UTSAndroid.uniActivity!!,
    permissions,
    { allRight, _ ->
      if (allRight) {
        console.log("用户同意授权")
      } else {
        console.log("用户拒绝授权")
        // The refusal branch of the result handler and the separate denial handler produce the
        // same -1 result.
        errInfo["errCode"] = -1
        errInfo["msg"] = "用户拒绝授权";
      }
      callback(errInfo)
    },
    { _, _ ->
      console.log("用户拒绝授权")
      errInfo["errCode"] = -1
      errInfo["msg"] = "用户拒绝授权";
      callback(errInfo)
    })

}

/**
 * Forwards the permission result object to the script callback unchanged.
 */
fun checkAndRequestLocationPermission(
  callback: UTSCallback
) {
  checkAndRequestLocationPermissionInside() { res ->
    callback.invoke(
      res
    )
  }

}

var amapInitListener: MyTTSAmapListener = MyTTSAmapListener()

/**
 * The navigation SDK's privacy flags are updated on every call before the navigation singleton is
 * fetched. Once amapInited is true, the text plays right away. Before that, only the latest text
 * is kept in textToRead and the shared listener is added to the navigation instance.
 */
fun amapTTS(ttsText: String) {
  console.log("插件收到了播放请求："+ttsText)
  NaviSetting.updatePrivacyShow(UTSAndroid.uniActivity, true, true);
  NaviSetting.updatePrivacyAgree(UTSAndroid.uniActivity, true);
  var mAMapNavi = AMapNavi.getInstance(appContext())
  if (amapInited){
    mAMapNavi.playTTS(ttsText,true);
  }else{
    textToRead = ttsText
    mAMapNavi.addAMapNaviListener(amapInitListener);
  }
}

/**
 * Throws if the application context is not yet available.
 */
fun appContext(): Context {
  return UTSAndroid.appContext!!
}

/**
 * Unlike amapPrivacyDidShow, updates only the location client's flags and passes uniActivity
 * without a null check.
 */
fun agreeUserPrivacy() {
  AMapLocationClient.updatePrivacyShow(UTSAndroid.uniActivity, true, true);
  AMapLocationClient.updatePrivacyAgree(UTSAndroid.uniActivity, true);

}


/**
 * Lazily builds the continuous-location client, updating the privacy flags first and attaching
 * globalListener once. Later calls return the same client, so options set by startAmapLocation
 * persist until replaced.
 */
fun globalClient(): AMapLocationClient {
  if (_globalClient == null) {
    agreeUserPrivacy()
    _globalClient = AMapLocationClient(appContext())
    _globalClient!!.setLocationListener(globalListener)
  }
  return _globalClient!!
}
/**
 * labelRes is 0 when the label is not a string resource. In that case the raw nonLocalizedLabel is
 * used; otherwise the resource is resolved for the current locale.
 */
fun getApplicationName(): String {
  val applicationInfo = appContext().getApplicationInfo();
  val stringId = applicationInfo.labelRes;
  return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else appContext().getString(stringId);
}

/**
 * Cached across calls so the channel is created at most once per process.
 */
var notificationManager: NotificationManager? = null
var isCreateChannel: Boolean = false

/**
 * Builds the notification shown while location runs in the background, titled with the app name
 * and carrying bgTitle as its text. On Android 8 and later it goes through a channel whose id is
 * the package name; earlier versions use the builder without a channel. Tapping it opens the class
 * of the current uniActivity through an immutable PendingIntent.
 */
fun buildNotification(bgTitle :String) : Notification{
  var builder : Notification.Builder? =null;
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 适配 Android 8 的 Notification
  if(notificationManager==null){
    notificationManager = appContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
  }
    val channelId = appContext().getPackageName();
    if (!isCreateChannel) {
      val notificationChannel = NotificationChannel(channelId, "BackgroundLocation",
        NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.enableLights(true); // 设置指示灯
      notificationChannel.setLightColor(Color.BLUE); // 指示灯颜色
      notificationChannel.setShowBadge(true); // 桌面长按显示该渠道的通知数
      if (notificationManager != null) {
        notificationManager!!.createNotificationChannel(notificationChannel);
      }
      isCreateChannel = true;
    }
    builder = Notification.Builder(appContext(), channelId);
  } else {
    builder = Notification.Builder(appContext());
  }
// PendingIntent用于在通知栏进行跳转，比如点击之后回到App页面，您可以自行设置。
  val nfIntent = Intent(appContext(), UTSAndroid.uniActivity!!::class.java);

  // The launcher icon may be any drawable (an adaptive icon on Android 8+), so it is drawn into a bitmap.
  val icon = appContext().getApplicationInfo().loadIcon(appContext().getPackageManager())
  val largeIcon = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888)
  icon.setBounds(0, 0, largeIcon.getWidth(), largeIcon.getHeight())
  icon.draw(Canvas(largeIcon))
// 以下是对Notification的一些配置，不是必须。
  builder
    .setContentIntent(PendingIntent.getActivity(UTSAndroid.uniActivity, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE))
  .setLargeIcon(largeIcon)
    .setSmallIcon(appContext().getApplicationInfo().icon)

  builder.setContentTitle(getApplicationName()).setWhen(System.currentTimeMillis()).setContentText(bgTitle)

  val notification = builder.build();

  return notification
}

/**
 * Follows the same lazy pattern as globalClient but uses globalListenerOnce for one-shot requests,
 * so a single fix never changes the continuous client's options or callback.
 */
fun globalClientOnce(): AMapLocationClient {
  if (_globalClientOnce == null) {
    agreeUserPrivacy()
    _globalClientOnce = AMapLocationClient(appContext())
    _globalClientOnce!!.setLocationListener(globalListenerOnce)
  }
  return _globalClientOnce!!
}

var globalListenerOnce: PowLocationListener = PowLocationListener()

/**
 * Requests a single fix after the permission check; on refusal the callback gets the -1 result and
 * no location starts. needAddress defaults to false, and a value that is not a Boolean makes the
 * cast throw.
 */
fun getAmapLocation(
  options: UTSJSONObject,
  callback: UTSCallback
) {
  console.log("传入的options:" + JSON.stringify(options))
  checkAndRequestLocationPermissionInside() { errInfo ->
    if (errInfo.getNumber("errCode")?.toInt() == -1) {
      callback.invoke(errInfo)
      return@checkAndRequestLocationPermissionInside
    }
    var option = AMapLocationClientOption()

    if (options.get("needAddress") != null) {
      console.log("options['needAddress']是" + options["needAddress"].toString(10))
      option.setNeedAddress(options["needAddress"] as Boolean);

    } else {
      console.log("不需要address")
      option.setNeedAddress(false);
    }
    if (options.get("accuracy") != null) {
      console.log("options['accuracy']是" + options["accuracy"].toString(10))
      val accuracy = options.getNumber("accuracy")!!.toDouble()
      // accuracy picks the mode by threshold: 5 gives Hight_Accuracy, 50 gives Device_Sensors and
      // 500 gives Battery_Saving. Without accuracy the mode is Hight_Accuracy.
      when {
        accuracy <= 10 -> {
          option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        accuracy <= 100 -> {
          option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        }
        else -> {
          option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        }
      }
    }else{
      option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    }
    option.setOnceLocation(true)
    // The callback is set on the listener before starting, so a second request made before the fix
    // arrives replaces this one's callback.
    globalListenerOnce.setCb(callback)

    globalClientOnce().setLocationOption(option)
    globalClientOnce().startLocation();

  }
}

var globalListener: PowLocationListener = PowLocationListener()

/**
 * Starts continuous location on the shared client after the same permission gate as
 * getAmapLocation. interval is taken as milliseconds and truncated to Long, with 2000 as the
 * default.
 */
fun startAmapLocation(
  options: UTSJSONObject,
  callback: UTSCallback
) {
  console.log("传入的options:" + JSON.stringify(options))
  checkAndRequestLocationPermissionInside() { errInfo ->
    if (errInfo.getNumber("errCode")?.toInt() == -1) {
      callback.invoke(errInfo)
      return@checkAndRequestLocationPermissionInside
    }
    var option = AMapLocationClientOption()
    if (options.get("interval") != null) {
      console.log("options['interval']是" + options["interval"].toString(10))

      option.setInterval(options.getNumber("interval")!!.toLong());
    } else {
      console.log("2000间隔")
      option.setInterval(2000L);
    }
    if (options.get("needAddress") != null) {
      console.log("options['needAddress']是" + options["needAddress"].toString(10))
      option.setNeedAddress(options["needAddress"] as Boolean);

    } else {
      console.log("不需要address")
      option.setNeedAddress(false);
    }


    // Callback and options are applied before startLocation, so the first fix already uses them.
    globalListener.setCb(callback)
    globalClient().setLocationOption(option)

    // If need_bg is absent, or has any value other than false, background location is enabled with
    // a notification; only an explicit false disables it. When bg_title is present it must read as
    // a string, or the !! throws.
    if (options["need_bg"] != null) {
      console.log("options['need_bg']是" + options["need_bg"].toString(10))

      if (options["need_bg"] == false) {
        globalClient().disableBackgroundLocation(true);
      } else {
        var bgTitle = "正在持续定位"
        if (options["bg_title"] != null) {
          bgTitle = options.getString("bg_title")!!
        }
        val notification = buildNotification(bgTitle);
        // Both enabling branches use the same id, which differs from the 20002 used by navigation.
        globalClient().enableBackgroundLocation(20001, notification);
      }
    } else {
      val notification = buildNotification("正在持续定位");
      globalClient().enableBackgroundLocation(20001, notification);
    }
    globalClient().startLocation();
  }
}

/**
 * Calling globalClient() here creates the client if none exists yet; the stored callback is
 * cleared only after stopping.
 */
fun stopAmapLocation() {
  console.log("点击了停止定位")
  globalClient().disableBackgroundLocation(true);
  globalClient().stopLocation()
  globalListener.setCb(null)
}

/**
 * Returns "" for a missing or null key; a present value that is not a String makes the cast throw.
 */
fun getStrOfJson(obj: UTSJSONObject, key: String): String {
  return if (obj.get(key) == null) "" else obj.get(key) as String
}

/**
 * Built like the other getters, but no listener is attached.
 */
fun globalNaviClient(): AMapLocationClient {
  if (_globalNaviClient == null) {
    agreeUserPrivacy()
    _globalNaviClient = AMapLocationClient(appContext())
  }
  return _globalNaviClient!!
}

/**
 * After the permission gate, builds the start, via and end POIs from options and opens the AMap
 * route page on the main thread. A start without both lat and lon stays null, which the logs treat
 * as starting from the current location.
 */
fun startAmapNavi(
  options: UTSJSONObject,
  naviCb: UTSCallback,
) {
  console.log("传入的options:" + JSON.stringify(options))
  checkAndRequestLocationPermissionInside() { errInfo ->
    if (errInfo.getNumber("errCode")?.toInt() == -1) {
      naviCb.invoke(errInfo)
      return@checkAndRequestLocationPermissionInside
    }

    var option = AMapLocationClientOption()
    option.setNeedAddress(false);
    globalNaviClient().setLocationOption(option);

    var viaList = UTSArray<Poi>();
    var start: Poi?=null;
    var end: Poi?=null;

    if (options["start"] != null) {
      console.log("options['start']是" + JSON.stringify(options["start"]))

      var startJson = options["start"] as UTSJSONObject
      if (startJson.getNumber("lat") == null) {
        console.log("start缺少lat ，使用当前位置作为起点")
      } else if (startJson.getNumber("lon") == null) {
        console.log("start缺少lon ，使用当前位置作为起点")
      } else {
        start = Poi(
          getStrOfJson(startJson, "name"),
          LatLng(
            startJson.getNumber("lat")!!.toDouble(),
            startJson.getNumber("lon")!!.toDouble()
          ),
          getStrOfJson(startJson, "poiId")
        )
      }
    } else {
      console.log("未传入起点，以当前位置为起点导航")

    }

    if (options["via"] != null) {
      console.log("options['via']是" + JSON.stringify(options["via"]))

      // The whole request ends when the loop reaches the fourth entry (idx 3), so with four or
      // more via points nothing opens and naviCb is not called. Entries missing lat or lon are
      // skipped, but they still count toward that limit.
      var viaArray = options.getArray("via") as UTSArray<UTSJSONObject>;
      var idx: Number = 0
      while (idx < viaArray.length) {
        if(idx>2){
          console.log("只允许传入最多3个途经点")
          return@checkAndRequestLocationPermissionInside
        }
        var viaJson = viaArray[idx]
        if (viaJson.getNumber("lat") == null) {
          console.log("第" + (idx + 1).toString(10) + "个途经点缺少lat ，抛弃")
        } else if (viaJson.getNumber("lon") == null) {
          console.log("第" + (idx + 1).toString(10) + "个途经点缺少lon ，抛弃")
        } else {
          console.log("组装第" + (idx + 1).toString(10) + "个终点")
          viaList.push(
            Poi(
              getStrOfJson(viaJson, "name"),
              LatLng(
                viaJson.getNumber("lat")!!.toDouble(),
                viaJson.getNumber("lon")!!.toDouble()
              ),
              getStrOfJson(viaJson, "poiId")
            )
          )
        }
        idx++
      }
    } else {
      console.log("未传入途径点")
    }

    if (options["end"] != null) {
      console.log("options['end']是" + JSON.stringify(options["end"]))

      var endJson = options["end"] as UTSJSONObject
// Unlike the start, an end without lat or lon ends the request without opening navigation or
// calling naviCb.
if (endJson.getNumber("lat") == null) {
        console.log(
          "end缺少lat ，无法开始导航"
        )
        return@checkAndRequestLocationPermissionInside
      } else if (endJson.getNumber("lon") == null) {
        console.log(
          "end缺少lon ，无法开始导航"
        )
        return@checkAndRequestLocationPermissionInside
      } else {
        console.log("组装终点")
        end = Poi(getStrOfJson(endJson, "name"),
          LatLng(
            endJson.getNumber("lat")!!.toDouble(),
            endJson.getNumber("lon")!!.toDouble()
          ), getStrOfJson(endJson, "poiId"))
      }
      // naviType "ride", "walk" or "moto" selects that mode; any other value, or none, gives
      // driving.
      var naviType = AmapNaviType.DRIVER;
      if (options["naviType"] == "ride") {
        naviType = AmapNaviType.RIDE;
        console.log("开启骑行导航")
        } else if (options["naviType"] == "walk") {
          naviType = AmapNaviType.WALK;
          console.log("开启步行导航")
          } else
        if (options["naviType"] == "moto") {
          naviType = AmapNaviType.MOTORCYCLE;
          console.log("开启摩托车导航")
          } else{
          console.log("开启驾车导航")
        }

      // The route page is the default; only startNaviDirectly equal to true opens the navigation
      // page directly.
      var pageType = AmapPageType.ROUTE;
      if (options["startNaviDirectly"] != null) {
        console.log("options['startNaviDirectly']是" + options["startNaviDirectly"].toString(10) + " ")
        if (options["startNaviDirectly"] == true) {
          console.log("设置直接导航")
          pageType = AmapPageType.NAVI
          }
      }
      // 将需要的参数统一封装在AmapNaviParams对象，通过对应导航入口支持的参数类型进行发起
      val params = AmapNaviParams(
        start,
        viaList,
        end,
        naviType,
        pageType

      );
      // Background location starts only once the route page will open, whose onExitPage stops it.
      val notification = buildNotification("正在导航");
      globalNaviClient().enableBackgroundLocation(20002, notification);

      globalNaviClient().startLocation();

      // The page is opened on the main dispatcher and reports to MyNaviCallback; here naviCb is
      // used only for the permission refusal.
      UTSAndroid.getDispatcher("main").async({ _ ->
        AmapNaviPage.getInstance().showRouteActivity(UTSAndroid.uniActivity, params, MyNaviCallback())
      }, null)
    } else {
      console.log("未传入终点，导航失败")
    }
  }
}
/**
 * This and the ByJs functions below forward their arguments unchanged to the functions above and
 * add no checks of their own.
 */
fun amapLineDistanceByJs(
  lat1: Number,
  lng1: Number,
  lat2: Number,
  lng2: Number
): Number {
  return amapLineDistance(lat1, lng1, lat2, lng2)
}

fun searchAmapRegeocodeByJs(
  lat: Number,
  lng: Number,
  callback: UTSCallback
) {
  searchAmapRegeocode(lat, lng, callback)
}

fun searchAmapPoisNearbyByJs(
  lat: Number,
  lng: Number,
  radius: Number,
  callback: UTSCallback
) {
  searchAmapPoisNearby(lat, lng, radius, callback)
}

fun searchAmapPoisWithKeywordsByJs(
  keywords: String,
  cityCode: String,
  callback: UTSCallback
) {
  searchAmapPoisWithKeywords(keywords, cityCode, callback)
}

fun manageOfflineMapByJs() {
  manageOfflineMap()
}

fun amapPrivacyDidShowByJs() {
  amapPrivacyDidShow()
}

fun amapUserDidAgreePrivacyByJs() {
  amapUserDidAgreePrivacy()
}

fun setAmapKeyByJs(ios: String, android: String) {
  setAmapKey(ios, android)
}

fun checkAndRequestLocationPermissionByJs(
  callback: UTSCallback
) {
  checkAndRequestLocationPermission(callback)
}

fun amapTTSByJs(ttsText: String) {
  amapTTS(ttsText)
}

fun getAmapLocationByJs(
  options: UTSJSONObject,
  callback: UTSCallback
) {
  getAmapLocation(options, callback)
}
fun startAmapLocationByJs(
  options: UTSJSONObject,
  callback: UTSCallback
) {
  startAmapLocation(options, callback)
}

fun stopAmapLocationByJs() {
  stopAmapLocation()
}

fun startAmapNaviByJs(
  options: UTSJSONObject,
  naviCb: UTSCallback
) {
  startAmapNavi(options, naviCb)
}
