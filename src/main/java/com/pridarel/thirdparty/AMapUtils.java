/*
 * Wraps one AMap location client set up for continuous high-accuracy fixes every 2000 ms with
 * address lookup, and keeps the latest fix in static fields. initGpsLocation reads the API key
 * from manifest metadata, then builds and starts the client. The listener on the singleton
 * instance passes each fix to updateLocation, which stores it, sets the got-position flag and
 * pushes the getLocationValue JSON to AMapHelper. Before the first fix, the getters return zeros
 * or empty strings. destroyGaoDeLocation releases the client and allows setup again.
 */
package com.pridarel.thirdparty;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pridarel.utils.GpsUtil;

import java.util.Locale;

public class AMapUtils {
    private static String TAG = AMapUtils.class.getSimpleName();

    /**
     * Created lazily, this instance owns the option object and the listener, whose updateLocation
     * writes the static fields below.
     */
    private static AMapUtils sInstance;
    private static Context mCtx;
    private static boolean hasInited = false;
    /**
     * Set true by the first accepted fix and never reset in this class, not even by
     * destroyGaoDeLocation.
     */
    private static boolean _hasGotPosition = false;

    public static AMapUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AMapUtils();
        }
        return sInstance;
    }

    public static boolean getHasInited()
    {
        return hasInited;
    }

    public static boolean hasGotPosition()
    {
        return _hasGotPosition;
    }

    private static AMapLocationClient mLocationClient;

    private static double longitude = 0;
    private static double latitude = 0;
    private static String country = "";
    private static String province = "";
    private static String city = "";
    private static String district = "";
    private static String citycode = "";
    private static String adcode = "";
    private static String localAddress = "";

    public static void disableLocationService() {
        Log.i(TAG, "disableLocationService");
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public static void enableLocationService() {
        Log.i(TAG, "enableLocationService");
        // Does nothing before a successful initGpsLocation, since the client is still null.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Builds the JSON string passed to the native side. %f prints six decimals with a point in any
     * locale, so a latitude of 31.2 appears as 31.200000. enable is read live from GpsUtil, not cached.
     */
    public static String getLocationValue() {
        return String.format(Locale.US, "{\"enable\":%b, \"latitude\":%f, \"longitude\":%f, \"country\":\"%s\", \"province\":\"%s\", \"city\":\"%s\", \"district\":\"%s\",\"citycode\":\"%s\",\"adcode\":\"%s\"}", GpsUtil.isOpen(mCtx), latitude, longitude, country, province, city, district, citycode, adcode);
    }

    private AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Errors are only logged; the fix is still passed on and then filtered by its
            // coordinates.
            if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                Log.e(TAG, String.format("location error code : %d, error info : %s", aMapLocation.getErrorCode(), aMapLocation.getErrorInfo()));
            }
            updateLocation(aMapLocation);
        }
    };

    private void updateLocation(AMapLocation aMapLocation) {
        // A fix with latitude or longitude exactly 0 is dropped, leaving the stored values and the
        // flag untouched. For example, a fix reporting 0.0 coordinates sends nothing to native.
        if (Double.compare(aMapLocation.getLatitude(), 0) == 0 || Double.compare(aMapLocation.getLongitude(), 0) == 0) {
            return;
        }
        latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
        country = aMapLocation.getCountry();
        province = aMapLocation.getProvince();
        city = aMapLocation.getCity();
        district = aMapLocation.getDistrict();
        String street = aMapLocation.getStreet();
        String address = aMapLocation.getAoiName();
        citycode = aMapLocation.getCityCode();
        adcode = aMapLocation.getAdCode();
        // localAddress is built only here and is not part of the JSON; getLocalPosition is its
        // only reader.
        localAddress = country + province + city + district + street + address;
        _hasGotPosition = true;
        // The JSON reaches native via the GL thread, and this call also cancels any pending
        // timeout armed by AMapHelper.getDeviceGpsInfoAsync.
        AMapHelper.handleOnPositionChangeNotify(getLocationValue());
    }

    public static double getLongitude()
    {
        return longitude;
    }

    public static double getLatitude()
    {
        return latitude;
    }

    public static String getLocalPosition()
    {
        // Before the first accepted fix, the placeholder text is stored and returned, and the next
        // accepted fix overwrites it.
        if (localAddress == null || localAddress.length() <= 0) {
            localAddress = "正在获取中...";
        }
        return localAddress;
    }

    public static void initGpsLocation(Context context) {
        if (hasInited) {
            Log.i(TAG, "高德SDK已初始化！");
            return;
        }
        // mCtx is kept even when the setup below fails, so getLocationValue can still report the
        // GPS switch state.
        mCtx = context;

        String gaodeKey = getMetaData(mCtx, "com.amap.api.v2.apikey");
        Log.i(TAG, "initGpsLocation: gaodeKey:" + gaodeKey);

        // A missing key, or the literal value need config, counts as unconfigured. hasInited stays
        // false, so a later call can try again.
        if (TextUtils.isEmpty(gaodeKey) || gaodeKey.equals("need config")) {
            Log.e(TAG, "Can't provide gps info because the metadata com.amap.api.v2.apikey is not configured!");
            return;
        }

        try {

            mLocationClient = new AMapLocationClient(mCtx);
            // Continuous mode with a 2000 ms interval and the cache off keeps fresh fixes
            // arriving. Address lookup is requested so that country, city and the codes can be
            // filled.
            AMapUtils.getInstance().mLocationOption.setOnceLocation(false);
            AMapUtils.getInstance().mLocationOption.setInterval(2000);
            AMapUtils.getInstance().mLocationOption.setNeedAddress(true);
            AMapUtils.getInstance().mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            AMapUtils.getInstance().mLocationOption.setLocationCacheEnable(false);
            mLocationClient.setLocationOption(AMapUtils.getInstance().mLocationOption);
            mLocationClient.setLocationListener(AMapUtils.getInstance().mLocationListener);
            enableLocationService();

            // Only reached when every call above succeeded; an exception leaves hasInited false.
            hasInited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void destroyGaoDeLocation(){
        if(mLocationClient!=null){
            mLocationClient.onDestroy();
        }
        // the destroyed client is not reused: the next initGpsLocation builds a new one
        hasInited = false;
    }

    private static String getMetaData(Context context, String key) {
        // Returns null when the app has no metadata, the key is absent or not a string, or the
        // package lookup fails. The caller handles null through TextUtils.isEmpty.
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                value = applicationInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
