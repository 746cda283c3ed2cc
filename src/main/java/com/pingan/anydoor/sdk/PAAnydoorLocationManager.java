/*
 * Keeps one LocationInfo that the host app updates through setLocationInfo. Each update notifies
 * the update listener and may upload the city and device details to an endpoint chosen by the
 * configured environment. An upload is sent only when no other upload is pending and the city
 * differs from the last successful upload or a week has passed since it. On a response with code
 * "0", the upload time and the trimmed city name are stored in preferences, and these drive the
 * next decision.
 */
package com.pingan.anydoor.sdk;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.location.LocationInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户当前定位管理类
 */
public class PAAnydoorLocationManager {
    private static final String TAG = PAAnydoorLocationManager.class.getSimpleName();
    //上传用户城市的URL
    private static final String URL_STG_INPUT_USER_CITY_INFO = "https://api-stg.example:9041/maam/cityInfo/userCityInfo.do";
    private static final String URL_PRO_INPUT_USER_CITY_INFO = "https://api.example/maam/cityInfo/userCityInfo.do";
    //上传城市信息的时间戳
    private static final String PREF_USER_LACTION_TIME = "input_user_location_time";
    //记录定位城市名称
    private static final String PREF_USER_LACTION = "input_user_location";
    //重新上传的间隔 1周
    private static final long REFRESH_BULE_MESSAGE = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Set just before a request and cleared in both callbacks; while it is set, further location
     * updates send nothing and are not queued, so a later update is needed to send a newer city.
     */
    private boolean isInputData = false; //是否正在请求上传数据
    //默认的定位信息
    private final LocationInfo mLocationInfo = new com.pingan.anydoor.sdk.module.location.LocationInfo();

    private RequestLocationListener mRequestLocationListener;
    private UpdateLocationListener mUpdateLocationListener;


    /**
     * The JVM's class initialization builds the instance once, on the first call to getInstance.
     */
    private static class SingletonHolder {
        private static final PAAnydoorLocationManager INSTANCE = new PAAnydoorLocationManager();
    }

    private PAAnydoorLocationManager() {
    }

    public static PAAnydoorLocationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 接入方传入经纬度等定位信息
     *
     * @param longitude      经度
     * @param latitude       纬度
     * @param locationSource 定位类型 eg：BMap AMap 等
     * @param cityName       城市名称
     * @param cityCode       城市编码
     * 城市名称为空时不更新定位信息
     */
    public void setLocationInfo(double longitude, double latitude, String locationSource, String cityName, String cityCode) {
        // An empty city name keeps the previous coordinates and city, but the listener call and
        // the upload check below still run, so the old city may be sent again if a week has
        // passed.
        if (!TextUtils.isEmpty(cityName)) {
            mLocationInfo.setLongitude(longitude);
            mLocationInfo.setLatitude(latitude);
            mLocationInfo.setLocationSource(locationSource);
            mLocationInfo.setCityCode(cityCode);
            mLocationInfo.setCityName(cityName);
        }
        if (mUpdateLocationListener != null) {
            mUpdateLocationListener.updateLocation();
        }
        inputUserLocationInfo();
        Logger.i(TAG, mLocationInfo.getLongitude() + "::" + mLocationInfo.getLatitude());
    }

    /**
     * 请求位置回调
     */
    public void setRequestLocationListener(RequestLocationListener requestLocationListener) {
        mRequestLocationListener = requestLocationListener;
        // Registering the listener immediately calls Tools.getCurrentPosition with a null
        // argument.
        Tools.getCurrentPosition(null);
    }

    /**
     * 设置接入方位置信息变化的回调
     */
    public void setUpdateLocationListener(UpdateLocationListener updateLocationListener) {
        mUpdateLocationListener = updateLocationListener;
    }

    /**
     * 回调
     */
    public RequestLocationListener getRequestLocationListener() {
        return mRequestLocationListener;
    }

