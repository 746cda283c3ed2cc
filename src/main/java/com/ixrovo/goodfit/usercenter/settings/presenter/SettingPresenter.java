/*
 * Fetches the signed-in user's account, health and sport data through three async mobile API
 * calls. Each successful result is cached in the "default_settings" shared preferences under a key
 * ending in the user id. After caching, the result is pushed into the UserCenterInfoModel
 * singleton, and listener.onInfoUpdated is posted on the activity's UI thread with type 1
 * (account), 2 (health) or 3 (sport). loadCachedData replays the three cached entries into the
 * same model without a network call and without notifying the listener. Failures and parse errors
 * are only logged, so the listener hears only about successes.
 */
package com.ixrovo.goodfit.usercenter.settings.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.goodfit.bean.Api_GDFITCENTER_HealthyDataListResult;
import com.ixrovo.goodfit.bean.Api_GDFITCENTER_HealthyDataResult;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SettingPresenter {


    /**
     * Gets 1, 2 or 3 to say which dataset was refreshed, and is called on the UI thread.
     */
    public interface UserInfoListener{
        void onInfoUpdated(int type);
    }

    /**
     * Used only to post listener callbacks to the UI thread.
     */
    private Activity activity;


    public SettingPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * May be null. Each callback reads it when it runs on the UI thread, so a listener set or
     * cleared after a request went out still takes effect.
     */
    public UserInfoListener listener;

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }



    /**
     * Reads the three cached entries for the current uid. Each loader returns early on an empty
     * entry and catches its own parse errors, so one bad entry does not stop the others.
     */
    public void loadCachedData(){
        this.loadUserAccountInfo();
        this.loadHealthyInfo();
        this.loadSportData();
    }


    /**
     * The synchronized lock covers only building and sending the request; the response callback
     * runs later, outside the lock.
     */
    public synchronized void requestUserAccountInfo(){
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("xsport.getUserAccountInfo");
        builder.putParam("userAccountId",String.valueOf(ConfigReader.getUid()));
        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int errorCode, Object jsonData) {
                onUserAccountResponse(errorCode, (JSONObject) jsonData);

            }

            @Override
            public boolean onRawResponse(JkResponse rsp) {
                return false;
            }

            public void onUserAccountResponse(int errorCode, JSONObject response){
                try {
                    Log.i("userInfo",String.format("获取用户数据code : %s, response : %s",errorCode,response));
                    // Success needs errorCode 0 and a non-null body; anything else is logged with
                    // the code.
                    if (errorCode == 0 && response != null) {
                        // Cache and model are updated on the callback's thread before the
                        // UI-thread post, so the listener already sees the new data.
                        saveUserAccountInfo(response);
                        activity.runOnUiThread(() -> {
                            if (listener != null)
                                listener.onInfoUpdated(1);
                        });
                    } else {
                        Log.e("userInfo",String.format("【xsport.getUserAccountInfo】errorCode :%s ",errorCode));
                    }
                }catch (Exception e){
                    Log.e("userInfo",e.toString());
                }
            }
        });
    }


    public synchronized void  requestHealthyList (){
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("gdfitcenter.getUserHealthyList");
        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int errorCode, Object jsonData) {
                onHealthyListResponse(errorCode, (JSONObject) jsonData);

            }

            @Override
            public boolean onRawResponse(JkResponse rsp) {
                return false;
            }

            public void onHealthyListResponse(int errorCode, JSONObject response){
                try {
                    Log.i("userInfo",String.format("获取健康数据code : %s, response : %s",errorCode,response));
                    if (errorCode == 0 && response != null) {
                        Api_GDFITCENTER_HealthyDataListResult listResult = GsonUtil.fromJson(response, Api_GDFITCENTER_HealthyDataListResult.class);
                        // A null parse result or a missing or empty list ends here, with nothing
                        // saved and no notification.
                        if(listResult == null){
                            return ;
                        }
                        List<Api_GDFITCENTER_HealthyDataResult> dataResults = listResult.getDataList();
                        int size = 0;
                        if(dataResults != null && dataResults.size() > 0){
                            size = dataResults.size();
                        }
                        if( size == 0){
                            return;
                        }
                        // The model receives the full list, including the entries filtered out
                        // below.
                        UserCenterInfoModel.getInstance().updWeightHeight(dataResults);

                        List<Api_GDFITCENTER_HealthyDataResult> tempDataResults = new ArrayList<>();
                        for(int i  = 0;i < size;i++){
                            Api_GDFITCENTER_HealthyDataResult result = dataResults.get(i);
                            String dataType = result.getDataType();
                            // BMI, resting and maximum heart-rate entries are left out of the
                            // choice of the record to cache.
                            if("BMI".equals(dataType) || "RESTINGHEARTRATE".equals(dataType) || "MAXIMUMHEARTRATE".equals(dataType)){
                                tempDataResults.add(result);
                            }
                        }
                        dataResults.removeAll(tempDataResults);
                        // Picks the entry with the greatest updateTime by string comparison, with
                        // a blank time treated as "0", so "0" loses to "1700". If every entry was
                        // removed above, Collections.max throws on the empty list and the catch
                        // below logs it, so nothing is saved or announced.
                        Api_GDFITCENTER_HealthyDataResult lastNewData =  Collections.max(dataResults, (o1, o2) -> {
                            String time1 = TextUtils.isEmpty(o1.getUpdateTime()) ? "0" :o1.getUpdateTime();
                            String time2 = TextUtils.isEmpty(o2.getUpdateTime()) ? "0" :o2.getUpdateTime();
                            return time1.compareTo(time2);
                        });

                        // Only this single latest record is cached and given to updHealthyInfo,
                        // not the list.
                        saveHealthyInfo(lastNewData);
                        activity.runOnUiThread(() -> {
                            if (listener != null)
                                listener.onInfoUpdated(2);
                        });
                    } else {
                        Log.e("userInfo",String.format("【gdfitcenter.getUserHealthyList】errorCode :%s ",errorCode));
                    }
                }catch (Exception e){
                    Log.e("userInfo",e.toString());
                }
            }
        });
    }

    public synchronized void  requestSportData(){
        JkRequest.Builder builder = new JkRequest.Builder();
        builder.setApiName("gdfitcenter.getMySportData");
        builder.putParam("userId",String.valueOf(ConfigReader.getUid()));
        ASyncApiRequest.send(builder.build(), new JkCallback() {
            @Override
            public void onComplete(int errorCode, Object jsonData) {
                onSportDataResponse(errorCode, (JSONObject) jsonData);

            }

            @Override
            public boolean onRawResponse(JkResponse rsp) {
                return false;
            }

            public void onSportDataResponse(int errorCode, JSONObject response){
                try {
                    Log.i("userInfo",String.format("获取运动数据code : %s, response : %s",errorCode,response));
                    if (errorCode == 0 && response != null) {

                        // The whole response object is cached and handed to the model unchanged.
                        saveSportData(response);
                        activity.runOnUiThread(() -> {
                            if (listener != null)
                                listener.onInfoUpdated(3);
                        });

                    } else {
                        Log.e("userInfo",String.format("【gdfitcenter.getMySportData】errorCode :%s ",errorCode));
                    }
                }catch (Exception e){
                    Log.e("userInfo",e.toString());
                }
            }
        });
    }

    /**
     * Stores the raw JSON text so loadUserAccountInfo can rebuild an equal JSONObject later.
     */
    private void saveUserAccountInfo(JSONObject object){
        String key = buildCacheKey("user_account_info_");
        SharedPreferenceUtil.saveString(BaseApplication.getAppContext(),"default_settings",key,object.toString());
        UserCenterInfoModel.getInstance().updUserAccountInfo(object);
    }

    /**
     * A missing or empty entry returns early; malformed JSON is caught and printed, and the model
     * is left unchanged.
     */
    private void loadUserAccountInfo(){
        try {
            String key = buildCacheKey("user_account_info_");
            String accountInfo = SharedPreferenceUtil.getString(BaseApplication.getAppContext(),"default_settings",key);
            if(TextUtils.isEmpty(accountInfo)){
                return;
            }
            JSONObject accountJson = new JSONObject(accountInfo);
            UserCenterInfoModel.getInstance().updUserAccountInfo(accountJson);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Serialises with Gson so loadHealthyInfo can read it back into the same class.
     */
    private void saveHealthyInfo(Api_GDFITCENTER_HealthyDataResult result){
        Gson gson = new Gson();
        String json = gson.toJson(result);
        String key = buildCacheKey("user_health_info_");
        SharedPreferenceUtil.saveString(BaseApplication.getAppContext(),"default_settings",key,json);
        UserCenterInfoModel.getInstance().updHealthyInfo(result);
    }

    private void loadHealthyInfo(){
        try {
            String key = buildCacheKey("user_health_info_");
            String healthyInfo = SharedPreferenceUtil.getString(BaseApplication.getAppContext(),"default_settings",key);
            if(TextUtils.isEmpty(healthyInfo)){
                return;
            }
            Gson gson = new Gson();
            Api_GDFITCENTER_HealthyDataResult result = gson.fromJson(healthyInfo, Api_GDFITCENTER_HealthyDataResult.class);
            UserCenterInfoModel.getInstance().updHealthyInfo(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors saveUserAccountInfo for the sport payload, under its own key prefix.
     */
    private void saveSportData(JSONObject object){
        String key = buildCacheKey("user_sport_info_");
        SharedPreferenceUtil.saveString(BaseApplication.getAppContext(),"default_settings",key,object.toString());
        UserCenterInfoModel.getInstance().updSportData(object);
    }

    private void loadSportData(){
        try {
            String key = buildCacheKey("user_sport_info_");
            String sportData = SharedPreferenceUtil.getString(BaseApplication.getAppContext(),"default_settings",key);
            if(TextUtils.isEmpty(sportData)){
                return;
            }
            JSONObject sportObject = new JSONObject(sportData);
            UserCenterInfoModel.getInstance().updSportData(sportObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scopes each cache entry to the current uid, so prefix "user_sport_info_" with uid 42 gives
     * "user_sport_info_42" and the loaders read only the current account's entries.
     */
    public String buildCacheKey(String keyPrefix){
        return keyPrefix + ConfigReader.getUid();
    }
}