    /**
     * 经纬度等信息
     */
    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    /**
     * 上传用户城市信息
     */
    private void inputUserLocationInfo() {

        // Sends only when the city changed or the week has run out, and no request is in flight.
        if (opinionTimeAnySameCity() && !isInputData) {
            isInputData = true;
            //上传城市信息参数实体
            Map<String, String> BasePams = HttpConstants.getAnydoorInfoRequestParams();
            // Both values are JSON strings, or "" if building them threw.
            BasePams.put("cityInfo", getLocInfoJson());
            BasePams.put("deviceInfo", getDeviceInfoJson());
            //发送城市信息
            NetAPI.getInstance().sendRequest(
                    NetAPI.getInstance().create(IAnydoorNetApi.class).inPutLocInfo(getUrl(), BasePams), new INetCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Cleared before the result is checked, so an empty or malformed reply
                            // does not block later uploads.
                            isInputData = false;
                            if (TextUtils.isEmpty(result)) {
                                Logger.d("location failed: resule = null");
                                return;
                            }

                            // Stays null when the body is not JSON, so the "0" check below fails
                            // and nothing is recorded.
                            String status = null;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                status = jsonObject.optString("code");
                            } catch (JSONException e) {
                                Logger.e(e);
                            }
                            // Only code "0" records the time and city; any other code leaves the
                            // preferences as they were, so the next setLocationInfo call tries
                            // again.
                            if ("0".equals(status)) {
                                // 更新上传时间
                                PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), PAAnydoorLocationManager.PREF_USER_LACTION_TIME, System.currentTimeMillis());
                                // 记录上传的城市
                                PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), PAAnydoorLocationManager.PREF_USER_LACTION, null != mLocationInfo.getCityName() ? mLocationInfo.getCityName().trim() : "");
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errMsg) {
                            // Nothing is recorded on failure, so the next location update retries.
                            isInputData = false;
                        }
                    });
        }
    }

    /**
     * 上传用户定位对象
     *
     * @return String
     */
    private String getLocInfoJson() {
        // Source "BMap" gives mapType BD-09 and "AMap" gives GCJ-02, both ignoring case; any other
        // source, null included, gives gps84, and any exception turns the whole value into "".
        JSONObject json = new JSONObject();
        try {
            json.put("location", mLocationInfo.getTude());//位置
            json.put("cityCode", mLocationInfo.getCityCode());//城市编码
            json.put("cityName", mLocationInfo.getCityName());//城市名称
            //地图类型（BD-09 GCJ-02 gps84）
            json.put("mapType", "BMap".equalsIgnoreCase(mLocationInfo.getLocationSource()) ? "BD-09" : "AMap".equalsIgnoreCase(mLocationInfo.getLocationSource()) ? "GCJ-02" : "gps84");
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
        return json.toString();
    }

    /**
     * 上传用户设备对象
     *
     * @return String
     */
    private String getDeviceInfoJson() {
        // Each value comes from HFDeviceUtils using the shared context; if any put throws, the
        // whole value becomes "".
        JSONObject json = new JSONObject();
        try {
            json.put("AndroidId", HFDeviceUtils.getAndroidId(PAAnydoorInternal.getInstance().getContext()));
            json.put("SerialNumber", HFDeviceUtils.getSerialNumbler(PAAnydoorInternal.getInstance().getContext()));
            json.put("MacAddress", HFDeviceUtils.getMacAddress(PAAnydoorInternal.getInstance().getContext()));
            json.put("Brand", HFDeviceUtils.getBrand());
            json.put("IMEI", HFDeviceUtils.getIMEI(PAAnydoorInternal.getInstance().getContext()));
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
        return json.toString();
    }

    /**
     * 判断当前时间距离上次定位有没有超过7天，并判断二者城市是否相同
     *
     * @return false 城市相同,并且没有超过指定的时间
     */
    private boolean opinionTimeAnySameCity() {
        // The stored city defaults to "" and is trimmed before comparison.
        String cityname = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), PREF_USER_LACTION, "").trim();
        // A null current city never counts as a change, and both sides are trimmed, so a stored
        // "X" and a current " X " count as the same city.
        boolean cityChanged = mLocationInfo.getCityName() != null && !mLocationInfo.getCityName().trim().equals(cityname);
        // True if either test passes, so a city change uploads at once even within the week.
        return isCityTimeOut() || cityChanged;
    }

    /**
     * 是否超过指定时间的判断
     *
     * @return true 超过了指定的时间
     */
    private boolean isCityTimeOut() {
        // The default of 0 makes the first run always time out, since now minus 0 far exceeds the
        // 604,800,000 ms week.
        long time = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), PREF_USER_LACTION_TIME, 0);
        return ((System.currentTimeMillis() - time) >= REFRESH_BULE_MESSAGE);
    }

    //获取上传城市信息的URL
    private String getUrl(){
        // Only an exact "prd" selects production; any other value, null included, selects the
        // staging URL.
        return ("prd".equals(AnydoorInfoInternal.getInstance().environment)) ? URL_PRO_INPUT_USER_CITY_INFO : URL_STG_INPUT_USER_CITY_INFO;
    }

    /**
     * Only the listeners are dropped; the stored location and the upload flag stay as they are.
     */
    public void clear() {
        mRequestLocationListener = null;
        mUpdateLocationListener = null;
    }

    //获得定位信息的监听
    public interface RequestLocationListener {
        void requestLocation();
    }
    //定位成功后通知任意门的监听
    public interface UpdateLocationListener {
        void updateLocation();
    }
}
